package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.dataset.LRUCache;
import com.zero.zeta.common.util.dataset.Queue;
import com.zero.zeta.common.util.string.StreamTokenizer;
import com.zero.zeta.common.xml.XMLPath;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EDIMessageBuilder2 extends AbstractMessageBuilder {

	public class Tree<T> {
		private Node<T> root;

		public Tree(T rootData) {
			root = new Node<T>();
			root.data = rootData;
			root.children = new ArrayList<Node<T>>();
		}

		public class Node<T> {
			private T data;
			private Node<T> parent;
			private List<Node<T>> children;
		}
	}

	/**
	 * 주어진 <code>InputStream</code> 또는 <code>StreamTokenizer</code>에서 <code>EDI</code> 세그먼트를 읽어 UNH ~ UNT 사이의 세그먼트들을
	 * 첫 번째 자식 <code>Message</code>의 레코드로 설정한다.
	 *
	 * @param message
	 *            MESSAGE 구조
	 * @param object
	 *            변환할 데이터
	 * @param properties
	 *            변환에 필요한 특정 Property 정보
	 * @return Message 객체
	 * 
	 * @throws MessageException
	 *             변환 에러 발생시.
	 */
	@Override
	public Node parse(Node message, Object object, Map properties) throws MessageException {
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
				if ((streamLength = stream.read()) <= 0) {
					throw new ParsingException("Actual field length is different from expected field length.  expected : " + streamLength + ", Node Name :" + message.getName());
				}
				stream.reset();
			} catch (IOException e) {
				throw new ParsingException(e);
			}

			record = new StreamTokenizer(stream, recordSeparator);

		} else if (object instanceof StreamTokenizer) {
			record = (StreamTokenizer) object;
		} else {
			throw new ParsingException("Object [" + object.getClass().getName() + "] Not Supported.");
		}

		// Every UNH..UNT group is stored in the first child, which must be a Message.
		Message currentMessage = (Message) message.getChild(0);
		{
			System.out.println("MESSAGE [" + currentMessage.getName() + "]");
		}
		try {
			if (!(message instanceof Message)) {
				return message;
			}
			Queue currentList = null;
			boolean first = true;
			while (record.hasNext()) {
				// All segments are decoded with the first child's encoding.
				String line = new String(record.next(), Charset.forName(currentMessage.getEncoding()));
				// UNT is not queued. The first group fills the existing record, and each later one
				// adds a record first.
				if (line.startsWith("UNB") || line.startsWith("UNZ")) {
					// do noting..
				} else if (line.startsWith("UNH")) {
					currentList = new Queue();
				} else if (line.startsWith("UNT")) {
					if (first) {
						first = false;
					} else {
						currentMessage.createRecord();
					}
					setEDIListToMessage(currentList, currentMessage);
				} else if (currentList != null) { // UNH 앞의 서비스 세그먼트(UNA, UNG 등)는 건너뛴다
					currentList.put(line);
				}
			}
			return message;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * <code>EDI</code> 형태로의 변환은 구현되어 있지 않으며 <code>null</code>을 반환한다.
	 *
	 * @param message
	 *            MESSAGE 구조
	 * @param properties
	 *            변환에 필요한 특정 Property 정보
	 * @return null
	 * 
	 * @throws MessageException
	 *             변환 에러 발생시.
	 */
	@Override
	public byte[] convert(Node message, Map properties) throws MessageException {
		return null;
	}

	/*
	 * 메세지 안의 필드들과 EDI Record를 비교하여 다음과 같이 처리한다.
	 * 레코드가 필드의 경로로 시작하면 해당 레코드에서 값을 구하고, 아니면 캐시에 저장된 같은 경로의 레코드에서 값을 구한다.
	 * 자식 Message는 재귀적으로 처리한다.
	 */

	public void setEDIListToMessage(Queue ediRecord, Message message) throws ParsingException {
		setEDIListToMessage(ediRecord, message, 0);
	}

	public void setEDIListToMessage(Queue ediRecord, Message message, int dept) throws ParsingException {
		// The iterator is created once, so each child is visited at most once across all segments.
		Iterator<Node> childIter = message.getChildren().iterator();
		int fieldCount = message.getChildren().size();
		int matchedCount = 0;
		// The cache key is the first four characters of a segment, for example "BGM+", so every
		// queued segment needs at least four characters.
		LRUCache cache = new LRUCache(50);
		do {
			Object line = ediRecord.get();
			if (line == null) {
				break;
			}
			String currentLine = (String) line;
			cache.update(currentLine.substring(0, 4), currentLine);
			// 필드대로 처리. current Line 해당 row 의 데이터만 가지고 있는다. 여기서 loop를 돌린다..
			while (childIter.hasNext()) {
				Node child = childIter.next();
				if (child instanceof Field) {
					Field currentField = (Field) child;
					XMLPath path = new XMLPath(currentField.getPath());
					String pathStr = path.next(); // currentPath
					// 주어진 순서대로 Child 에 할당하기이기때문에, 순서가 매칭이 안되어서 무시하는 케이스가 있으므로, 캐쉬를 사용한다.
					if ("".equals(pathStr)) {
						// A field with an empty path is skipped and never counts as matched.
						continue;
					}
					if (currentLine.startsWith(pathStr)) {
						String currentData = parseString(path, currentLine);
						currentField.setData(currentData.getBytes(Charset.forName(currentField.getEncoding())));
						cache.update(pathStr, currentLine);
						{
							System.out.println(Util.pattenString("    ", dept) + "L : " + currentLine + " -> [" + currentField.getName() + "." + pathStr + "]");
						}
						matchedCount++;
						// A direct match uses up the segment, and the next segment continues with
						// the next child.
						break;
					} else if (cache.containsKey(pathStr)) {
						String currentData = parseString(path, (String) cache.get(pathStr));
						currentField.setData(currentData.getBytes(Charset.forName(currentField.getEncoding())));
						{
							System.out.println(Util.pattenString("    ", dept) + "C : " + cache.get(pathStr) + " -> [" + currentField.getName() + "." + pathStr + "]");
						}
						matchedCount++;
					}
				} else if (child instanceof Message) {
					// The segment is pushed back so the child Message reads it first.
					ediRecord.insertElementAt(line, 0);
					Message currenMessage = (Message) child;
					setEDIListToMessage(ediRecord, currenMessage, dept + 1);
				}
			}
			// 매칭된 개수가 필드 개수에 이를 때까지 처리하고 빠져나감.
		} while (fieldCount > matchedCount);
		cache.clear();
		cache = null;
	}

	/**
	 * The caller has already consumed the first path step. Each "+" or ":" step moves one element
	 * forward. The result is the element after the last step, or the last one taken when none
	 * follows. Any error gives "".
	 */
	public String parseString(XMLPath path, String data) {
		if("".equals(path.getPathSrc())) {
			return "";
		}
		try {
		Iterator<String> tk = Arrays.asList(data.split("[+:]", -1)).iterator(); // 빈 데이터 요소도 자리를 지킨다
		String startWith = tk.next();
		String ele = null;
		while (path.hasNext()) {
			String currentPath = path.next(); // currentPath
			if ("+".equals(currentPath)) {
				ele = tk.next();
			} else if (":".equals(currentPath)) {
				ele = tk.next();
			} else if (currentPath.startsWith("@SUBSTR")) {
				ele = tk.next();
				if (currentPath.indexOf(",") > -1) {
					String start = currentPath.substring(currentPath.indexOf("(") + 1, currentPath.indexOf(","));
					String end = currentPath.substring(currentPath.indexOf(",") + 1, currentPath.indexOf(")"));
					int startInt = Integer.parseInt(start);
					int endInt = Integer.parseInt(end);
					return ele.substring(startInt, endInt);
				} else {
					String start = currentPath.substring(currentPath.indexOf("(") + 1, currentPath.indexOf(")"));
					int startInt = Integer.parseInt(start);
					return ele.substring(startInt); // 시작위치부터 끝까지.
				}
			}
		}
		if (tk.hasNext()) {
			return tk.next();
		} else {
			return ele;
		}
		
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("ERROR Path ["+ path.toString()+ "] Data [" + data + "]");
			return "";
		}
	}
}
