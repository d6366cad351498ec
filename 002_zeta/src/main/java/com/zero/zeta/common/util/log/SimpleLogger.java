/*
 * Declares an empty public class with no fields or methods.
 */
package com.zero.zeta.common.util.log;

public class SimpleLogger {
}
