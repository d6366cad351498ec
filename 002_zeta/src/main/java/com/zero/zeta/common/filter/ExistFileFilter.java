/*
 * Accepts readable non-directory files whose names end with the extension, ignoring case, or any
 * such file when the extension contains a star.
 */
package com.zero.zeta.common.filter;

import java.io.File;
import java.io.FilenameFilter;

public class ExistFileFilter implements FilenameFilter {

  private String extension;
  private long term = 0;

  /**
   * Constructor
   * @param extension filter extension
   */
  public ExistFileFilter(String extension) {
    this.extension = extension;
    this.term = this.term;
  }

  /* (non-Javadoc)
   * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
   */
  public boolean accept(File dir, String name) {
    File target = null;
    // A star anywhere in the extension, as in "*.log", turns the name test off.
    if(this.extension.indexOf("*") > -1) {
    		target = new File(dir,name);
    		if(!target.isDirectory()) {
    			return target.canRead();
    		}
    }
    else {   
    		// A plain suffix test with no dot check: "txt" accepts both "a.txt" and "atxt".
    		if(name.toUpperCase().endsWith(this.extension.toUpperCase())) {
    			target = new File(dir,name);
    			if(!target.isDirectory()) {
    				return target.canRead();
    			}
    		}
    }
    return false;
  }
}
