/*
 * Checked exception with three constructor forms: a message, a message plus a cause, or a cause
 * alone.
 */
package com.zero.zeta.common.datasource.mq.ilink.exception;

public class ILinkStatementException extends Exception {
	public ILinkStatementException(String errMessage) {
		super(errMessage);
	}
	
	public ILinkStatementException(String errMessage, Throwable e) {
		super(errMessage, e);
	}
	
	public ILinkStatementException(Throwable e) {
		super(e);
	}
}
