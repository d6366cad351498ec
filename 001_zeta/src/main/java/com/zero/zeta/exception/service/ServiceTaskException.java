package com.zero.zeta.exception.service;

/**
 * 
 * Task 수행 시 발생한 Exception을 Throws 보내는 클래스
 *
 */
public class ServiceTaskException extends ServiceException{

	/**
	 * Adds no state; every constructor forwards to ServiceException, which records the creating
	 * thread's name.
	 */
	public ServiceTaskException() {
		super();
	}

	public ServiceTaskException(String message, Exception  e) {
		super(message, e);
	}
	
	public ServiceTaskException(String message) {
		super(message);
	}

	public ServiceTaskException(Exception e) {
		super(e);
	}

}
