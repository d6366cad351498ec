package com.zero.zeta.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CacheFactoryTest {

	/**
	 * CacheFactory is a shared singleton. Each test uses its own cache name and removes that cache
	 * in finally, so reruns do not hit "already exist".
	 */
	private final CacheFactory factory = CacheFactory.getInstance();

	@Test
	public void fullCacheEvictsItsLeastRecentlyUsedEntry() throws CacheException {
		factory.createCache("test.evict", 2);
		try {
			factory.put("test.evict", "a", "A");
			factory.put("test.evict", "b", "B");
			// Reading "a" makes it the most recently used entry, so putting "c" into the size-2
			// cache evicts "b" rather than "a".
			assertEquals("A", factory.get("test.evict", "a"));
			factory.put("test.evict", "c", "C");

			assertFalse(factory.containsKey("test.evict", "b"));
			assertEquals("A", factory.get("test.evict", "a"));
			assertEquals("C", factory.get("test.evict", "c"));
			try {
				factory.createCache("test.evict", 2);
				fail("created twice");
			} catch (CacheException e) {
				assertTrue(e.getMessage().contains("already exist"));
			}
		} finally {
			factory.removeCache("test.evict");
		}
		// After removal, get on the cache throws "not exist" instead of returning null.
		try {
			factory.get("test.evict", "a");
			fail("removed cache still answers");
		} catch (CacheException e) {
			assertTrue(e.getMessage().contains("not exist"));
		}
	}

	@Test
	public void matchReturnsTheValueOfTheFirstKeyContainingThePart() throws CacheException {
		// No createCache is called for test.match, yet put with true succeeds.
		factory.put("test.match", "user.1001", "kim", true);
		try {
			// A key containing "1001" anywhere is enough to match.
			assertEquals("kim", factory.match("test.match", "1001"));
			assertNull(factory.match("test.match", "2002"));
		} finally {
			factory.removeCache("test.match");
		}
	}
}
