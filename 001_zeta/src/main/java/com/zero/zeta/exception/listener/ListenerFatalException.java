/*
 * ListenerException subtype whose four constructors each pass their arguments unchanged to the
 * matching parent constructor, so flags come only from the four-argument form or the setters.
 */
package com.zero.zeta.exception.listener;

public class ListenerFatalException extends ListenerException {
	private static final long serialVersionUID = 1L;

	public ListenerFatalException() {
		super();
	}

	public ListenerFatalException(
			Exception e, 
			boolean isCommit, 
			boolean isSync, 
			boolean isStop
	) {
		super(e, isCommit, isSync, isStop);
	}

	public ListenerFatalException(Exception e) {
		super(e);
	}
	
	public ListenerFatalException(String errStr) {
		super(errStr);
	}
}
