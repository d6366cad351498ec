/*
 * Accepts non-directory entries whose names end with the extension, ignoring case. When the
 * extension is exactly "*", every non-directory entry is accepted.
 */
package com.zero.zeta.common.filter;

import java.io.File;
import java.io.FilenameFilter;

public class ExtFileFilter implements FilenameFilter {

  private String extension;
  
  /**
   * Constructor
   * @param extension filter extension
   */
  public ExtFileFilter(String extension) {
    this.extension = extension;
  }
  /* (non-Javadoc)
   * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
   */
  public boolean accept(File dir, String name) {
    // Only the exact string "*" is a wildcard; "*.txt" is treated as a literal suffix.
    if(this.extension.equals("*")) {
        if(!(new File(dir,name)).isDirectory()) {
          return true;  
        }
        return false;
    }
    boolean result = false;
    // && stops at the first false test, so the File is built only when the suffix matches.
    if(name.toUpperCase().endsWith(this.extension.toUpperCase())
       && !(new File(dir,name)).isDirectory()) {
      result = true;
  	}
    return  result;
  }
}
