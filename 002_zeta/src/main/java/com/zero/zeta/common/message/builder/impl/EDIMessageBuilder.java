/*
 * Reads EDI segments, split on the apostrophe terminator, into a Message tree. parse wraps a
 * stream that lacks mark support, checks that it is not empty and tokenizes it, or it takes a
 * tokenizer given directly. It then passes each top-level child to getEDIValue. getEDIValue
 * recurses through nested messages and, for each field, searches forward for a matching segment,
 * using mark and reset so that a failed search leaves the position unchanged.
 */
package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.dataset.LRUCache;
import com.zero.zeta.common.util.dataset.Queue;
import com.zero.zeta.common.util.string.StreamTokenizer;
import com.zero.zeta.common.xml.XMLPath;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class EDIMessageBuilder extends AbstractMessageBuilder {

	private LRUCache cache = new LRUCache(500);

	/**
	 * 주어진 <code>InputStream</code> 또는 <code>StreamTokenizer</code>의 <code>EDI</code> 세그먼트를 읽어 <code>Message</code>의 자식 노드에 값을 설정한다.
	 *
	 * @param message
	 *            MESSAGE 구조
	 * @param object
	 *            변환할 데이터
	 * @param properties
	 *            변환에 필요한 특정 Property 정보
	 * @return Message 객체
	 * 
	 * @throws ParsingException
	 *             변환 에러 발생시.
	 */
	@Override
	public Node parse(Node message, Object object, Map properties) throws ParsingException {
		byte[] recordSeparator = "'".getBytes();

		StreamTokenizer record = null;
		InputStream stream = null;
		if (object instanceof InputStream) {
			stream = (InputStream) object;
			if (!stream.markSupported()) {
				stream = new BufferedInputStream(stream);
			}

			int streamLength = 0;
			try {
				stream.mark(Integer.MAX_VALUE); // StreamTokenizer 는 이 위치로 되돌아가 다시 읽는다
				// One byte is read to reject an empty stream or one that starts with a zero byte.
				// reset then returns to the mark.
				if ((streamLength = stream.read()) <= 0) {
					throw new ParsingException("Actual field length is different from expected field length.  expected : " + streamLength + ", Node Name :" + message.getName());
				}
				stream.reset();
			} catch (IOException e) {
				throw new ParsingException(e);
			}

			record = new StreamTokenizer(stream, recordSeparator);

		} else if (object instanceof StreamTokenizer) {
			// A tokenizer passed in is used as it stands, so the search starts from its current
			// position.
			record = (StreamTokenizer) object;
		} else {
			throw new ParsingException("Object [" + object.getClass().getName() + "] Not Supported.");
		}

		Message currentMessage = null;
		try {
			if (!(message instanceof Message)) {
				return message;
			}
			currentMessage = (Message) message;

			Iterator<Node> msgIter = currentMessage.getChildren().iterator();
			while (msgIter.hasNext()) {
				Node current = msgIter.next();
				getEDIValue(current, record);
			}

			return currentMessage;
		} catch (Exception e) {
			throw new ParsingException(e);

		}
	}

	private boolean getEDIValue(Node node, StreamTokenizer record) throws IOException {
		boolean result = false;
		if (node instanceof Message) {
			Message message = (Message) node;
			boolean hasRow = false;
			// Each pass fills one row and then looks ahead. A segment that starts with this
			// message's record separator opens a new row through createRecord. A segment that
			// starts with the parent's separator, or the end of the data, stops the loop. reset
			// runs in both cases, and the parent must be a Message.
			do {
				Iterator<Node> childIter = message.getChildren().iterator();
				while (childIter.hasNext()) {
					Node childNode = childIter.next();
					getEDIValue(childNode, record);

				}
				// An empty record separator marks a message that is filled only once.
				if ("".equals(message.getRecordSeparator())) {
					result = true;
					break;
				}
				record.mark();
				while (record.hasNext()) {
					String line = new String(record.next());
					{
						System.out.println(" SEARCHING [" + message.getRecordSeparator() + "] FROM [" + line + "]");
					}
					if (line.startsWith(message.getRecordSeparator())) {
						hasRow = true;
						break;
					} else if (line.startsWith(((Message) message.getParent()).getRecordSeparator())) {
						hasRow = false;
						break;
					}
				}
				if (!hasRow) {
					record.reset();
					result = true;
					break;
				} else {
					message.createRecord();
					record.reset();
				}
				hasRow = false;
			} while (true);
		} else if (node instanceof Field) {
			Field field = (Field) node;
			// Only the first step of the path is used, as a segment prefix, and the whole matching
			// segment is stored as the field's data.
			XMLPath xpath = new XMLPath(field.getPath());
			while (true) {
				String startWith = xpath.next();
				record.mark();
				while (record.hasNext()) {
					String currentRecord = new String(record.next(), field.getEncoding());
					{
						System.out.println("STR::SW [" + startWith + "] [" + currentRecord + "]");
					}
					// On a match this branch calls cancel instead of reset. The search also stops
					// at a segment that starts with the parent message's non-empty record
					// separator.
					if (currentRecord.startsWith(startWith)) {
						field.setData(currentRecord.getBytes(field.getEncoding()));
						result = true;
						record.cancel();
						break;
					} else if (!"".equals(((Message) field.getParent()).getRecordSeparator()) && currentRecord.startsWith(((Message) field.getParent()).getRecordSeparator())) {
						result = false;
						record.reset();
						break;
					}
				}
				if (!result) {
					// 찾지 못한 세그먼트는 다음 필드가 찾을 자리를 넘기지 않는다
					record.reset();
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Collects the segments after UNH+, up to and including UNT+, into the queue. It returns true
	 * only if UNT+ was reached.
	 */
	private boolean setEDIRecordToQueue(Queue queue, StreamTokenizer record) {
		boolean result = false;
		String currentRecord = "";
		boolean putstart = false;
		while (record.hasNext()) {
			currentRecord = new String(record.next());
			if (currentRecord.startsWith("UNH+")) {
				putstart = true;
			} else if (currentRecord.startsWith("UNT+")) {
				queue.put(currentRecord);
				putstart = false;
				result = true;
				break;
			} else if (putstart) {
				queue.put(currentRecord);
			}
		}

		return result;
	}

	/**
	 * <code>EDI</code> 형태로의 변환은 구현되어 있지 않으며 빈 바이트 배열을 반환한다.
	 *
	 * @param message
	 *            MESSAGE 구조
	 * @param properties
	 *            변환에 필요한 특정 Property 정보
	 * @return byte[] 빈 바이트 배열
	 * 
	 * @throws ParsingException
	 *             변환 에러 발생시.
	 */
	@Override
	public byte[] convert(Node message, Map properties) throws ParsingException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		return baos.toByteArray();
	}
}
