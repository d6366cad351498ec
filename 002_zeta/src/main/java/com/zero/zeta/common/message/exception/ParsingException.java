/*
 * MessageException subtype declared by StringField.getData and toObject when field data cannot be
 * produced.
 */
package com.zero.zeta.common.message.exception;

public class ParsingException extends MessageException {
	
	public ParsingException() {
	}

	public ParsingException(String message) {
		super(message);
	}

	public ParsingException(Exception cause) {
		super(cause);
	}
	
	public ParsingException(String message, Exception cause) {
		super(message, cause);
	}
}
