/*
 * ServiceException subtype whose four constructors pass message and cause straight to the parent
 * unchanged.
 */
package com.zero.zeta.exception.business;

import com.zero.zeta.exception.service.ServiceException;

public class BusinessException extends ServiceException {

	public BusinessException() {
		super();
	}

	public BusinessException(String message, Exception e) {
		super(message, e);
	}

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(Exception e) {
		super(e);
	}
}
