package com.zero.zeta.common.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * 일반 파일만 허용 (폴더 제외)
 */  
public class OnlyFileFilter implements FileFilter {
			
	public boolean accept(File pathname) {
	    // isFile() rejects directories and paths that do not exist.
	    return pathname.isFile();
	}

}
