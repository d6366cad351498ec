package com.zero.zeta.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zero.zeta.common.util.dataset.MemoryData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MemoryQueueFactoryTest {

	/**
	 * The factory is a shared singleton, so each test removes its queues in finally.
	 */
	private final MemoryQueueFactory factory = MemoryQueueFactory.getInstance();

	@Test
	public void replyIsTakenByTheUidOfItsRequest() throws Exception {
		factory.createQueue("test.input");
		factory.createQueue("test.output");
		Thread reply = new Thread() {
			public void run() {
				try {
					MemoryData request = factory.get("test.input");
					request.setData((new String(request.getData()) + "_RESPONSE").getBytes());
					factory.put("test.output", request);
				} catch (MemoryQueueException e) {
					e.printStackTrace();
				}
			}
		};
		reply.start();
		try {
			String uid = factory.put("test.input", new MemoryData("TEST_MESSAGE".getBytes()));
			// A reply with another uid sits in the same queue, so the uid lookup must pass over
			// it.
			factory.put("test.output", "OTHER".getBytes(), "other-uid");

			// Waits up to 5000 ms for the reply with the request's uid. Once taken, it is gone, so
			// the 50 ms call returns null.
			assertEquals("TEST_MESSAGE_RESPONSE", new String(factory.get("test.output", uid, 5000).getData()));
			assertNull(factory.get("test.output", uid, 50));
			// A plain get still takes the message the uid lookup skipped.
			assertEquals("OTHER", new String(factory.get("test.output").getData()));
		} finally {
			reply.join(5000);
			factory.removeQueue("test.input");
			factory.removeQueue("test.output");
		}
	}

	@Test
	public void removingOrReleasingAQueueEndsTheGetsWaitingOnIt() throws Exception {
		final List<Integer> errors = new ArrayList<Integer>();
		List<Thread> waiting = new ArrayList<Thread>();
		for (final String name : new String[] { "test.removed", "test.released1", "test.released2" }) {
			factory.createQueue(name);
			Thread t = new Thread() {
				public void run() {
					try {
						factory.get(name);
					} catch (MemoryQueueException e) {
						synchronized (errors) {
							errors.add(e.getErrorCode());
						}
					}
				}
			};
			t.start();
			waiting.add(t);
		}
		try {
			for (Thread t : waiting) {
				// Waits until each thread blocks inside get, so the remove or release is what ends
				// it.
				while (t.getState() != Thread.State.WAITING) {
					Thread.sleep(5);
				}
			}
			factory.removeQueue("test.removed");
			waiting.get(0).join(5000);
			assertFalse(waiting.get(0).isAlive());

			factory.releaseAll();
			for (Thread t : waiting) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
			// Each ended get throws error code 100: one from removeQueue, two from releaseAll.
			assertEquals("[100, 100, 100]", errors.toString());
		} finally {
			// Interrupts in case a join timed out, so no thread stays blocked.
			for (Thread t : waiting) {
				t.interrupt();
			}
			factory.removeQueue("test.released1");
			factory.removeQueue("test.released2");
		}
	}
}
