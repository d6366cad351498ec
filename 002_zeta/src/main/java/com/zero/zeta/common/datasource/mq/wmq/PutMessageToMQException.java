/*
 * Checked exception for failures while putting a message on a queue, built from a message, a
 * cause, or both.
 */
package com.zero.zeta.common.datasource.mq.wmq;

/**
 * WebSphere MQ 관련 Exception
 * 
 * 
 */
public class PutMessageToMQException extends Exception {
	public PutMessageToMQException(String message) {
		super(message);
	}

	public PutMessageToMQException(String message, Throwable e) {
		super(message, e);
	}

	public PutMessageToMQException(Throwable e) {
		super(e);
	}

}
