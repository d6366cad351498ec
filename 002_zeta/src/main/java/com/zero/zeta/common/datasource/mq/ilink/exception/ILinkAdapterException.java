/*
 * Checked exception carrying a message and, optionally, a cause that is kept for stack trace
 * chaining.
 */
package com.zero.zeta.common.datasource.mq.ilink.exception;

public class ILinkAdapterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ILinkAdapterException(String errMessage) {
		super(errMessage);
	}

	public ILinkAdapterException(String errMessage, Throwable e) {
		super(errMessage, e);
	}

}
