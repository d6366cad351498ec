package com.zero.zeta.common.util.dataset;

import java.util.Vector;

/**
 * <pre>
 * 스레드 간에 객체를 넘기는 FIFO 큐.
 * put 으로 뒤에 넣고, pull 은 비어 있으면 들어올 때까지 기다렸다가 맨 앞을 꺼내며,
 * get 은 기다리지 않고 맨 앞을 꺼낸다 (비어 있으면 null).
 * release 이후에는 더 기다리지 않는다 : 남은 것은 꺼내 주고, 비어 있으면 InterruptedException.
 * Vector 를 상속하므로 Vector 의 메소드(insertElementAt 등)도 같은 잠금(this) 아래에서 동작한다.
 * </pre>
 */
public class Queue extends Vector<Object> {

	private static final long serialVersionUID = 1L;

	private boolean released	= false;

	public Queue() {
		super();
	}

	/**
	 * 큐의 맨 뒤에 넣고, 기다리는 pull 하나를 깨운다.
	 * @param object 넣을 객체
	 */
	public synchronized void put(Object object) {
		addElement(object);
		notify();
	}

	/**
	 * 큐의 맨 앞을 꺼낸다. 비어 있으면 들어올 때까지 기다린다.
	 * @return 맨 앞의 객체
	 * @throws InterruptedException release 되었거나 기다리는 스레드가 interrupt 된 경우
	 */
	public synchronized Object pull() throws InterruptedException {
		while (isEmpty()) {
			if (released) {
				throw new InterruptedException("Queue released.");
			}
			wait();
		}
		return remove(0);
	}

	/**
	 * 기다리지 않고 큐의 맨 앞을 꺼낸다.
	 * @return 맨 앞의 객체, 비어 있으면 null
	 */
	public synchronized Object get() {
		if (isEmpty()) {
			return null;
		}
		return remove(0);
	}

	/**
	 * 기다리고 있는 모든 pull 을 깨운다 (InterruptedException 으로 끝난다).
	 * 이후의 pull 도 큐가 비어 있으면 기다리지 않고 InterruptedException 을 낸다.
	 */
	public synchronized void release() {
		released = true;
		notifyAll();
	}
}
