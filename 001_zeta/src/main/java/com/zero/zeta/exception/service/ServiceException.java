/*
 * Checked exception that records the name of the thread constructing it.
 */
package com.zero.zeta.exception.service;

public class ServiceException extends Exception {

	private String threadName = "";
	
	private String status = "";
			
	public ServiceException() {
		super();		
		// Captured at construction, so it names the thrower's thread, not the catcher's.
		threadName = Thread.currentThread().getName();
	}
	
	public ServiceException(String message, Exception  e) {
		super(message, e);
		threadName = Thread.currentThread().getName();
	}	
	
	public ServiceException(String message) {
		super(message);
		threadName = Thread.currentThread().getName();
	}

	public ServiceException(Exception e) {
		super(e);
		threadName = Thread.currentThread().getName();
	}
}
