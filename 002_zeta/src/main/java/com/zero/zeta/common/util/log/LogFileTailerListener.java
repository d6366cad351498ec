package com.zero.zeta.common.util.log;

import java.io.BufferedReader;

/** A listener interface for receiving notofications of activity in a target log file. 
 * <p>
 * <b>Usage:</b> extend this interface and create <code>addLogFileTailerListener()<code> 
 * on your LogFileTailer Class.
 * </p>

 */
public interface LogFileTailerListener {
    /**
     * 새로 로그 파일에 들어오거나 업데이트가 이루어질때 실행되는 method
     * 
     * @param line 변경된 line
     */   
    public void newLogFileLine(String line);
    /**
     * Called with the open reader; unlike the single-argument variant, no flush follows.
     */
    public void newLogFileLine(String line,BufferedReader br);
    public void flush();
	/**
	 * Decides whether a line is delivered alone or joined with its neighbour.
	 */
	public boolean isValid(String line);
}
