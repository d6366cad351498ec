package com.zero.zeta.core.webserver.proxy;

/**
 * The constructor is private, so instances can only be made inside this class.
 */
public class BalancedValue {
	private BalancedValue instance = new BalancedValue();
	private BalancedValue() {}
}
