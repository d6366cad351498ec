/*
 * Matches file names against a glob with one star by splitting both the pattern and the candidate
 * at their last dot, then comparing the name parts and the extension parts. The constructor splits
 * the pattern once. setExclude and setDebug take effect on later accept calls. accept first runs
 * checkExclude, then lets an empty pattern accept everything, then rejects directories, and only
 * after that branches on where the star sits.
 */
package com.zero.zeta.common.filter;

import com.zero.zeta.common.util.string.Tokenizer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FilenameFilter that matches file names against a pattern with a single "*"
 * wildcard in the name and/or the extension (e.g. "aa*.txt", "*cc.xml", "bb*.*").
 * Directories are never accepted. A name containing an exclude string is
 * rejected regardless of the pattern.
 */  
public class AsteriskFilter implements FilenameFilter {
	
	private String pattern = "";
	/**
	 * The pattern split at its last dot: "bb*.*" gives patternName "bb*" and patternExt "*". A
	 * pattern with no dot leaves patternExt empty.
	 */
	private String patternName = "";
	private String patternExt = "";
	private String exclude = "";
	
	private boolean debug = false;
	
	/**
	 * @param msg
	 */
	private void log(String msg) {
		if(debug) System.out.println("[FileFilter] "+ msg);
	}
	/**
	 * 파일이 포함되면 안될 문자열(제외 문자열)
	 * 세미콜론으로 여러개의 문자열을 선언할 수 있다.
	 * @param exclude The exclude to set.
	 */
	public void setExclude(String exclude) {
		this.exclude = exclude;
	}
	/**
	 * Constructor
	 * @param pattern filter pattern
	 */
	public AsteriskFilter(String pattern) {
		this.pattern = pattern;
	
		if(pattern.indexOf(".") > -1) {
			this.patternName = pattern.substring(0,pattern.lastIndexOf("."));
			this.patternExt = pattern.substring(pattern.lastIndexOf(".")+1);
		}
		else {
			this.patternName = pattern;
		}
		log("Pattern ["+this.patternName+"].["+this.patternExt+"]");
	}
	/**
	 * @param debug The debug to set.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean checkExclude(String fileName) {
		boolean result = true;
		// No exclude string means nothing is excluded. A null exclude fails the first test and
		// returns true through the second.
		if("".equals(exclude) || exclude == null) return true;
		
		// Each semicolon-separated entry is tested as a plain substring, and the first hit rejects
		// the name. For example, exclude "bak;tmp" rejects "a.tmp.log".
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
	
	
	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File dir, String name) {
		boolean notExcluded = checkExclude(name);
		
		if(!notExcluded) return notExcluded;
		// The empty pattern returns before the directory test, so directories are accepted too.
		if("".equals(this.pattern)) return true;
		
		
		File checkFile = new File(dir,name);
		
		if(checkFile.isDirectory()) return false;
				
		String fileName ="";
		String fileExt = "";
				
		// The candidate is split at its last dot: "a.b.txt" gives name "a.b" and extension "txt".
		if(name.lastIndexOf(".") > -1) {
			log("확장자가 있는 파일 입니다. ["+name+"]");
			fileName = name.substring(0,name.lastIndexOf("."));
			fileExt = name.substring(name.lastIndexOf(".")+1);
		}
		else {
			log("확장자가 없는 파일 입니다. ["+name+"]");
			fileName = name;
		}
		
		
		if(this.pattern.indexOf("*") > -1) {
			log("*가 있는 파일 패턴 입니다.");
			// The pattern has no extension, so only the name part is compared. "aa*" therefore
			// also accepts "aab.xml".
			if ("".equals(this.patternExt)) {
				if(this.patternName.startsWith("*")) {
					log("확장자가 없고 파일명에 * 가 있는 패턴");
					if(this.patternName.endsWith("*")) {
						log("확장자가 없고 파일명이 * 인 패턴");
						return true;
					}
					else {
						log("확장자가 없고 파일명이 * 로 시작 하는 패턴");
						return fileName.endsWith(this.patternName.substring(1));
					}
				}
				else {
					if(this.patternName.endsWith("*")) {
						log("확장자가 없고 파일명이 * 로 끝나는 패턴");
						return fileName.startsWith(this.patternName.substring(0,this.patternName.length()-1));
					}
					else {
						log("확장자가 없고 파일명 중간에 * 가 있는 패턴");
						String preFix = "";
						String postFix = "";
						
						// The text before and after the star must start and end the name: "a*c"
						// accepts "abc" and also "ac".
						preFix = this.patternName.substring(0,this.patternName.indexOf("*"));
						postFix = this.patternName.substring(this.patternName.indexOf("*")+1);
						
						if(fileName.startsWith(preFix) && fileName.endsWith(postFix)) return true;
						else return false;
					}
				}
			}
			else {
				// A starred extension accepts any extension, or none, so only the name is checked.
				if(this.patternExt.indexOf("*") > -1) {
					if(this.patternName.startsWith("*")) {
						log("확장자가 * 이고 파일명에 * 가 있는 패턴");
						if(this.patternName.endsWith("*")) {
							log("확장자가 * 이고 파일명도 * 인 패턴");
							return true;
						}
						else {
							log("확장자가 * 이고 파일명이 * 로 시작 하는 패턴");
							return fileName.endsWith(this.patternName.substring(1));
						}
					}
					else {
						if(this.patternName.endsWith("*")) {
							log("확장자가 * 이고 파일명이 * 로 끝나는 패턴");
							return fileName.startsWith(this.patternName.substring(0,this.patternName.length()-1));
						}
						else if(this.patternName.indexOf("*") > -1) {
							log("확장자가 * 이고 파일명 중간에 * 가 있는 패턴");
							String preFix = "";
							String postFix = "";
							
							preFix = this.patternName.substring(0,this.patternName.indexOf("*"));
							postFix = this.patternName.substring(this.patternName.indexOf("*")+1);
							
							if(fileName.startsWith(preFix) && fileName.endsWith(postFix)) return true;
							else return false;
						}
						else {
							log("확장자가 * 이고 파일명이 고정인 패턴");
							// Fixed names are compared case-sensitively, while fixed extensions
							// below are compared ignoring case.
							return fileName.equals(this.patternName);
						}
						
					}
				}
				else {
					if(this.patternName.startsWith("*")) {
						log("확장자가 고정이고 파일명에 * 가 있는 패턴");
						// For example, with "*.txt", patternName "*" passes every name and the
						// extension is compared ignoring case, so "a.TXT" is accepted.
						if(this.patternName.endsWith("*")) {
							log("확장자가 고정이고 파일명이 * 인 패턴");
							return fileExt.equalsIgnoreCase(this.patternExt);
						}
						else {
							log("확장자가 고정이고 파일명이 * 로 시작하는 패턴");
							if(fileName.endsWith(this.patternName.substring(1))) {
								if(fileExt.equalsIgnoreCase(this.patternExt)) {
									return true;
								}
								else return false;
							}
							else return false;
						}
					}
					else {
						if(this.patternName.endsWith("*")) {
							log("확장자가 고정이고 파일명이 * 로 끝나는 패턴");
							if(fileName.startsWith(this.patternName.substring(0,this.patternName.length()-1))) {
								if(fileExt.equalsIgnoreCase(this.patternExt)) {
									return true;
								}
								else return false;
							}
							else return false;
						}
						else {
							log("확장자가 고정이고 파일명 중간에 * 가 있는 패턴");
							String preFix = "";
							String postFix = "";
							
							preFix = this.patternName.substring(0,this.patternName.indexOf("*"));
							postFix = this.patternName.substring(this.patternName.indexOf("*")+1);
							
							if(fileName.startsWith(preFix) && fileName.endsWith(postFix) && fileExt.equalsIgnoreCase(this.patternExt)) return true;
							else return false;
						}
					}
				}
			}
		}			
		else {
			// With no star, a dotless pattern compares the name ignoring case and ignores the
			// extension, so "readme" accepts "README.md". A pattern with a dot needs an exact,
			// case-sensitive match of both name and extension.
			if(this.pattern.lastIndexOf(".") == -1 ) {
				log("확장자가 없고 파일명 고정 인 패턴");
				return fileName.equalsIgnoreCase(this.patternName);					
			}
			else {
				log("확장자가 있고 파일명,확장자가 고정 인 패턴");
				if(fileName.equals(this.patternName) && fileExt.equals(this.patternExt)) return true;
				else return false;
			}
		}			
	}
}
