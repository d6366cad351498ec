/*
 * Empty class with no fields or methods in this program.
 */
package com.zero.zeta.datainfomation;

public class EngineInfo {

}
