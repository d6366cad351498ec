/*
 * ServiceException subtype whose constructors delegate unchanged, so it also records the
 * constructing thread's name.
 */
package com.zero.zeta.exception.service;

public class ServiceFatalException extends ServiceException{

	public ServiceFatalException() {
		super();
	}
	
	public ServiceFatalException(String message, Exception  e) {
		super(message, e);
	}

	public ServiceFatalException(String message) {
		super(message);
	}
	
	public ServiceFatalException(Exception e) {
		super(e);
	}

}
