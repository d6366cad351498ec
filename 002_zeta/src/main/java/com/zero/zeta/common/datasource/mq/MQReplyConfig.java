/*
 * Holds the settings for one reply setup as a plain mutable bean: a queue manager name, the names
 * of the inbound, outbound, tracking and error queues, a business settings map and a logging
 * config. The queue names start as empty strings, while the map and the log config start as null,
 * so callers must check for null until the setters have run.
 */
package com.zero.zeta.common.datasource.mq;

import com.zero.zeta.common.util.log.LogConfig;

import java.util.Map;

public class MQReplyConfig {
	private String queueManagerName = "";
	
	private String inQueueName = "";
	
	private String outQueueName = "";
	
	private String trackingQueueName = "";
	
	private String errorQueueName = "";
	
	/**
	 * Raw Map, so keys and values are untyped; the setter stores the caller's map reference and
	 * the getter hands back that same reference.
	 */
	private Map businessConfig = null;
	
	private LogConfig logConfig = null;
	
	public String getErrorQueueName() {
		return errorQueueName;
	}

	public void setErrorQueueName(String errorQueueName) {
		this.errorQueueName = errorQueueName;
	}

	public String getInQueueName() {
		return inQueueName;
	}

	public void setInQueueName(String inQueueName) {
		this.inQueueName = inQueueName;
	}

	public String getOutQueueName() {
		return outQueueName;
	}

	public void setOutQueueName(String outQueueName) {
		this.outQueueName = outQueueName;
	}

	public String getQueueManagerName() {
		return queueManagerName;
	}

	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}


	public String getTrackingQueueName() {
		return trackingQueueName;
	}

	public void setTrackingQueueName(String trackingQueueName) {
		this.trackingQueueName = trackingQueueName;
	}

	public Map getBusinessConfig() {
		return businessConfig;
	}

	public void setBusinessConfig(Map businessConfig) {
		this.businessConfig = businessConfig;
	}

	public LogConfig getLogConfig() {
		return logConfig;
	}

	public void setLogConfig(LogConfig logConfig) {
		this.logConfig = logConfig;
	}

}
