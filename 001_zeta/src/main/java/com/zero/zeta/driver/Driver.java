/*
 * Interface declaring one operation, getEngineStatus, which returns nothing.
 */
package com.zero.zeta.driver;

public interface Driver {
	
	public void getEngineStatus();

}
