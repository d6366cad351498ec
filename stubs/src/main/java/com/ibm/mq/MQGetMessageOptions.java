/*
 * Stands in for an IBM MQ queue manager (tests only; the real client is the build dependency).
 */
package com.ibm.mq;

/**
 * get 옵션: options (MQGMO_*), waitInterval (ms), matchOptions (MQMO_*)
 */
public class MQGetMessageOptions {
	public int options;
	public int waitInterval;
	/**
	 * Starts at 0 here; the real class starts it as MQMO_MATCH_MSG_ID plus MQMO_MATCH_CORREL_ID.
	 */
	public int matchOptions;
}
