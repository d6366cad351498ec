/*
 * BusinessFaultException subtype whose three constructors pass their message or cause straight to
 * the parent.
 */
package com.zero.zeta.exception.business;

public class BusinessInitializeException extends BusinessFaultException{

	public BusinessInitializeException() {		
		super();
	}

	public BusinessInitializeException(String msg) {
		super(msg);
	}

	public BusinessInitializeException(Exception e) {
		super(e);
	}	

}
