/*
 * Holds the default encoding name and string keys such as "NULL_IF" and "TRIM", shared as
 * constants by any implementing class.
 */
package com.zero.zeta.common.message;

public interface MessageConstant { 
	 public static final String	encodingDefault        	= 				"UTF-8"  ;
	 public static final String	importEncoding        	= 	"IMPORT_ENCODING"                    ;
	 public static final String	exportEncoding        	= 	"EXPORT_ENCODING"                    ;
	 public static final String	nullIf        	        = 	"NULL_IF"                            ; 	
	 public static final String	trim         	        = 	"TRIM"                               ; 	

}
