/*
 * Stands in for an IBM MQ queue manager (tests only; the real client is the build dependency).
 */
package com.ibm.mq;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 큐 매니저의 이름 붙은 FIFO 목록 하나를 여는 핸들
 */
public class MQQueue {
	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final LinkedList<MQMessage> messages;
	/* syncpoint 로 가져가 아직 commit 되지 않은 메시지 */
	private final LinkedList<MQMessage> taken = new LinkedList<MQMessage>();

	MQQueue(LinkedList<MQMessage> messages) {
		this.messages = messages;
	}

	/**
	 * 새 24 byte 메시지 ID를 message에 주고, 그 사본을 큐 끝에 넣는다.
	 */
	public void put(MQMessage message, MQPutMessageOptions putMessageOptions) throws MQException {
		ByteBuffer id = ByteBuffer.allocate(24);
		id.put("AMQ ".getBytes()).putLong(System.currentTimeMillis()).putLong(SEQUENCE.incrementAndGet());
		message.messageId = id.array();
		MQMessage stored = new MQMessage();
		message.copyTo(stored);
		synchronized (messages) {
			messages.addLast(stored);
			messages.notifyAll();
		}
	}

	/**
	 * 맞는 첫 메시지를 꺼내 message에 옮겨 적는다. MQGMO_WAIT 이면 waitInterval(ms)까지 기다리고,
	 * MQMO_MATCH_CORREL_ID 이면 message.correlationId 가 같은 것만 고른다.
	 */
	public void get(MQMessage message, MQGetMessageOptions getMessageOptions) throws MQException {
		boolean match = (getMessageOptions.matchOptions & MQC.MQMO_MATCH_CORREL_ID) != 0;
		boolean wait = (getMessageOptions.options & MQC.MQGMO_WAIT) != 0;
		boolean unlimited = wait && getMessageOptions.waitInterval == MQC.MQWI_UNLIMITED;
		long end = System.currentTimeMillis() + getMessageOptions.waitInterval;
		synchronized (messages) {
			while (true) {
				for (Iterator<MQMessage> i = messages.iterator(); i.hasNext();) {
					MQMessage stored = i.next();
					if (!match || Arrays.equals(stored.correlationId, message.correlationId)) {
						i.remove();
						if ((getMessageOptions.options & MQC.MQGMO_SYNCPOINT) != 0) {
							taken.add(stored);
						}
						stored.copyTo(message);
						return;
					}
				}
				long left = end - System.currentTimeMillis();
				if (!wait || (!unlimited && left <= 0)) {
					throw new MQException(MQException.MQCC_FAILED, MQException.MQRC_NO_MSG_AVAILABLE, this);
				}
				try {
					messages.wait(unlimited ? 0 : left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new MQException(MQException.MQCC_FAILED, MQException.MQRC_NO_MSG_AVAILABLE, this);
				}
			}
		}
	}

	public void close() throws MQException {
	}

	/**
	 * commit: syncpoint 로 가져간 메시지를 확정한다.
	 */
	void commit() {
		synchronized (messages) {
			taken.clear();
		}
	}

	/**
	 * commit 되지 않은 메시지를 원래 순서대로 큐 앞에 되돌린다.
	 */
	void backout() {
		synchronized (messages) {
			messages.addAll(0, taken);
			taken.clear();
			messages.notifyAll();
		}
	}
}
