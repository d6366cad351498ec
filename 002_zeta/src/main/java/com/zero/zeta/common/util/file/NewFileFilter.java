package com.zero.zeta.common.util.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 하나의 Filter 객체를 재활용하여 파일이 새로생성됬을경우만 해당파일을 찾아올수 있도록하기위해
 * fileArray 에 검색한 파일명을 추가하고 새로 생성되지 않는한 추가된 파일명은 읽어오지 않게 처리.
 *
 */
public class NewFileFilter implements FilenameFilter {

	/*
	 * 이전 탐색한 리스트
	 * 추가시 - add()메소드 호출.
	 */
    private List<String> fileArray = new ArrayList<String>();
    
    /**
     * dir - 대상 폴더. name - 대상 파일
     * 해당파일 유무 확인후 기존 탐색 리스트와 비교하여 신규파일 일경우만 시스템 읽어오게함.
     */
    public boolean accept(File dir, String name) {
        // Each accepted absolute path is remembered and rejected later, so a recreated file at the
        // same path is never returned again. The list only grows. Directories are always rejected.
        boolean result = false;
        File target = new File(dir, name);
    	
    	if (! target.isDirectory()) {
    		
    		// 파일명이 중복일경우 읽어오지 않는다. 처음 대상이면 true이며 add 해줌.
    			if(fileArray.contains(target.getAbsolutePath())){
    				result = false;
    			}else{
    				fileArray.add(target.getAbsolutePath());
    				result = true;
    			}
        }
    	
        return result;
    }

}
