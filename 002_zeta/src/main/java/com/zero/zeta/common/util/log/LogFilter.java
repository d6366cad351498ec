/*
 * Plug-in contract ApacheTail uses to accept and rewrite tailed lines.
 */
package com.zero.zeta.common.util.log;

public interface LogFilter {

	public boolean isValid(String original);

	public String perform(String original);
}
