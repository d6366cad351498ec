/*
 * BusinessFaultException subtype whose three constructors pass their message or cause straight to
 * the parent.
 */
package com.zero.zeta.exception.business;

public class BusinessLoadException extends BusinessFaultException {
	
	public BusinessLoadException() {
		super();
	}

	public BusinessLoadException(String msg) {
		super(msg);
	}

	public BusinessLoadException(Exception e) {
		super(e);
	}
	
}
