/*
 * Checked exception for data source failures, built empty, with a message, or wrapping another
 * exception.
 */
package com.zero.zeta.common.datasource.database.exception;

public class DataSourceException extends Exception {
	public DataSourceException() {super();}
	public DataSourceException(String message) {super(message);}
	public DataSourceException(Exception e) {super(e);}
}
