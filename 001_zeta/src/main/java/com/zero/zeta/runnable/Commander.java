/*
 * Declares an empty class with no fields or methods.
 */
package com.zero.zeta.runnable;

public class Commander 
{
}
