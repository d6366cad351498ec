/*
 * Protected instance check that takes a message and a throwable; its body does nothing.
 */
package com.zero.zeta.common.datasource.database.error;

public class OracleError {
	protected void checkOracleError(String message, Throwable e) {
	}
}
