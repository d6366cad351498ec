/*
 * Accepts non-directory files that pass the extension test (a star anywhere allows any name,
 * otherwise a case-insensitive suffix) and whose lastModified is strictly later than
 * Util.getTime() minus term.
 */
package com.zero.zeta.common.filter;

import com.zero.zeta.common.util.Util;

import java.io.File;
import java.io.FilenameFilter;

public class ModifiedFileFilter implements FilenameFilter {

  private String extension;
  private long term = 0;
  
  /**
   * Constructor
   * @param extension filter extension
   * @param term
   */
  public ModifiedFileFilter(String extension,long term) {
    this.extension = extension;
    this.term = term;
  }

  /* (non-Javadoc)
   * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
   */
  public boolean accept(File dir, String name) {
    File target = null;
    if(this.extension.indexOf("*") > -1) {
    		target = new File(dir,name);
    		// term must use the same unit as Util.getTime() and lastModified(). If getTime() gives
    		// 100000 and term is 60000, only files stamped after 40000 pass. A missing file
    		// reports 0 and fails any positive cutoff.
    		if(!target.isDirectory()
    		   && target.lastModified() > (Util.getTime()-term)) {
    		    return true;
    		}
    }
    else {   
    		if(name.toUpperCase().endsWith(this.extension.toUpperCase())) {
    			target = new File(dir,name);
    			if(!target.isDirectory()
    			   && target.lastModified() > (Util.getTime()-term)) {
    				return true;
    			}
    		}
    }
    return false;
  }
}
