/*
 * Prints leveled messages with a timestamp to standard output through one shared instance,
 * dropping those below the current level. A message with an exception gains the failing method and
 * source, read through LoggerException, followed by the full stack trace.
 */
package com.zero.zeta.common.util.log;

import com.zero.zeta.common.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SystemOutLogger {

	private static SystemOutLogger instance = new SystemOutLogger();

	/**
	 * Lower numbers are less severe, and WARN is 1 while INFO is 2, so setLevel(INFO) also hides
	 * warnings.
	 */
	public static final int DEBUG = 0;
	public static final int WARN = 1;
	public static final int INFO = 2;
	public static final int ERROR = 3;
	public static final int FATAL = 4;

	private int currentLevel = DEBUG;

	private SystemOutLogger() {
	}

	public static SystemOutLogger getInstance() {
		synchronized (SystemOutLogger.class) {
			return instance;
		}
	}

	public void setLevel(int level) {
		currentLevel = level;
	}

	public void debug(String message) {
		log(DEBUG, message, null);
	}

	public void warn(String message) {
		log(WARN, message, null);
	}

	public void info(String message) {
		log(INFO, message, null);
	}

	public void error(String message, Exception e) {
		log(ERROR, message, e);
	}

	public void fatal(String message, Exception e) {
		log(FATAL, message, e);
	}

	public void error(String message) {
		log(ERROR, message, null);
	}

	public void fatal(String message) {
		log(FATAL, message, null);
	}

	public void log(int level, String message, Exception e) {

		String errorMsg = "";

		if (e != null) {
			LoggerException ex = new LoggerException(message, e);
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			// The wrapper's getMessage repeats the message and adds the nested exception's text;
			// depth 0 gives e's first frame.
			errorMsg = ex.getErrMethod(0) + " : " + ex.getMessage() + " " + "(" + ex.getErrSource(0) + ") \n" + sw.toString();
		}

		// The exception text above is built even when this check drops the line.
		if (currentLevel <= level) {
			System.out.println("[" + Util.getDate("yyyy-MM-dd HH:mm:ss") + "] [" + getLevelString(level) + "] : " + message + " " + errorMsg);
		}

	}

	private String getLevelString(int level) {
		String ret = "";

		// Labels are padded to five characters so the columns line up; unknown levels print as
		// NONE.
		switch (level) {
		case DEBUG:
			ret = "DEBUG";
			break;
		case WARN:
			ret = "WARN ";
			break;
		case INFO:
			ret = "INFO ";
			break;
		case ERROR:
			ret = "ERROR";
			break;
		case FATAL:
			ret = "FATAL";
			break;
		default:
			ret = "NONE ";
			break;
		}

		return ret;
	}

}
