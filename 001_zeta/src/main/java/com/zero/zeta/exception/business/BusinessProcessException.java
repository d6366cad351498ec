/*
 * BusinessFaultException subtype whose three constructors pass their message or cause straight to
 * the parent.
 */
package com.zero.zeta.exception.business;

public class BusinessProcessException extends BusinessFaultException {

	public BusinessProcessException() {
		super();
	}

	public BusinessProcessException(String msg) {
		super(msg);
	}

	public BusinessProcessException(Exception e) {
		super(e);
	}		

}
