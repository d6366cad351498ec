/*
 * Checked MessageException subtype thrown by mapping nodes and by Mapper when copying data between
 * message trees fails.
 */
package com.zero.zeta.common.message.exception;

public class MappingException extends MessageException {
	public MappingException() {
	}
	
	public MappingException(String message) {
		super(message);
	}

	public MappingException(Exception cause) {
		super(cause);
	}
	
	public MappingException(String message, Exception cause) {
		super(message, cause);
	}
}
