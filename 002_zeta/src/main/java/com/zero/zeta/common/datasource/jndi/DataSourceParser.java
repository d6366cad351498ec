/*
 * resultParse gets the files under the DSINFO directory from the subclass. It sends names
 * containing "-xa" to xaParser and the rest to nonXaParser, then returns the list those parsers
 * fill.
 */
package com.zero.zeta.common.datasource.jndi;

import com.zero.zeta.common.util.properties.ServiceProperties;

import java.io.File;
import java.util.Vector;

public abstract class DataSourceParser {
	
	protected String deploy_home = ServiceProperties.getLineValue("DSINFO") + File.separator;
	Vector dataSourceInfoList = new Vector();
	
	protected abstract Vector getFileList(String path);
	
	protected abstract void xaParser(File file);
	
	protected abstract void nonXaParser(File file);
	
	public final Vector resultParse() {
	    Vector fileList = getFileList(deploy_home);
	    for(int i = 0; i < fileList.size(); i++){
	    	File file = (File) fileList.get(i);
	    	if(file.getName().indexOf("-xa") != -1){
	    		xaParser(file);
	    	}else{
	    		nonXaParser(file);
	    	}
	    }
	    
	    System.out.println("*****"+ dataSourceInfoList);
	    // resultParse does not clear the list, so a second call appends the same entries again.
	    return dataSourceInfoList;
	}
}
