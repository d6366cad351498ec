/*
 * Runs the inherited stream tokenizing over an in-memory byte array, whose stream supports the
 * mark and reset the parent needs.
 */
package com.zero.zeta.common.util.string;

import java.io.ByteArrayInputStream;

public class ByteArrayTokenizer extends StreamTokenizer {

	public ByteArrayTokenizer(byte[] soruce, byte[] delim) {
	  this.source = new ByteArrayInputStream(soruce);
	  this.delim = delim;
	}

	public String toString() {
	  return super.toString();
	}
}
