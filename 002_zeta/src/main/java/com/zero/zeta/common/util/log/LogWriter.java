/*
 * Static front for one shared Logger: constructing a LogWriter with a LogConfig replaces st, and
 * every static log method forwards to it, so one must be constructed before logging. getLogWriter
 * instead returns a separate Logger that st does not hold.
 */
package com.zero.zeta.common.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogWriter {

	public static final int        DEBUG      = 1;
	
	public static final int        MESSAGE    = 2;
	
	public static final int        NOTICE     = 3;
	
	public static final int        WARNING    = 4;
	
	public static final int        ERROR      = 5;
	
	private static long currentTime;

	private static long endTime;

	/**
	 * Set by the first startLog and cleared by endLog, so repeated startLog calls keep the
	 * earliest start time.
	 */
	static boolean signal = false;

	public static Logger st = null;

	public LogWriter(LogConfig config) {
		st = new Logger(config);
	}

	public static Logger getLogWriter(LogConfig config) {
		return new Logger(config);
	}
    
    public static void log(String module, int urgency, String message) {
		st.println(module, urgency, message);
	}
    
    public static void monitorLog(String module, String message) {
    	st.monitorPrintln(module, message);
	}
    
    public static void log(String module, int urgency, String message,
			Exception e) {
		StringWriter sw = new StringWriter();
		// The stack trace text is appended straight after the message with no separator.
		e.printStackTrace(new PrintWriter(sw));
		st.println(module, urgency, message + sw.toString());
	}
    
    public static void log(String module, int urgency, int message, int flag) {
		st.println(module, urgency, message, flag);
	}
    
    public static void log(String module, int urgency, int message, int flag,
			Exception e) {
		st.println(module, urgency, message, flag, e);
	}
    
    public static void log(String module, int urgency, int message, int flag,
			String detail) {
		st.println(module, urgency, message, flag, detail);
	}
    
    public static void log(String module, int urgency, int message, int flag,
			Exception e, String detail) {
		st.println(module, urgency, message, flag, e, detail);
	}
    
    public static void startLog(String module, int urgency, int message,
			int flag) {
		// Both startLog and endLog log at DEBUG whatever urgency is passed.
		st.println(module, DEBUG, message, flag);
		if (!signal) {
			currentTime = System.currentTimeMillis();
			signal = true;
		}
	}

	public static void endLog(String module, int urgency, String message) {
		st.println(module, DEBUG, message);
		endTime = System.currentTimeMillis();
		if (signal) {
			// Elapsed milliseconds, e.g. a start of 1000 and an end of 1250 give 250, before
			// currentTime is cleared below for the next startLog.
			currentTime = endTime - currentTime;
			signal = false;
		}

		currentTime = 0;
	}

}
