package com.zero.zeta.common.util.dataset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre>
 * 크기가 정해진 LRU(Least Recently Used) 캐시. 스레드에 안전하다.
 * 최대 개수를 넘으면 가장 오래 쓰이지 않은 항목부터 버린다 (get / put / update 가 사용으로 친다).
 * </pre>
 */
public class LRUCache {

	private final int max;
	private final LinkedHashMap<Object, Object> map;

	/**
	 * @param max 최대 항목 수
	 */
	public LRUCache(int max) {
		this.max	= max;
		this.map	= new LinkedHashMap<Object, Object>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
				return size() > LRUCache.this.max;
			}
		};
	}

	public synchronized boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	/**
	 * @return 키에 해당하는 값, 없으면 null
	 */
	public synchronized Object get(Object key) {
		return map.get(key);
	}

	/**
	 * 넣거나 바꾼다.
	 * @return 이전 값, 없었으면 null
	 */
	public synchronized Object put(Object key, Object value) {
		return map.put(key, value);
	}

	/**
	 * 키가 없으면 넣고, 있으면 값을 바꾼다.
	 */
	public synchronized void update(Object key, Object value) {
		map.put(key, value);
	}

	/**
	 * @return 지운 값, 없었으면 null
	 */
	public synchronized Object remove(Object key) {
		return map.remove(key);
	}

	public synchronized void clear() {
		map.clear();
	}

	/**
	 * 호출 시점의 키 목록 (가장 오래 쓰이지 않은 것부터). 이후의 변경은 반영되지 않는다.
	 * @return 키의 Iterator
	 */
	public synchronized Iterator<Object> keySet() {
		return new ArrayList<Object>(map.keySet()).iterator();
	}
}
