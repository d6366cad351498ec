/*
 * MessageException subtype with the same four constructors as its siblings, each forwarding
 * message and cause to the superclass.
 */
package com.zero.zeta.common.message.exception;

public class UndefinedException extends MessageException {
	
	public UndefinedException() {
	}

	public UndefinedException(String message) {
		super(message);
	}

	public UndefinedException(Exception cause) {
		super(cause);
	}

	public UndefinedException(String message, Exception cause) {
		super(message, cause);
	}

}
