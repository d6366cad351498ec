/*
 * Base checked exception for message handling; its subclasses forward message and cause through
 * these four matching constructors.
 */
package com.zero.zeta.common.message.exception;

public class MessageException extends Exception {
	public MessageException() {
	}
	
	public MessageException(String message) {
		super(message);
	}

	public MessageException(Exception cause) {
		super(cause);
	}
	
	public MessageException(String message, Exception cause) {
		super(message, cause);
	}
}
