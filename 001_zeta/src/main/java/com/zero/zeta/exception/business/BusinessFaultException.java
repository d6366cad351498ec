/*
 * BusinessException subtype offering no-argument, message and cause constructors, each delegating
 * unchanged to the parent.
 */
package com.zero.zeta.exception.business;

public class BusinessFaultException extends BusinessException {

	public BusinessFaultException() {
		super();
	}

	public BusinessFaultException(String msg) {
		super(msg);
	}

	public BusinessFaultException(Exception e) {
		super(e);
	}

}
