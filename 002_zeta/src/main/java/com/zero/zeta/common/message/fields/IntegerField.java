/*
 * Reads the stored binary bytes as one big-endian unsigned number and returns its decimal digits
 * as bytes.
 */
package com.zero.zeta.common.message.fields;

public class IntegerField extends BinaryField {

	public IntegerField(String fieldName) {
		super(fieldName);
	}

	public byte[] getData(){
		if(data==null){
			return null;
		}

		byte[] hexbyte = data;
		StringBuffer sb = new StringBuffer(hexbyte.length * 2);
		for (int x = 0; x < hexbyte.length; x++) {
			String hexaDecimal = "0" + Integer.toHexString(0xff & hexbyte[x]);
			sb.append(hexaDecimal.substring(hexaDecimal.length() - 2));
		}
		// E.g. bytes 0x01,0x02 become "0102", then 258; over four bytes or none throw
		// NumberFormatException.
		int decimal = Integer.parseUnsignedInt(sb.toString(), 16);

		return String.valueOf(decimal).getBytes();
	}
}
