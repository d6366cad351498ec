/*
 * Checked exception for query failures, built empty, with a message, or wrapping another
 * exception.
 */
package com.zero.zeta.common.datasource.database.exception;

public class QueryException extends Exception {
	public QueryException() {super();}
	public QueryException(String message) {super(message);}
	public QueryException(Exception e) {super(e);}
}
