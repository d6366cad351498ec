package com.zero.zeta.common.util.dataset;

import java.util.LinkedList;

/**
 * <pre>
 * 꺼낸 것을 되돌릴 수 있는 FIFO 큐. 스레드에 안전하다.
 * send 로 뒤에 넣고, receive 는 비어 있으면 들어올 때까지 기다렸다가 맨 앞을 꺼낸다.
 * receive 로 꺼낸 것은 그 스레드가 commit 할 때까지 보류되며,
 * rollback 하면 보류된 것을 (꺼낸 순서대로) 큐의 맨 앞에 되돌린다.
 * </pre>
 */
public class TransactionQueue {

	private final LinkedList<Object> queue					= new LinkedList<Object>();
	private final ThreadLocal<LinkedList<Object>> received	= new ThreadLocal<LinkedList<Object>>() {
		protected LinkedList<Object> initialValue() {
			return new LinkedList<Object>();
		}
	};

	public TransactionQueue() {
	}

	/**
	 * 큐의 맨 뒤에 넣고, 기다리는 receive 하나를 깨운다.
	 * @param object 넣을 객체
	 */
	public synchronized void send(Object object) {
		queue.addLast(object);
		notify();
	}

	/**
	 * 큐의 맨 앞을 꺼낸다. 비어 있으면 들어올 때까지 기다린다.
	 * 꺼낸 것은 commit 또는 rollback 할 때까지 이 스레드의 보류 목록에 남는다.
	 * @return 맨 앞의 객체
	 * @throws InterruptedException 기다리는 스레드가 interrupt 된 경우
	 */
	public synchronized Object receive() throws InterruptedException {
		while (queue.isEmpty()) {
			wait();
		}
		Object object = queue.removeFirst();
		received.get().addLast(object);
		return object;
	}

	/**
	 * 이 스레드가 receive 로 꺼낸 것을 확정한다.
	 */
	public void commit() {
		received.get().clear();
	}

	/**
	 * 이 스레드가 commit 하지 않고 꺼낸 것을 큐의 맨 앞에 되돌린다.
	 */
	public synchronized void rollback() {
		LinkedList<Object> pending = received.get();
		if (pending.isEmpty()) {
			return;
		}
		queue.addAll(0, pending);
		pending.clear();
		notifyAll();
	}
}
