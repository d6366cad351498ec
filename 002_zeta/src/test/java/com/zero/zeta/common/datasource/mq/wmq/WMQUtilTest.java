package com.zero.zeta.common.datasource.mq.wmq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.mq.MQMessage;

import org.junit.Test;

/**
 * WMQUtil 이 큐 매니저 stand-in (stubs/) 위에서 송수신하는지 본다.
 */
public class WMQUtilTest {
	/**
	 * Correlation ids are 24 bytes, zero-filled after the text. The copy uses s.length(), which
	 * matches the byte count only for ASCII ids like these.
	 */
	private static byte[] id(String s) {
		byte[] id = new byte[24];
		System.arraycopy(s.getBytes(), 0, id, 0, s.length());
		return id;
	}

	@Test
	public void putThenGetByCorrelationId() throws Exception {
		byte[] first = WMQUtil.putMessagetoMQ("QM.PUT", "IN.Q", 60, 1208, id("CORR-A"), "REPLY.Q ", " QM.REPLY", "첫 메시지".getBytes(), null);
		byte[] second = WMQUtil.putMessagetoMQ("QM.PUT", "IN.Q", 0, 0, id("CORR-B"), "", "", "second message".getBytes(), null);

		// CORR-B is fetched before CORR-A, which was put first, so the match must be by
		// correlation id rather than arrival order.
		MQMessage got = WMQUtil.getMQMessageFromMQ("QM.PUT", "IN.Q", 1000, id("CORR-B"), null);
		assertArrayEquals(second, got.messageId);
		assertArrayEquals("second message".getBytes(), WMQUtil.getMessageByte(got));

		got = WMQUtil.getMQMessageFromMQ("QM.PUT", "IN.Q", 1000, id("CORR-A"), null);
		assertArrayEquals(first, got.messageId);
		// The reply names were put with leading or trailing spaces and come back without them.
		assertEquals("REPLY.Q", got.replyToQueueName);
		assertEquals("QM.REPLY", got.replyToQueueManagerName);
		assertEquals(1208, got.characterSet);
		assertArrayEquals("첫 메시지".getBytes(), WMQUtil.getMessageByte(got));
	}

	@Test
	public void putMQMessageThenGetByCorrelationId() throws Exception {
		MQMessage message = new MQMessage();
		message.correlationId = id("CORR-C");
		// This checks a 3000-byte body, put as a whole MQMessage, round-trips unchanged.
		message.write(new byte[3000]);
		byte[] messageId = WMQUtil.putMQMessagetoMQ("QM.PUT.MQMESSAGE", "IN.Q", message, null);

		MQMessage got = WMQUtil.getMQMessageFromMQ("QM.PUT.MQMESSAGE", "IN.Q", 1000, id("CORR-C"), null);
		assertArrayEquals(messageId, got.messageId);
		assertArrayEquals(new byte[3000], WMQUtil.getMessageByte(got));
	}

	@Test
	public void getOnEmptyQueueGivesNull() throws Exception {
		// Nothing is put to QM.EMPTY, so both waits, 300 and 0, end with null.
		assertNull(WMQUtil.getMessageFromMQ("QM.EMPTY", "IN.Q", 300, null, null));
		assertNull(WMQUtil.getMQMessageFromMQ("QM.EMPTY", "IN.Q", 0, id("CORR-D"), null));
	}
}
