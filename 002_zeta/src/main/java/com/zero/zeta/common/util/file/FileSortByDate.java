/*
 * Orders File objects by last-modified time, breaks ties by reversed path order, and negates the
 * whole result when built for descending order.
 */
package com.zero.zeta.common.util.file;

import java.io.File;
import java.util.Comparator;

/**
 * 
 * 파일객체를 감지시간기준으로 정렬해주는 클래스.
 *
 */
public class FileSortByDate implements Comparator{
	private boolean sortAsc;
	
	public FileSortByDate(boolean sortAsc){
		this.sortAsc = sortAsc;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		int result	= 0;
		File f1		= (File) o1;
		File f2		= (File) o2;
		long f1Date = f1.lastModified();
		long f2Date = f2.lastModified();
		if(f1Date > f2Date){
			result = 1;
		}else if(f1Date < f2Date){
			result = -1;
		}else{
			result = checkName(f1, f2);
		}
		if(sortAsc){
			// do nothing
		}else{
			result = -result;
		}
		return result;
	}
	
	private int checkName(File f1, File f2){
		// Same-time files "a" and "b": compareTo is negative, negated it is positive, so ascending
		// puts "b" first.
		return -(f1.compareTo(f2));
	}
}
