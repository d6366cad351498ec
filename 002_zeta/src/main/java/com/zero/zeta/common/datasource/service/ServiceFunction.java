/*
 * Small string helpers: splitting on a separator, taking a substring counted from either end, and
 * reading a file extension.
 */
package com.zero.zeta.common.datasource.service;

import com.zero.zeta.common.util.string.Tokenizer;

/**
 * Service Function 클래스
 * 
 * 
 */
public class ServiceFunction {

	public String[] tokenizer(String separator, String target) {
		Tokenizer tk = new Tokenizer(target, separator);
		return tk.toStringArray();
	}

	public String substring(String target, int start, int end, boolean reverse) {
		String value = "";

		if (reverse) {
			int length = target.length();
			// Reverse mode counts from the end: for "abcdef" with start 1 and end 3, startrev is 3
			// and endrev is 5, giving "de".
			int startrev = length - end;
			int endrev = length - start;
			if (endrev >= startrev
					&& target.length() >= endrev) {
				value = target.substring(startrev, endrev);
			}
		} else {
			// When end is before start or past the length, "" is returned instead of an exception.
			if (end >= start && target.length() >= end) {
				value = target.substring(start, end);
			}
		}

		return value;

	}

	public String getExt(String fileName) {
		// With no dot, lastIndexOf gives -1 and the whole name is returned; "a.tar.gz" gives "gz".
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}

}
