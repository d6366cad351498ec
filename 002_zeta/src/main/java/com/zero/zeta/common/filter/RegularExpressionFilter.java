package com.zero.zeta.common.filter;

import com.zero.zeta.common.util.string.Tokenizer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FilenameFilter that accepts a file name when it fully matches the given
 * regular expression. A name containing an exclude string is rejected
 * regardless of the pattern.
 */  
public class RegularExpressionFilter implements FilenameFilter {
	
	private String pattern = "";
	private String patternName = "";
	private String patternExt = "";
	private String exclude = "";
	
	private boolean debug = false;
	
	private Pattern p;
	
	/**
	 * Constructor
	 * @param pattern filter pattern
	 */
	public RegularExpressionFilter(String pattern) {
		this.pattern = pattern;
	
		if(pattern.indexOf(".") > -1) {
			this.patternName = pattern.substring(0,pattern.lastIndexOf("."));
			this.patternExt = pattern.substring(pattern.lastIndexOf(".")+1);
		}
		else {
			this.patternName = pattern;
		}
		
		// Compiled once here, so an invalid expression throws PatternSyntaxException from the
		// constructor. patternName and patternExt only feed the log.
		p = Pattern.compile(pattern);
		
		log("Pattern ["+this.patternName+"].["+this.patternExt+"]");
	}
	/**
	 * @param exclude The exclude to set.
	 */
	public void setExclude(String exclude) {
		this.exclude = exclude;
	}

	/**
	 * @param debug The debug to set.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean accept(File dir, String name) {
		boolean notExcluded = checkExclude(name);
				
		// Exclusion is checked before the expression. An empty pattern accepts every name that is
		// not excluded.
		if(!notExcluded) return notExcluded;
		if("".equals(this.pattern)) return true;
		
		
		new File(dir, name);
		
		// matches() needs the whole name to match, so "txt" rejects "a.txt".
		Matcher m = p.matcher(name);
		return m.matches();
	}
	
	
	public boolean checkExclude(String fileName) {
		boolean result = true;
		// Same exclude rules as AsteriskFilter: semicolon-separated, case-sensitive substring
		// tokens.
		if("".equals(exclude) || exclude == null) return true;
		
		if(exclude.indexOf(";") > -1) {
			Tokenizer tk = new Tokenizer(exclude,";");
			while(tk.hasMoreTokens()) {
				String token = tk.nextToken();
				if(fileName.indexOf(token) > -1) {
					result = false;
					break;
				}
			}
		}
		else {
			if(fileName.indexOf(exclude) > -1) {
				result = false;				
			}
		}	
		
		return result;
	}

	/**
	 * @param msg
	 */
	private void log(String msg) {
		if(debug) System.out.println("[FileFilter] "+ msg);
	}

}
