package com.zero.zeta.common.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;

import org.junit.Test;

import com.zero.zeta.common.util.dataset.TransactionQueue;

public class FlowStreamTest {

	@Test
	public void inFlowQueuesEachChunkAsReadAndEndsAtEndOfStream() throws Exception {
		TransactionQueue queue = new TransactionQueue();
		InFlowStream in = new InFlowStream(new ByteArrayInputStream("abcde".getBytes()), queue, InetAddress.getLoopbackAddress());
		// With a 2-byte buffer "abcde" is read as "ab", "cd", "e", each queued as its own chunk.
		in.setReadBufferSize(2);
		in.start();
		try {
			// End of the stream ends the thread; join waits at most 2 seconds.
			in.join(2000);
			assertEquals("ab", new String((byte[]) queue.receive()));
			assertEquals("cd", new String((byte[]) queue.receive()));
			assertEquals("e", new String((byte[]) queue.receive()));
			assertFalse(in.isAlive());
		} finally {
			in.shutdown();
		}
	}

	@Test
	public void outFlowPutsBackWhatItCouldNotWrite() throws Exception {
		TransactionQueue queue = new TransactionQueue();
		queue.send("abc".getBytes());
		// 연결되지 않은 pipe 에는 쓸 수 없다
		OutFlowStream out = new OutFlowStream(new PipedOutputStream(), queue, InetAddress.getLoopbackAddress());
		out.start();
		out.join(5000);
		assertFalse(out.isAlive());
		assertEquals("abc", new String((byte[]) queue.receive()));
	}
}
