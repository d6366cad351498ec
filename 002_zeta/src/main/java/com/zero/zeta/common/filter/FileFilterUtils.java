/*
 * Returns a new array of the non-null entries the filter accepts, in their original order. A null
 * filter keeps every non-null entry, and a null list gives null.
 */
package com.zero.zeta.common.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class FileFilterUtils {
    
    public static File[] filter(File[] list, FileFilter filter) {
        if (list == null) return null;
        ArrayList<File> v = new ArrayList<File>();
        
        for (int i = 0 ; i < list.length ; i++) {
            if (list[i] == null) continue;
            if (filter == null) {
                v.add(list[i]);
            }
            else { 
                if ( filter.accept(list[i]) ) {
                    v.add(list[i]);	
                }
            }
        }
        return v.toArray(new File[v.size()]);
    }
    
}
