/*
 * Checked exception carrying only a message, with no cause.
 */
package com.zero.zeta.common.cache;

public class CacheException extends Exception {

	public CacheException(String message) {
		super(message);
	}
}
