/*
 * Stands in for an IBM MQ queue manager (tests only; the real client is the build dependency).
 */
package com.ibm.mq;

/**
 * put 옵션: options (MQPMO_*)
 */
public class MQPutMessageOptions {
	public int options;
}
