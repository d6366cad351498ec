package com.zero.zeta.common.util.security.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class DigestTest {

	@Test
	public void md5GivesTheHexDigest() {
		// This is the well-known MD5 of "hello".
		assertEquals("5d41402abc4b2a76b9719d911017c592", MD5.bytes2HexStr(MD5.digest("hello")));
	}

	@Test
	public void sha1GivesTheDigestOfTheDesEncryptedPassword() {
		String digest = SHA1.encrypt("1234567890".getBytes());

		assertEquals("6e34a8793c5d06e3cf3c6184ba9bc4c48ea8d301", digest);
		// A stored digest with a trailing space is still accepted.
		assertTrue(SHA1.isCorrect("1234567890", digest + " "));
		assertFalse(SHA1.isCorrect("1234567891", digest));
	}

	@Test
	public void md5GivesTheRightDigestInThreadsAtOnce() throws Exception {
		// Each text runs in two threads at once, 50000 times each, to check that concurrent calls
		// never mix their results.
		final String[] texts = { "hello", "world", "hello", "world" };
		final String[] digests = { "5d41402abc4b2a76b9719d911017c592", "7d793037a0760186574b0282f2f435e7",
				"5d41402abc4b2a76b9719d911017c592", "7d793037a0760186574b0282f2f435e7" };
		ExecutorService pool = Executors.newFixedThreadPool(texts.length);
		List<Future<String>> results = new ArrayList<Future<String>>();
		for (int t = 0; t < texts.length; t++) {
			final int each = t;
			results.add(pool.submit(new Callable<String>() {
				public String call() {
					for (int i = 0; i < 50000; i++) {
						String digest = MD5.bytes2HexStr(MD5.digest(texts[each]));
						if (!digest.equals(digests[each])) {
							// A thread stops at the first wrong digest and returns it, so the
							// assertion shows what came out.
							return digest;
						}
					}
					return digests[each];
				}
			}));
		}
		pool.shutdown();

		for (int t = 0; t < texts.length; t++) {
			assertEquals(digests[t], results.get(t).get());
		}
	}
}
