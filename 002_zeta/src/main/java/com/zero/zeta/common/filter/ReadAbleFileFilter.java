package com.zero.zeta.common.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * @Description 접근 가능한 폴더 | 파일
 */
public class ReadAbleFileFilter implements FileFilter {

    public boolean accept(File arg0) {
        // Readable files and readable directories both pass. Missing paths fail.
        return arg0.canRead();
    }

}
