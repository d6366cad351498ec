/*
 * Checked exception for service loading failures, carrying a message and optionally the underlying
 * cause.
 */
package com.zero.zeta.services.exception;

public class ServiceParserException extends Exception {

    public ServiceParserException(String exception) {
        super(exception);
    }

    public ServiceParserException(String exception, Throwable t) {
        super(exception, t);
    }

    public ServiceParserException(String exception, Exception e) {
        super(exception, e);
    }

}
