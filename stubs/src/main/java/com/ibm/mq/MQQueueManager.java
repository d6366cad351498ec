/*
 * Stands in for an IBM MQ queue manager (tests only; the real client is the build dependency).
 * Queues live in memory and are shared by every MQQueueManager of the same name in this JVM.
 */
package com.ibm.mq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 메모리 큐 매니저에 대한 연결. 이름이 같으면 같은 큐들을 본다.
 */
public class MQQueueManager {
	private static final Map<String, Map<String, LinkedList<MQMessage>>> MANAGERS = new HashMap<String, Map<String, LinkedList<MQMessage>>>();

	private final Map<String, LinkedList<MQMessage>> queues;
	private final List<MQQueue> accessed = new ArrayList<MQQueue>();

	public MQQueueManager(String queueManagerName) throws MQException {
		synchronized (MANAGERS) {
			Map<String, LinkedList<MQMessage>> found = MANAGERS.get(queueManagerName);
			if (found == null) {
				found = new HashMap<String, LinkedList<MQMessage>>();
				MANAGERS.put(queueManagerName, found);
			}
			queues = found;
		}
	}

	/**
	 * 이름의 큐를 연다 (없으면 만든다).
	 */
	public synchronized MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		LinkedList<MQMessage> messages;
		synchronized (queues) {
			messages = queues.get(queueName);
			if (messages == null) {
				messages = new LinkedList<MQMessage>();
				queues.put(queueName, messages);
			}
		}
		MQQueue queue = new MQQueue(messages);
		accessed.add(queue);
		return queue;
	}

	public synchronized void commit() throws MQException {
		for (MQQueue queue : accessed) {
			queue.commit();
		}
	}

	/**
	 * commit 되지 않은 syncpoint get 을 되돌린다.
	 */
	public synchronized void close() throws MQException {
		for (MQQueue queue : accessed) {
			queue.backout();
		}
		accessed.clear();
	}

	public void disconnect() throws MQException {
		close();
	}
}
