/*
 * Writes leveled log lines to a dated file and to standard output, and writes unleveled lines to a
 * separate monitor file. The constructor turns a LogConfig into numeric file and console
 * thresholds, a period and a file prefix. Each write first calls a generator that reopens the
 * target file when the calendar day changes, then formats and filters the line. Folder and file
 * names come from one formatted timestamp cut into year, month, day and week-of-month parts. When
 * syncAble is set, the static lock serializes reopening among all instances that use it, while the
 * writes themselves happen outside it.
 */
package com.zero.zeta.common.util.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

public class Logger {

	/**
	 * Two-digit year, month and day, then a one-digit week of month, then 12-hour time.
	 * getFolderName and getFileName cut it at fixed offsets 0-2, 2-4, 4-6 and 6-7, so the pattern
	 * must keep those widths.
	 */
	public final String dateFormat = "yyMMddWhhmmss";
	
	/**
	 * Static, so one monitor is shared by every Logger in the process; it guards only the reopen
	 * step in fileGenerate and monitorPrintln.
	 */
	private static final Object lock = new Object();

	/**
	 * Null until the first successful open, and again after a failed reopen; every println checks
	 * it before writing.
	 */
	private PrintWriter logWriter = null;
	
	private PrintWriter monitorWriter = null;
	
	/**
	 * The yyyyMMdd of the day the log file was last opened; logFileGenerator returns early while
	 * the current day matches it.
	 */
	private String today = null;
	
	/**
	 * Same role as today, but for monitorWriter; only monitorLogFileGenerator changes it.
	 */
	private String monitorToday = null;

	/**
	 * When false, the reopen step runs without the shared lock.
	 */
	private boolean syncAble = true;

	String dirPath = "";

	String monitorDirPath = "";
	
	/**
	 * Must be exactly DAY, WEEK, MONTH or NONE by the time names are built; see getFileName.
	 */
	String logPeriod = "";

	String prefix = "";
	
	/**
	 * Runs 1 to 5, from DEBUG to ERROR; a line reaches the file only when its urgency is at least
	 * this value.
	 */
	int logFileLevel = 0;
	
	/**
	 * Same scale and rule as the file level, applied to standard output.
	 */
	int logConsoleLevel = 0;

	String logDateFormat = "";
	
	/**
	 * Overrides the prefix derived in initialize, but only for files opened later; the open file
	 * keeps its name until the next day change.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getLogFileLevel() {
		return logFileLevel;
	}

	public void setLogFileLevel(int logFileLevel) {
		this.logFileLevel = logFileLevel;
	}

	public int getLogConsoleLevel() {
		return logConsoleLevel;
	}

	public void setLogConsoleLevel(int logConsoleLevel) {
		this.logConsoleLevel = logConsoleLevel;
	}

	/**
	 * Construct a new instance from the given configuration.
	 */
	public Logger(LogConfig config) {
		initialize(config);
	}

	public String getToday() {
		return today;
	}

	/**
	 * Any value other than the current yyyyMMdd, null included, makes the next write close and
	 * reopen the log file.
	 */
	public void setToday(String today) {
		this.today = today;
	}

	/**
	 * Initializes a Log.
	 * 
	 * Read the settings from the given configuration.
	 */
	private void initialize(LogConfig config) {
		dirPath = config.getLocation();
		monitorDirPath = config.getMonitorLocation();
		logPeriod = config.getLogPeriod();
		
		// LOG LEVEL 
		// 1 (DEBUG)
		// 2 (MESSAGE)
		// 3 (NOTICE)
		// 4 (WARNING)
		// 5 (ERROR)
		if("DEBUG".equalsIgnoreCase( config.getLogFileLevel() )) {
			logFileLevel = 1;
		}
		else if("ERROR".equalsIgnoreCase( config.getLogFileLevel() )) {
			logFileLevel = 5;
		}
		else if("MESSAGE".equalsIgnoreCase( config.getLogFileLevel() )) {
			logFileLevel = 2;
		}
		else if("NOTICE".equalsIgnoreCase( config.getLogFileLevel() )) {
			logFileLevel = 3;
		}
		else if("WARNING".equalsIgnoreCase( config.getLogFileLevel() )) {
			logFileLevel = 4;
		}
		else {
			// Any text other than the five names lands here. "3" parses to 3, while null or "abc"
			// throw NumberFormatException and fall back to 1, so everything is written. Numbers
			// get no range check: "0" admits every urgency and "6" admits none of 1 to 5.
			try {
				logFileLevel = Integer.parseInt( config.getLogFileLevel() );
			} catch (NumberFormatException e) {
				logFileLevel = 1;
			}
		}
		
		if("DEBUG".equalsIgnoreCase( config.getLogConsoleLevel() )) {
			logConsoleLevel = 1;
		}
		else if("ERROR".equalsIgnoreCase( config.getLogConsoleLevel() )) {
			logConsoleLevel = 5;
		}
		else if("MESSAGE".equalsIgnoreCase( config.getLogConsoleLevel() )) {
			logConsoleLevel = 2;
		}
		else if("NOTICE".equalsIgnoreCase( config.getLogConsoleLevel() )) {
			logConsoleLevel = 3;
		}
		else if("WARNING".equalsIgnoreCase( config.getLogConsoleLevel() )) {
			logConsoleLevel = 4;
		}
		else {
			// Same fallback as the file level: null or unparsable text gives 1, so every line
			// reaches standard output.
			try {
				logConsoleLevel = Integer.parseInt( config.getLogConsoleLevel() );
			} catch (NumberFormatException e) {
				logConsoleLevel = 1;
			}
		}

		logDateFormat = config.getLogDateFormat();

		syncAble = config.isSyncAble();

		// Takes the last path segment as the prefix: with location "logs/app" and separator "/",
		// lastIndexOf gives 4 and the prefix becomes "app". A location with no separator gives
		// index -1, so the whole location becomes the prefix.
		prefix = dirPath.substring(dirPath.lastIndexOf(File.separator) + File.separator.length());
		
		// With period NONE the last path segment is only used as the file prefix.
		if ("NONE".equalsIgnoreCase(logPeriod)) {
			// For example, "logs/app" becomes "logs". Here the location must contain a separator,
			// or substring(0, -1) throws StringIndexOutOfBoundsException.
			dirPath = dirPath.substring(0, dirPath.lastIndexOf(File.separator));
		}
	}

	/**
	 * make a file
	 */
	public void logFileGenerator() {

		// Compared with today, so the reopen below runs at most once per calendar day. Within a
		// week or month, the reopened WEEK or MONTH name is unchanged, and append mode keeps what
		// was written earlier.
		String day = getDate("yyyyMMdd");

		if (day.equals(getToday())) {

			return;

		}

		try {

			// Closes the previous writer first; a failure to close is ignored so that the new file
			// still opens.
			if (logWriter != null) {

				System.out.println(" logWirter is Null");

				try {

					logWriter.close();

				}

				catch (Exception e) {

				}

				logWriter = null;

			}

			// With period NONE, getFolderName returns an empty string, so the path holds an empty
			// segment between two separators.
			String folderName = dirPath + File.separator + getFolderName();

			String fileName = folderName + File.separator + getFileName();
			System.out.println("LogWriter.logFileGenerator() > Log FileName ? " + fileName);


			File d = new File(folderName);

			if (!d.exists()) {

				// The mkdirs result is not checked; a directory that can't be made surfaces as the
				// IOException from FileWriter below.
				d.mkdirs();

			}

			// Append mode keeps lines already in the file, and the PrintWriter's auto-flush pushes
			// each println through the buffer.
			FileWriter fw = new FileWriter(fileName, true);
			logWriter = new PrintWriter(new BufferedWriter(fw), true);

			// Recorded only after a successful open, so the next call tries again after an
			// IOException. getFileName's IllegalArgumentException for an unknown period is not
			// caught here and reaches the println caller.
			setToday(day);

		}

		catch (IOException e) {
			System.out.println("Logger.logFileGenerator : IOException ==> " + e.getMessage());
		}

	}
	
	
	/**
	 * Same daily reopen as logFileGenerator, but for the monitor file under monitorDirPath,
	 * tracked by monitorToday.
	 */
	public void monitorLogFileGenerator() {

		// Threshold yyyyMMdd
		String day = getDate("yyyyMMdd");

		if (day.equals(monitorToday)) {

			return;

		}

		try {

			if (monitorWriter != null) {

				try {

					monitorWriter.close();

				}

				catch (Exception e) {

				}

				monitorWriter = null;

			}

			// location ends with a separator, so for NONE folderName equals location and the file
			// goes straight into it; otherwise a separator is added before the file name. The file
			// prefix is the one derived from the main location.
			String location = monitorLogFolderGenerator();
			String folderName = location + getFolderName();
			String fileName = "";

			if (!location.equals(folderName)) {
				fileName = folderName + File.separator + getFileName();
			} else {
				fileName = location + getFileName();
			}

			File d = new File(folderName);

			if (!d.exists()) {

				d.mkdirs();

			}

			FileWriter fw = new FileWriter(fileName, true);
			monitorWriter = new PrintWriter(new BufferedWriter(fw), true);

			monitorToday = day;

		}

		catch (IOException e) {
			System.out.println("Logger.monitorLogFileGenerator : IOException ==> " + e.getMessage());
		}

	}

	/**
	 * Creates every directory of the monitor path and returns it with a trailing separator.
	 */
	private String monitorLogFolderGenerator() {
		// Rebuilds the path token by token and creates each directory after the first. With
		// "/data/mon", the first step gives "/data/", then "/data/mon" is made and "/data/mon/" is
		// returned. An empty path throws NoSuchElementException from nextToken, and repeated
		// separators collapse because the tokenizer skips empty tokens.
		String separator = File.separator;
		StringTokenizer st = new StringTokenizer(monitorDirPath, separator);
		String location = (monitorDirPath.startsWith(separator) ? separator : "") + st.nextToken() + File.separator;
		
		while(st.hasMoreTokens()) {
			location += st.nextToken();
			File d = new File(location);

			if (!d.exists()) {

				d.mkdirs();

			}
			
			location += File.separator;
		}
		
		return location;
	}

	/**
	 * Returns current time String.
	 * 
	 * @return formatted current time(String).
	 */
	private String getDate(String format) {
		// A new SimpleDateFormat is made on every call, so no formatter instance is shared between
		// threads. An invalid pattern throws IllegalArgumentException from its constructor.
		Calendar rightNow = Calendar.getInstance();

		SimpleDateFormat formatter = null;

		String formattedDate = null;

		formatter = new SimpleDateFormat(format);

		formattedDate = formatter.format(rightNow.getTime());

		return formattedDate;

	}

	/**
	 * Returns the folder name for the log period.
	 */
	private String getFolderName() {
		String folderName = null;
		// Only the two-digit year and month are used: DAY gives "D" + yy + MM, WEEK and MONTH give
		// "D" + yy, and any other period, NONE included, gives an empty name.
		String formattedDate = getDate( dateFormat );
		
		String year = formattedDate.substring(0, 2);
		String month = formattedDate.substring(2, 4);

		if (logPeriod.equals("MONTH") || logPeriod.equals("WEEK")) {
			folderName = "D" + year;
		} else if (logPeriod.equals("DAY")) {
			folderName = "D" + year + month;
		} else {
			folderName = "";
		}

		return folderName;

	}

	/**
	 * Returns the file name for the log period.
	 */
	public String getFileName() {
		String fileName = null;
		// Builds prefix_yyMM plus a period marker. DAY adds "D" and the day, WEEK adds "W" and the
		// week of month, MONTH adds "M", and NONE adds the bare day. With prefix "app" and DAY,
		// the name has the form app_yyMMDdd.log.
		String formattedDate = getDate( dateFormat );
		
		String year = formattedDate.substring(0, 2);
		String month = formattedDate.substring(2, 4);
		String day = formattedDate.substring(4, 6);
		String week = formattedDate.substring(6, 7);
		
		// These are exact, case-sensitive matches, unlike the NONE check in initialize; any other
		// value throws IllegalArgumentException.
		if (logPeriod.equals("DAY"))
			fileName = prefix + "_" + year + month + "D" + day + ".log";
		else if (logPeriod.equals("WEEK"))
			fileName = prefix + "_" + year + month + "W" + week + ".log";
		else if (logPeriod.equals("MONTH"))
			fileName = prefix + "_" + year + month + "M" + ".log";
		else if (logPeriod.equals("NONE")) {
			fileName = prefix + "_" + year + month + day + ".log";
		} else
			throw new IllegalArgumentException("Invalid Period: " + logPeriod);

		return fileName;

	}	
	
	/**
	 * No level filter applies here; every call writes a line tagged "Message". Only the reopen is
	 * locked, and the write is skipped without notice when no monitor file could be opened.
	 */
	public void monitorPrintln(String module, String message) {
		
		if (syncAble) {

			synchronized (lock) {

				monitorLogFileGenerator();

			}

		}

		else {

			monitorLogFileGenerator();

		}
		
		if (monitorWriter != null) {
			monitorWriter.println(getDate(logDateFormat) + " : " + module + " : " + "Message" + " : " + message);
		}
		
	}
	
	/**
	 * Reopens the file if the day changed, then filters file and console separately. Example: with
	 * file level 3, console level 1 and urgency 2, the line goes to standard output only. The
	 * console form leaves out the urgency label.
	 */
	public void println(String module, int urgency, String message) {		

		fileGenerate(syncAble);

		// urgencyToString throws IllegalArgumentException for urgencies outside 1 to 5, but only
		// when the line passes this file gate.
		if (logWriter != null && urgency >= new Integer(logFileLevel).intValue()) {

			logWriter.println(getDate(logDateFormat) + " : " + module + " : " + urgencyToString(urgency) + " : " + message );

		}
		
		if( urgency >= new Integer(logConsoleLevel).intValue() ) {
			System.out.println(getDate(logDateFormat) + " : " + module + " : " + message );
		}

		// checkError flushes and reports any earlier write failure; the warning also prints for
		// lines that were filtered out.
		if (logWriter == null || logWriter.checkError()) {

			System.out.println("Check your disk space. Or contact system administrator. This error should not occur during normal operation.");

		}


	}	
	
	/**
	 * Number-coded variant: getLogLine builds the same line for file and console, and a message of
	 * -1 means no number is shown.
	 */
	public void println(String module, int urgency, int message, int flag) {		

		fileGenerate(syncAble);

		if (logWriter != null && urgency >= new Integer(logFileLevel).intValue()) {
			logWriter.println(getLogLine(module, message, urgency, flag, null));
		}
		
		if( urgency >= new Integer(logConsoleLevel).intValue() ) {
			System.out.println(getLogLine(module, message, urgency, flag, null));
		}		

		if (logWriter == null || logWriter.checkError()) {
			System.out.println("Check your disk space. Or contact system administrator. This error should not occur during normal operation.");

		}

	}
	
	/**
	 * Like the previous variant, but getLogLine appends details taken from e.
	 */
	public void println(String module, int urgency, int message, int flag, Exception e) {

		fileGenerate(syncAble);

		if (logWriter != null && urgency >= new Integer(logFileLevel).intValue()) {
			logWriter.println(getLogLine(module, message, urgency, flag, e));
		}
		
		if( urgency >= new Integer(logConsoleLevel).intValue() ) {
			System.out.println(getLogLine(module, message, urgency, flag, e));
		}
		
		if (logWriter == null || logWriter.checkError()) {

			System.out.println("Check your disk space. Or contact system administrator. This error should not occur during normal operation.");
		}

	}
	
	/**
	 * 로그를 쓴다!
	 * @param module
	 * @param urgency 로깅 레벨
	 * @param message 메시지
	 */
	public void log(String module, int urgency, String message) {
		println( module, urgency, message );
	}
	
	/**
	 * 로그를 쓴다!
	 * @param module
	 * @param urgency 로깅 레벨
	 * @param message 메시지
	 */
	public void log(String module, int urgency, String message, Exception e) {
		// Puts the stack trace on new lines after the message; with a null e, the message is
		// written with one trailing space.
		StringWriter sw = new StringWriter();
		if(e != null) {
			sw.write('\n');
			e.printStackTrace(new PrintWriter(sw));
		}
		println( module, urgency, message + " " + sw.toString() );
	}
	
	/**
	 * detail follows " : " on both the file and the console line; a null detail prints as "null".
	 */
	public void println(String module, int urgency, int message, int flag, String detail) {		

		fileGenerate(syncAble);

		if (logWriter != null && urgency >= new Integer(logFileLevel).intValue()) {
			logWriter.println(getLogLine(module, message, urgency, flag, null) + " : " + detail);
		}
		
		if( urgency >= new Integer(logConsoleLevel).intValue() ) {
			System.out.println(getLogLine(module, message, urgency, flag, null) + " : " + detail);
		}		

		if (logWriter == null || logWriter.checkError()) {
			System.out.println("Check your disk space. Or contact system administrator. This error should not occur during normal operation.");

		}

	}
	
	/**
	 * Combines the exception details and the trailing detail text in one line.
	 */
	public void println(String module, int urgency, int message, int flag, Exception e, String detail) {

		fileGenerate(syncAble);

		if (logWriter != null && urgency >= new Integer(logFileLevel).intValue()) {
			logWriter.println(getLogLine(module, message, urgency, flag, e) + " : " + detail);
		}
		
		if( urgency >= new Integer(logConsoleLevel).intValue() ) {
			System.out.println(getLogLine(module, message, urgency, flag, e) + " : " + detail);
		}
		
		if (logWriter == null || logWriter.checkError()) {

			System.out.println("Check your disk space. Or contact system administrator. This error should not occur during normal operation.");
		}

	}
	
	/**
	 * Chooses the locked or unlocked reopen. The lock is static, so with sync on, instances also
	 * wait on one another.
	 */
	private void fileGenerate(boolean sync) {
		
		if (sync) {

			synchronized (lock) {

				logFileGenerator();

			}

		}

		else {

			logFileGenerator();

		}			
	}

	/**
	 * Returns digit fill.
	 * 
	 * @param String
	 *            n - digit value(String)
	 * 
	 * @return String
	 */
	private String digitFill(String n) {

		// Left-pads to four characters, so "7" becomes "0007"; strings of four or more characters
		// come back unchanged.
		int digit = 4 - n.length();

		for (int i = 0; i < digit; i++)

			n = "0" + n;

		return n;

	}
	
	private String getLogLine(String module, int message, int urgency, int flag, Exception e) {

		String logLine = null;

		String msg = String.valueOf(message);

		LogException ex = new LogException("", e);

		// -1 drops the number field. For example, urgency 5 with message -1 gives "<date> : module
		// : error".
		if (e == null) {

			if (message == -1) 				
				logLine = getDate(logDateFormat) + " : " + module + " : " + urgencyToString(urgency) ;
				
			else 
				logLine = getDate(logDateFormat) + " : " + module + " : " + urgencyToString(urgency) + " : " + msg;


		} else {

			// e's own message is used directly; the method and the part in parentheses come from
			// the LogException wrapper's getErrMethod(0) and getErrSource(0).
			if (message == -1) {						
				logLine = getDate(logDateFormat) + " : " + module + " : " + urgencyToString(urgency) + " : " + ex.getErrMethod(0) + " : " + e.getMessage() + " " + "(" + ex.getErrSource(0) + ")";
			} else {					
				logLine = getDate(logDateFormat) + " : " + module + " : " + urgencyToString(urgency) + " : " + msg + " : " + ex.getErrMethod(0) + " : " + e.getMessage() + " " + "(" + ex.getErrSource(0) + ")";
			}

		}
		return logLine;

	}
	
	private String urgencyToString(int urgency) {
		String ret = "";
		
		// The labels match the level names read in initialize; any value outside 1 to 5 throws.
		switch( urgency ) {
			case 1: ret = "debug"; break;
			case 2: ret = "message"; break;
			case 3: ret = "notice"; break;
			case 4: ret = "warning"; break;
			case 5: ret = "error"; break;
			default: throw new IllegalArgumentException("Invalid urgency: " + urgency);
		}
		
		return ret;
	}
	
	
}
