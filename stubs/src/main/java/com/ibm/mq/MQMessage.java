/*
 * Stands in for an IBM MQ queue manager (tests only; the real client is the build dependency).
 */
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * MQ 메시지: 메시지 기술자 필드와 커서를 가진 데이터
 */
public class MQMessage {
	public byte[] messageId = new byte[24];
	public byte[] correlationId = new byte[24];
	public String format = "        ";
	public int characterSet;
	public int expiry = -1;
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";

	private byte[] data = new byte[0];
	private int cursor;

	/**
	 * 커서 위치에 쓰고 커서를 그 뒤로 옮긴다.
	 */
	public void write(byte[] b) throws IOException {
		byte[] grown = Arrays.copyOf(data, Math.max(data.length, cursor + b.length));
		System.arraycopy(b, 0, grown, cursor, b.length);
		data = grown;
		cursor += b.length;
	}

	/**
	 * 커서 뒤에 남은 바이트 수
	 */
	public int getDataLength() throws IOException {
		return data.length - cursor;
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		if (len > getDataLength()) {
			throw new EOFException();
		}
		System.arraycopy(data, cursor, b, off, len);
		cursor += len;
	}

	/**
	 * 필드와 데이터를 target에 옮겨 적는다 (커서는 처음).
	 */
	void copyTo(MQMessage target) {
		target.messageId = messageId.clone();
		target.correlationId = correlationId.clone();
		target.format = format;
		target.characterSet = characterSet;
		target.expiry = expiry;
		target.replyToQueueName = replyToQueueName;
		target.replyToQueueManagerName = replyToQueueManagerName;
		target.data = data.clone();
		target.cursor = 0;
	}
}
