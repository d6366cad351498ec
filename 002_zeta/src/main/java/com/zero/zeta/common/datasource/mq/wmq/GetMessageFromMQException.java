/*
 * Checked exception for failures while taking a message from a queue, built from a message, a
 * cause, or both.
 */
package com.zero.zeta.common.datasource.mq.wmq;

/**
 * WebSphere MQ 관련 Exception
 * 
 * 
 */
public class GetMessageFromMQException extends Exception {
	public GetMessageFromMQException(String message) {
		super(message);
	}

	public GetMessageFromMQException(String message, Throwable e) {
		super(message, e);
	}

	public GetMessageFromMQException(Throwable e) {
		super(e);
	}
}
