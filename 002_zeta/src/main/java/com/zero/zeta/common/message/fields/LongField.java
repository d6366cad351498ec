/*
 * Same as IntegerField but parses up to eight bytes as an unsigned long, returning the decimal
 * digits as bytes.
 */
package com.zero.zeta.common.message.fields;

public class LongField extends BinaryField {

	public LongField(String fieldName) {
		super(fieldName);
	}

	public byte[] getData() {
		byte[] hexbyte = data;
		if( hexbyte == null ){
			return null;
		}

		StringBuffer sb = new StringBuffer(hexbyte.length * 2);
		for (int x = 0; x < hexbyte.length; x++) {
			String hexaDecimal = "0" + Integer.toHexString(0xff & hexbyte[x]);
			sb.append(hexaDecimal.substring(hexaDecimal.length() - 2));
		}

		// E.g. eight 0xFF bytes give 18446744073709551615; nine bytes or an empty array throw
		// NumberFormatException.
		long decimal = Long.parseUnsignedLong(sb.toString(), 16);

		return String.valueOf(decimal).getBytes();
	}
}
