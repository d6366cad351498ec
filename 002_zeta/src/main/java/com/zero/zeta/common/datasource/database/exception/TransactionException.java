/*
 * Checked exception for transaction failures, built empty, with a message, or wrapping another
 * exception.
 */
package com.zero.zeta.common.datasource.database.exception;

public class TransactionException extends Exception {
	public TransactionException() {super();}
	public TransactionException(String message) {super(message);}
	public TransactionException(Exception e) {super(e);}
}
