/*
 * Mapping node that writes a computed value into the target message. A source of the form
 * @COUNT(start.path.method) reads either a field's value or a message's row count from the source
 * or target tree; any other source is passed through FunctionConverter. The result is stored at
 * the target path, and any exception is wrapped in a MappingException naming both paths.
 */
package com.zero.zeta.common.message.tranceformer;

import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.exception.MappingException;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.function.FunctionConverter;

public class AttributeMappingNode extends AbstractMappingNode {

	
	public boolean available() throws MappingException {
		return false;
	}

	public boolean doMapping(Node source, Node target) throws MessageException {
		String sourcePath = "";
		String targetPath = "";
		byte data[] = null;
		
		sourcePath = this.getSource();
		targetPath = this.getTarget();
		
		try {
		if( sourcePath.startsWith("@COUNT") ){
			try{
				String start = "";
				String path = "";
				String method = "";
				
				// E.g. @COUNT(source.A.B.rowCount) becomes source.A.B.rowCount, so start is
				// source, path A.B and method rowCount.
				sourcePath = Util.replaceAll(sourcePath, "@COUNT(", "");
				sourcePath = Util.replaceAll(sourcePath, ")", "");
				
				start = sourcePath.substring( 0, sourcePath.indexOf(".") );
				path = sourcePath.substring( sourcePath.indexOf(".")+1, sourcePath.lastIndexOf(".") );
				method = sourcePath.substring( sourcePath.lastIndexOf(".")+1 );
				
				Node current = null;
				
				// Any other start leaves current null, so nothing is written.
				if( "source".equalsIgnoreCase(start) ){
					current = ((Message)source).getChildNode( path );
					
				}else if( "target".equalsIgnoreCase(start) ){
					current = ((Message)target).getChildNode( path );
					
				}
				
				// A method other than value or rowCount, or a node of the wrong kind, leaves data
				// null.
				if( "value".equalsIgnoreCase(method) ){
					if( current instanceof Field ){
						try{
							data = ((Field)current).getData();
						}catch(NumberFormatException e1){
							e1.printStackTrace();
						}
					}
				}else if( "rowCount".equalsIgnoreCase(method) ){
					if( current instanceof Message ){
						data = (((Message)current).rowCount() + "").getBytes() ;
					}
				}
				
			} catch( MessageException e1 ){
				e1.printStackTrace();
			}
			
		}else{
			FunctionConverter functionManager = null;
			functionManager = FunctionConverter.getInstance();
			// Non-count sources are expanded by FunctionConverter and the resulting text is mapped
			// literally.
			data = functionManager.replaceFunction(sourcePath).getBytes();
		}
		
		// Null data skips the write and only prints the paths.
		if( data != null ){
			System.out.println(sourcePath + " [" + new String(data) + "] -> " + targetPath );
			((Message)target).setChildNodeData(targetPath, data);
		}else{
			System.out.println(sourcePath + " [NULL] -> " + targetPath );
		}
		
		}catch(Exception e){
			String msg = "Can't mapping data. Source Path : ";
			msg += sourcePath;
			msg += ", Target Path : ";
			msg += targetPath;
			msg += ", data : ";
			msg += data==null?"[NULL]":new String(data);
			
			e.printStackTrace();
			
			// The message records both paths and any data already computed.
			throw new MappingException(msg, e);
		}
		
		return true;
	}

}
