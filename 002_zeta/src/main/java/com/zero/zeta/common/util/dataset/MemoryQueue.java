package com.zero.zeta.common.util.dataset;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * <pre>
 * uid 로 찾아 꺼낼 수 있는 메모리 큐. 스레드에 안전하다.
 * 넣은 순서를 지키며, 맨 앞 또는 특정 uid 의 데이터를 꺼낸다 (꺼내면 큐에서 빠진다).
 * 같은 uid 로 다시 넣으면 이전 데이터를 바꾸고 맨 뒤로 간다.
 * expireLimit(ms) 가 0 보다 크면, 넣은 지 그보다 오래된 데이터는 꺼내기 전에 버린다.
 * release 이후에는 더 기다리지 않는다 : 있는 데이터는 꺼내 주고, 없으면 InterruptedException.
 * </pre>
 */
public class MemoryQueue {

	private final LinkedHashMap<String, Entry> entries	= new LinkedHashMap<String, Entry>();
	private int expireLimit								= 0;
	private boolean released							= false;

	public MemoryQueue() {
	}

	/**
	 * @param expireLimit 데이터의 유효 시간 (ms). 0 이하이면 버리지 않는다.
	 */
	public synchronized void setExpireLimit(int expireLimit) {
		this.expireLimit = expireLimit;
	}

	/**
	 * 데이터를 맨 뒤에 넣는다. uid 가 없으면 새로 만들어 데이터에 붙인다.
	 * @param data 넣을 데이터
	 * @return 데이터의 uid
	 */
	public synchronized String put(MemoryData data) {
		String uid = data.getUid();
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			data.setUid(uid);
		}
		entries.remove(uid);
		entries.put(uid, new Entry(data));
		notifyAll();
		return uid;
	}

	/**
	 * @param uid 붙일 uid, null 이면 새로 만든다
	 * @param data 넣을 바이트 배열
	 * @return 데이터의 uid
	 */
	public String put(String uid, byte[] data) {
		MemoryData memoryData = new MemoryData(data);
		memoryData.setUid(uid);
		return put(memoryData);
	}

	/**
	 * @param data 넣을 바이트 배열
	 * @return 새로 만든 uid
	 */
	public String put(byte[] data) {
		return put(null, data);
	}

	/**
	 * 데이터를 꺼낸다. 없으면 들어올 때까지 timeout 만큼 기다린다.
	 * @param uid 꺼낼 데이터의 uid, null 이면 맨 앞
	 * @param timeout 기다릴 시간 (ms). 음수(-1)이면 끝없이, 0 이면 기다리지 않는다.
	 * @return 꺼낸 데이터, 시간 안에 없으면 null
	 * @throws InterruptedException release 되었거나 기다리는 스레드가 interrupt 된 경우
	 */
	public synchronized MemoryData get(String uid, int timeout) throws InterruptedException {
		long deadline = System.nanoTime() + timeout * 1000000L;
		while (true) {
			MemoryData data = take(uid);
			if (data != null) {
				return data;
			}
			if (released) {
				throw new InterruptedException("Queue released.");
			}
			if (timeout < 0) {
				wait();
			} else {
				long rest = (deadline - System.nanoTime()) / 1000000L;
				if (rest <= 0) {
					return null;
				}
				wait(rest);
			}
		}
	}

	/**
	 * 기다리지 않고 맨 앞의 데이터를 꺼낸다.
	 * @return 꺼낸 데이터, 비어 있으면 null
	 * @throws InterruptedException 호출한 스레드가 이미 interrupt 된 경우
	 */
	public synchronized MemoryData poll() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		return take(null);
	}

	/**
	 * 기다리고 있는 모든 get 을 깨운다 (InterruptedException 으로 끝난다).
	 * 이후의 get 도 꺼낼 데이터가 없으면 기다리지 않고 InterruptedException 을 낸다.
	 */
	public synchronized void release() {
		released = true;
		notifyAll();
	}

	/*
	 * 오래된 데이터를 버린 뒤, uid (null 이면 맨 앞) 의 데이터를 큐에서 빼서 돌려준다.
	 */
	private MemoryData take(String uid) {
		expire();
		Entry entry = null;
		if (uid == null) {
			Iterator<Entry> it = entries.values().iterator();
			if (it.hasNext()) {
				entry = it.next();
				it.remove();
			}
		} else {
			entry = entries.remove(uid);
		}
		return entry == null ? null : entry.data;
	}

	/*
	 * 넣은 순서대로 시간이 늘어나므로, 앞에서부터 유효 시간이 지난 것만 버린다.
	 */
	private void expire() {
		if (expireLimit <= 0) {
			return;
		}
		long now = System.nanoTime();
		Iterator<Entry> it = entries.values().iterator();
		while (it.hasNext()) {
			if (now - it.next().time > expireLimit * 1000000L) {
				it.remove();
			} else {
				break;
			}
		}
	}

	private static class Entry {
		private final MemoryData data;
		private final long time = System.nanoTime();

		private Entry(MemoryData data) {
			this.data = data;
		}
	}
}
