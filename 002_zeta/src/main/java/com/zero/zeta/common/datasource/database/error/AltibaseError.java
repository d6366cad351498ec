/*
 * Static check that takes a message and a throwable; its body does nothing.
 */
package com.zero.zeta.common.datasource.database.error;

public class AltibaseError {
	public static void checkAltibaseError(String message, Throwable e) {
	}
	
}
