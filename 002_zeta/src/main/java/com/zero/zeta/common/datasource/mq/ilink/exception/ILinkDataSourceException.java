/*
 * Checked exception built from a message, a message with a cause, or a cause alone, in which case
 * the cause also supplies the message.
 */
package com.zero.zeta.common.datasource.mq.ilink.exception;

public class ILinkDataSourceException extends Exception {
	public ILinkDataSourceException(String errMessage) {
		super(errMessage);
	}
	
	public ILinkDataSourceException(String errMessage, Throwable e) {
		super(errMessage, e);
	}
	
	public ILinkDataSourceException(Throwable e) {
		super(e);
	}
}
