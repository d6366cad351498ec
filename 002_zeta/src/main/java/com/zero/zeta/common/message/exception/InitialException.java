/*
 * Checked exception in the message exception hierarchy; each constructor passes its message and
 * cause straight to MessageException.
 */
package com.zero.zeta.common.message.exception;

public class InitialException extends MessageException {
	
	public InitialException() {
	}

	public InitialException(String message) {
		super(message);
	}

	public InitialException(Exception cause) {
		super(cause);
	}

	public InitialException(String message, Exception cause) {
		super(message, cause);
	}

}
