package com.zero.zeta.common.util.security.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DigestTest {

	@Test
	public void md5GivesTheHexDigest() {
		assertEquals("5d41402abc4b2a76b9719d911017c592", MD5.bytes2HexStr(MD5.digest("hello")));
	}

	@Test
	public void sha1GivesTheDigestOfTheDesEncryptedPassword() {
		String digest = SHA1.encrypt("1234567890".getBytes());

		assertEquals("6e34a8793c5d06e3cf3c6184ba9bc4c48ea8d301", digest);
		assertTrue(SHA1.isCorrect("1234567890", digest + " "));
		assertFalse(SHA1.isCorrect("1234567891", digest));
	}
}
