/*
 * Checks that BinaryUtil.byteToInt reads the four bytes 0, 0, 0, 2 as the int 2.
 */
package com.zero.zeta.common.util;

import junit.framework.TestCase;

public class BinaryUtilTest extends TestCase {

	protected void setUp() throws Exception {

	}

	protected void tearDown() throws Exception {
	}

	public void testByte2int() {
		byte[] value= {0,0,0,0x02};

		int returnValue= BinaryUtil.byteToInt(value);
		
		assertEquals(0x02, returnValue);
	}
}
