/*
 * Logging base that sends each message to the log4j Logger stored under the LOGGER property of
 * CacheFactory, or to SystemOutLogger when that lookup yields null. The choice is made once in the
 * constructor, so a logger registered later is not picked up by existing instances.
 */
package com.zero.zeta.common.message.tranceformer;

import com.zero.zeta.common.cache.CacheFactory;
import com.zero.zeta.common.util.log.SystemOutLogger;

import org.apache.log4j.Logger;

public class LoggableStructure {
	private Logger logger = null;
	private SystemOutLogger systemLogger = null;

	public LoggableStructure(){
		systemLogger = SystemOutLogger.getInstance();
		// A value that is not a Logger throws ClassCastException at construction.
		logger = (Logger)CacheFactory.getInstance().getProperties("LOGGER");
	}
	public void warn(String log) {
		if( logger != null ){
			logger.warn(log);
		}else{
			systemLogger.warn(log);
		}
	}

	public void info(String log) {
		if( logger != null ){
			logger.info(log);
		}else{
			systemLogger.info(log);
		}
	}
	
	public void debug(String log) {
		if( logger != null ){
			logger.debug(log);
		}else{
			systemLogger.debug(log);
		}
	}

	public void error(String log) {
		if( logger != null ){
			logger.error(log);
		}else{
			systemLogger.error(log);
		}
	}

	public void error(String log, Exception e) {
		if( logger != null ){
			logger.error(log, e);
		}else{
			systemLogger.error(log, e);
		}
	}

	public void fatal(String log, Exception e) {
		if( logger != null ){
			logger.fatal(log, e);
		}else{
			systemLogger.fatal(log, e);
		}
	}

}
