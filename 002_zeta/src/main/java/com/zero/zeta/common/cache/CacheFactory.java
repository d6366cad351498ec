/*
 * Keeps one process-wide registry of named LRUCache instances in a Hashtable keyed by cache name,
 * reached through a single instance. A cache must exist before entry calls use it. Each entry
 * method checks the name first and throws CacheException when it is absent. The exception is put
 * with createCache true, which creates a default-size cache on demand. Entry methods are
 * synchronized on the factory, so the existence check and the lookup that follows see the same
 * registry.
 */
package com.zero.zeta.common.cache;

import com.zero.zeta.common.util.dataset.LRUCache;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class CacheFactory {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static CacheFactory instance = new CacheFactory();

	public Map memoryResource = new Hashtable();
	public Map properties = new Hashtable();

	/**
	 * Capacity given to LRUCache when createCache is called without a size, including the
	 * on-demand creation in put.
	 */
	public int DEFAULT_CACHE_SIZE = 100000;

	private CacheFactory() 
	{
		
	}

	public static CacheFactory getInstance() 
	{
		synchronized (CacheFactory.class) {
			return instance;
		}
	}

	public synchronized void createCache(String cacheName, int cacheSize)
			throws CacheException 
	{
		// A duplicate name is rejected rather than replaced, so an existing cache and its entries
		// are never discarded here.
		if (!memoryResource.containsKey(cacheName)) 
		{
			memoryResource.put(cacheName, new LRUCache(cacheSize));
		} 
		else 
		{
			throw new CacheException("Cache [" + cacheName + "] already exist.");
		}
	}

	public synchronized void createCache(String cacheName) throws CacheException 
	{
		this.createCache(cacheName, DEFAULT_CACHE_SIZE);
	}

	public synchronized void removeCache(String cacheName) throws CacheException 
	{
		if (memoryResource.containsKey(cacheName)) 
		{
			memoryResource.remove(cacheName);
		} 
		else
			throw new CacheException("Cache [" + cacheName + "] not exist.");
	}

	public synchronized boolean isExistCache(String cacheName) 
	{
		return memoryResource.containsKey(cacheName);
	}

	public synchronized void put(String cacheName, String key, Object value)
			throws CacheException 
	{
		this.put(cacheName, key, value, false);
	}

	public synchronized void put(String cacheName, String key, Object value,
			boolean createCache) throws CacheException 
	{
		if (isExistCache(cacheName)) 
		{
			((LRUCache) memoryResource.get(cacheName)).put(key, value);
		} 
		else 
		{
			// With createCache false a missing cache throws; with true the cache is created at
			// DEFAULT_CACHE_SIZE and the entry is then stored in it.
			if (createCache) 
			{
				this.createCache(cacheName);
				((LRUCache) memoryResource.get(cacheName)).put(key, value);
			} 
			else
				throw new CacheException("Cache [" + cacheName + "] not exist.");
		}
	}

	public synchronized Object get(String cacheName, String key)
			throws CacheException 
	{
		if (this.isExistCache(cacheName))
			return ((LRUCache) memoryResource.get(cacheName)).get(key);
		else
			throw new CacheException("Cache [" + cacheName + "] not exist.");
	}

	public synchronized boolean containsKey(String cacheName, String key)
			throws CacheException 
	{
		if (this.isExistCache(cacheName))
			return ((LRUCache) memoryResource.get(cacheName)).containsKey(key);
		else
			throw new CacheException("Cache [" + cacheName + "] not exist.");
	}

	public synchronized Object match(String cacheName, String key) throws CacheException
	{
		Iterator keys = null;
		String keyStr = null;
		if (this.isExistCache(cacheName)) 
		{
			keys = ((LRUCache) memoryResource.get(cacheName)).keySet();
			while(keys.hasNext())
			{
				keyStr = (keys.next()).toString();
				// This is a substring test, not equality. With key "12", stored keys "A12" and
				// "123" both qualify, and whichever the iterator yields first is returned. Null
				// comes back when no key matches.
				if(keyStr.indexOf(key) > -1)
					return ((LRUCache) memoryResource.get(cacheName)).get(keyStr);
			}
		}
		else
			throw new CacheException("Cache [" + cacheName + "] not exist.");
		return null;
	}
	
	public synchronized void update(String cacheName, String key, Object value)
			throws CacheException 
	{
		if (this.isExistCache(cacheName)) 
		{
			((LRUCache) memoryResource.get(cacheName)).update(key, value);
		}
		else
			throw new CacheException("Cache [" + cacheName + "] not exist.");
	}

	public synchronized Object remove(String cacheName, String key)
			throws CacheException
	{
		Object obj = null;
		if (this.isExistCache(cacheName))
		{
			obj = ((LRUCache) memoryResource.get(cacheName)).remove(key);
		}
		else
			throw new CacheException("Cache [" + cacheName + "] not exist.");
		return obj;

	}
	
	public void setProperties(Object key, Object value){
		properties.put(key, value);
	}
	
	public Object getProperties(Object key){
		return properties.get(key);
	}

}
