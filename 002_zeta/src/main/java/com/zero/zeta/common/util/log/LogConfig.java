/*
 * Bean holding logging settings as strings plus a syncAble flag; every setter stores its argument
 * as given except setLocation, which first rewrites path separators to suit the running operating
 * system.
 */
package com.zero.zeta.common.util.log;

public class LogConfig {
	private String location = "";
	private String monitorLocation = "";
	private String logPeriod="";
	private String logFileLevel="";
	private String logConsoleLevel="";
	private String logDateFormat="";
	/**
	 * Defaults to true, while the string settings default to empty rather than null.
	 */
	private boolean syncAble = true;
	

	public LogConfig() {
		 super();
	}
	
	 public String getLocation(){
	  return location;
	 }
	
	
	 public void setLocation(String location){
		 if(location!=null){
				String temp = location;
				String osName = System.getProperty("os.name");
				// When os.name is unavailable the location is stored unchanged, and null is stored
				// as null.
				if(osName!=null){
					// Windows: '\' 구분자 사용
					if(osName.startsWith("Window")){
						// For example "logs/app.log" becomes "logs\app.log" on Windows, while
						// elsewhere "logs\app.log" becomes "logs/app.log".
						temp = temp.replace('/','\\');
					}
					// 그 외: '/' 구분자 사용
					else{
						temp = temp.replace('\\','/');
					}
					location = temp;
				}
		 }
	  this.location = location;
	 }

	public String getLogConsoleLevel() {
		return logConsoleLevel;
	}

	public void setLogConsoleLevel(String logConsoleLevel) {
		this.logConsoleLevel = logConsoleLevel;
	}

	public String getLogDateFormat() {
		return logDateFormat;
	}

	public void setLogDateFormat(String logDateFormat) {
		this.logDateFormat = logDateFormat;
	}

	public String getLogFileLevel() {
		return logFileLevel;
	}

	public void setLogFileLevel(String logFileLevel) {
		this.logFileLevel = logFileLevel;
	}

	public String getLogPeriod() {
		return logPeriod;
	}

	public void setLogPeriod(String logPeriod) {
		this.logPeriod = logPeriod;
	}

	public String getMonitorLocation() {
		return monitorLocation;
	}

	public void setMonitorLocation(String monitorLocation) {
		this.monitorLocation = monitorLocation;
	}

	public boolean isSyncAble() {
		return syncAble;
	}

	public void setSyncAble(boolean syncAble) {
		this.syncAble = syncAble;
	}

	
}
