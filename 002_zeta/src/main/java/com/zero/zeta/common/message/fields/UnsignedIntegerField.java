package com.zero.zeta.common.message.fields;

/**
 * Inherits LongField decoding, so four 0xFF bytes give "4294967295" rather than a negative number.
 */
public class UnsignedIntegerField extends LongField {

	public UnsignedIntegerField(String fieldName) {
		super(fieldName);
	}

}
