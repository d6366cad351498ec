/*
 * ServiceException subtype whose four constructors delegate unchanged; like its parent, it records
 * the name of the thread that creates it.
 */
package com.zero.zeta.exception.service;

/**
 * 
 * Thread 생성시 발생한 Exception을 리턴하는 Class
 *
 */
public class ServiceInitializeException extends ServiceException{		
	
	public ServiceInitializeException() {
		super();
	}

	public ServiceInitializeException(String message, Exception  e) {
		super(message, e);
	}
	
	public ServiceInitializeException(String message) {
		super(message);
	}

	public ServiceInitializeException(Exception e) {
		super(e);
	}

}
