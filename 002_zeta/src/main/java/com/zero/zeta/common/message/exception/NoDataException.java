/*
 * MessageException subtype with four constructors; the no-argument one passes nothing to the
 * parent.
 */
package com.zero.zeta.common.message.exception;

public class NoDataException extends MessageException {

	public NoDataException() {
	}

	public NoDataException(String message) {
		super(message);
	}

	public NoDataException(Exception cause) {
		super(cause);
	}

	public NoDataException(String message, Exception cause) {
		super(message, cause);
	}
}
