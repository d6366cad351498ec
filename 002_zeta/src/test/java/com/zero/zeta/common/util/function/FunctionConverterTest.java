package com.zero.zeta.common.util.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zero.zeta.common.util.Util;

import org.junit.Test;

public class FunctionConverterTest {

	@Test
	public void replacesEachFunctionInText() {
		String year = Util.getDate("yyyy");
		// Each @ function is replaced in place and the spaces between them are kept. @NVL with an
		// empty first argument gives the second, and lowercase @sysdate works like @SYSTEM_DATE.
		String result = FunctionConverter.replaceFunction(
				"@NVL(,none) @NVL(kim,none) @CONVERT(a-b-c,-,_) @CONTAIN(abc,b,Y,N) @CONTAIN(abc,x,Y,N) @SYSTEM_DATE(yyyy) @sysdate(yyyy) @UUID(20)");

		String[] words = result.split(" ");
		// The last word, the UUID, is cut off here and checked on its own below.
		assertEquals("none kim a_b_c Y N " + year + " " + year, result.substring(0, result.lastIndexOf(' ')));
		// @UUID(20) gives 20 to 22 digits, starting with the year.
		assertTrue(words[7], words[7].matches("\\d{20,22}") && words[7].startsWith(year));
	}

	@Test
	public void encryptThenDecryptGivesTheArgumentBack() {
		String encrypted = FunctionConverter.replaceFunction("@ENCRYPT(secret)");

		assertEquals("secret", Util.decrypt(encrypted));
		// Text around a function, here the brackets, is kept.
		assertEquals("[secret]", FunctionConverter.replaceFunction("[@DECRYPT(" + encrypted + ")]"));
		// An argument that cannot be decrypted is replaced by the text "null".
		assertEquals("[null]", FunctionConverter.replaceFunction("[@DECRYPT(garbage1)]"));
	}

	@Test
	public void uuidOfThirtyCharactersGivesThirtyDigitsOrSo() {
		String uuid = FunctionConverter.replaceFunction("@UUID(30)");

		assertTrue(uuid, uuid.matches("\\d{30,32}") && uuid.startsWith(Util.getDate("yyyy")));
	}
}
