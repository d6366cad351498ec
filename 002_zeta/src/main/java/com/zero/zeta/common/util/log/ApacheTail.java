/*
 * Follows a growing text file and re-emits its lines through a log4j logger set up from a
 * properties file, at the level named by the period argument. A LogFileTailer polls the file every
 * 1000 ms on its own thread and calls back into this listener. isValid decides whether two read
 * lines are logged apart, newLogFileLine(String) applies the optional LogFilter and buffers the
 * text, and flush writes and clears the buffer. start must run before lines arrive, since it
 * creates the logger those callbacks use.
 */
package com.zero.zeta.common.util.log;

import java.io.BufferedReader;
import java.io.File;

import org.apache.log4j.PropertyConfigurator;

public class ApacheTail implements LogFileTailerListener  {
	
	private LogFileTailer tailer;
	private String configFilePath = "";
	private String period = null;
	private org.apache.log4j.Logger logger = null;
	private String filterClassName = "";
	private Class filterClass = null;
	private LogFilter filter = null;
	private int lineCount = 0;
	private StringBuffer lineBuffer = new StringBuffer();

	public ApacheTail(String filename , String configFile, String period) {
		// false makes the tailer skip to the file's current length, so only lines appended after
		// start are reported.
		this.tailer = new LogFileTailer(new File(filename), 1000, false);
		this.tailer.addLogFileTailerListener(this);
		this.configFilePath =  configFile;
		this.period = period;
		
		System.out.println("Apache Log4J Monitor Loading.");
		System.out.println(" -> Target File : "+filename);
		System.out.println(" -> Log4JConfig : "+configFile);
		System.out.println(" -> Period : "+period);
	}
	
	public void start(){
		// Configuring first gives the logger fetched next the appenders from the properties file,
		// and the tailer starts last so no callback meets a null logger.
		PropertyConfigurator.configure(this.configFilePath);
		this.logger = org.apache.log4j.Logger.getLogger(ApacheTail.class);
		System.out.println("Apache Log4J Monitor Start.");
		this.tailer.start();
	}
	
	public void newLogFileLine(String line){
		if(this.filter!= null){
			line =this.filter.perform(line);
		}
		lineBuffer.append(line);
	}

	public boolean isValid(String line) { 
		// With no filter every line passes, so LogFileTailer logs a pair of lines as two entries;
		// if the filter rejects either one, the pair is joined with a space into one entry.
		return this.filter == null || this.filter.isValid(line);
	}
	
	public void flush() {
		String line = lineBuffer.toString();
		// Whitespace-only text is dropped, yet the buffer is still reset below.
		if(!"".equals(line.trim())){
			// The match ignores case; any other value, such as "WARN" or an empty string, logs at
			// info.
			if("INFO".equalsIgnoreCase(period)){
				logger.info(line);
			}else if("DEBUG".equalsIgnoreCase(period)){
				logger.debug(line);
			}else if("FATAL".equalsIgnoreCase(period)){
				logger.fatal(line);
			}else if("ERROR".equalsIgnoreCase(period)){
				logger.error(line);
			}else{
				logger.info(line);
			}
		}
		lineBuffer = new StringBuffer();
	}
	
	public String getFilterClassName() {
		return filterClassName;
	}

	public void setFilterClassName(String filterClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		this.filterClassName = filterClassName;
		// The name is recorded before loading, so a failed load keeps the previous filter;
		// newInstance needs a public no-argument constructor.
		this.filterClass = Thread.currentThread().getContextClassLoader().loadClass(this.filterClassName);
		this.filter = (LogFilter)this.filterClass.newInstance();
		System.out.println(" -> Filter Module : "+filterClassName+" Engaged.");
	}

	public static void main(String[] args) {
		String fileName = "";
		String configFile = "";
		String period ="";
		
		// if there aren't enough arguments for file, config and period
		if (args.length < 3) 
		{
			System.out.println("Usage: Tail <filename> <separator> <Log4JConfig.properties> <filter:period> <encoding>");
			System.exit(0);
		}
		else 
		{
			try 
			{
				fileName = args[0];
				configFile = args[1];
				period =  args[2];
			}
			catch (Exception e) 
			{
				System.out.println("Usage: Tail <filename> <IP> <PORT>");
				System.exit(0);
			}
		}
		
		ApacheTail tail = new ApacheTail(fileName,configFile,period);
		tail.start();
	}

	public void newLogFileLine(String line, BufferedReader br) {
		if(this.filter!= null){
			line =this.filter.perform(line);
		}
		if(!"".equals(line.trim())){
			if("INFO".equalsIgnoreCase(period)){
				logger.info(line);
			}else if("DEBUG".equalsIgnoreCase(period)){
				logger.debug(line);
			}else if("FATAL".equalsIgnoreCase(period)){
				logger.fatal(line);
			}else if("ERROR".equalsIgnoreCase(period)){
				logger.error(line);
			}else{
				logger.info(line);
			}
		}
	}

}
