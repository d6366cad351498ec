/*
 * Checked exception with only a no-argument constructor.
 */
package com.zero.zeta.exception.kernel;

public class KernelException extends Exception {

	public KernelException() {
		super();
	}
}
