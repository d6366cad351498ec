/*
 * StringField subtype adding no behavior, so numbers are handled as padded text.
 */
package com.zero.zeta.common.message.fields;

public class NumberField extends StringField {

	public NumberField(String fieldName) {
		super(fieldName);
	}

}
