/*
 * ListenerException whose two constructors always preset commit false, sync true and stop false.
 */
package com.zero.zeta.exception.listener;

public class ListenerTimeoutException extends ListenerException {
	
	public ListenerTimeoutException(String errorMessage) {
		super(errorMessage);
		
		setCommit(false);
		setSync(true);
		setStop(false);
	}
	
	public ListenerTimeoutException() {
		super();
		
		setCommit(false);
		setSync(true);
		setStop(false);
	}	
}
