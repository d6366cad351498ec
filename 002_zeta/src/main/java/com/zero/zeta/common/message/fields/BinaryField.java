package com.zero.zeta.common.message.fields;

import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.exception.ParsingException;

/**
 * <pre>
 * 변환 없이 원래의 byte 를 그대로 담는 Field
 * (IntegerField, LongField, UnsignedIntegerField 의 기반)
 * </pre>
 */
public class BinaryField extends Field {

	public BinaryField(String fieldName) {
		super(fieldName);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() throws ParsingException {
		return data;
	}

	public byte[] getData(String enc) throws ParsingException {
		return getData();
	}

	public Object toObject() throws ParsingException {
		return getData();
	}
}
