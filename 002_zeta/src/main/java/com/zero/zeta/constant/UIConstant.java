/*
 * Holds two separator strings for console output; being public static but not final, they can be
 * reassigned.
 */
package com.zero.zeta.constant;

public class UIConstant {

    public static String HARD_LINE = "==========================================================================================";
    public static String SOFT_LINE = "------------------------------------------------------------------------------------------";

}
