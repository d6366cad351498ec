/*
 * Reverses byte order for short, int and long values by masking each byte and shifting it to the
 * mirrored position. Applying swap twice returns the original value; for example, 0x0102 becomes
 * 0x0201 and then 0x0102 again.
 */
package com.zero.zeta.common.datasource.mq.ilink.rfh2;

public class Swapper {

	public static short swap(short src) {
		short dst = 0;
		dst = (short) (((src & 0xff) << 8) | ((src & 0xff00) >>> 8));
		return dst;
	}

	public static int swap(int src) {
		int dst = 0;
		dst = ((src & 0xff) << 24) | ((src & 0xff00) << 8) | ((src & 0xff0000) >>> 8) | ((src & 0xff000000) >>> 24);
		return dst;
	}

	public static long swap(long src) {
		long dst = 0;
		dst = ((src & 0xffL) << 56) | ((src >>> 8 & 0xffL) << 48) | ((src >>> 16 & 0xffL) << 40) | ((src >>> 24 & 0xffL) << 32) | ((src >>> 32 & 0xffL) << 24) | ((src >>> 40 & 0xffL) << 16) | ((src >>> 48 & 0xffL) << 8) | ((src >>> 56) & 0xffL);
		return dst;
	}
}
