/*
 * Parses delimited text from an InputStream into a Message tree, and writes such a tree back out
 * as delimited bytes. parse splits the stream into records on the message's record separator and
 * splits each record into fields on its field separator. It fills the children by position and
 * adds a new row for each record after the first. A root message instead hands the same stream to
 * each child message in turn. Separators are written as text and pass through separatorConvert
 * before use in both directions.
 */
package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.message.ExtensionField;
import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.exception.NoDataException;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.string.ByteArrayTokenizer;
import com.zero.zeta.common.util.string.StreamTokenizer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSVMessageBuilder extends AbstractMessageBuilder {
	@Override
	public Node parse(Node message, Object object, Map properties) throws ParsingException {
		InputStream stream = null;
		if (object instanceof InputStream) {
			stream = (InputStream) object;
			Message currentMessage = null;

			byte[] recordBytes = null, fieldBytes = null;
			try {
				int streamLength = 0;
				// The first byte is read only to reject an empty stream (-1) or one that starts
				// with a zero byte. reset then puts that byte back, so the stream must support
				// reset to a position marked before this call.
				if ((streamLength = stream.read()) <= 0) {
					throw new ParsingException(
							"Actual field length is different from expected field length.  expected : " + streamLength + ", Node Name :" + message.getName());
				}
				stream.reset();

				if (!(message instanceof Message)) {
					return message;
				}

				currentMessage = (Message) message;

				if (!currentMessage.isRoot()) {
					// 레코드 분할
					byte[] recordSeparator = separatorConvert(currentMessage.getRecordSeparator()).getBytes();// 레코드구분자
					byte[] fieldSeparator = separatorConvert(currentMessage.getFieldSeparator()).getBytes();// 필드구분자

					StreamTokenizer recordTokenizer = new StreamTokenizer(stream, recordSeparator);
					// The first getRecordSkipCount() records are discarded before the data check,
					// so skipping every record also ends in NoDataException.
					for (int j = 0; j < currentMessage.getRecordSkipCount(); j++) {
						recordTokenizer.next();
					}

					if (!recordTokenizer.hasNext()) {
						throw new NoDataException("No Data");
					}

					// The message starts with one row, which the first record fills. Each later
					// record first calls createRecord, so three records leave three rows.
					boolean first = true;
	                while (recordTokenizer.hasNext()) { // 1. row 구분.
						recordBytes = recordTokenizer.next();
						// A null or empty record stops parsing and returns the rows filled so far,
						// without the field-count check.
						if(recordBytes == null || recordBytes.length == 0) {
							return message;
						}
						if (!first) {
							currentMessage.createRecord();
						}
						ByteArrayTokenizer fieldTokenizer = new ByteArrayTokenizer(recordBytes, fieldSeparator);
						List<Node> childList = (List) currentMessage.getChildren();
						int idx = 0;
						while (fieldTokenizer.hasNext()) { // 2. 필드 단위로 구하기.
							fieldBytes = fieldTokenizer.next();
							if(fieldBytes == null) {
								break;
							}
							try {// setData()가 구현되어 있지 않은 Field는 UnsupportedOperationException을 발생시키므로 해당 자식 노드를 직접 파싱한다.
								currentMessage.setChildData(idx, fieldBytes);
							} catch (UnsupportedOperationException operationException) {
								this.parse(currentMessage.getChild(idx), fieldBytes, properties);
							}
							idx++;
						}
						if (idx == 0) { // 2.1. 필드 인덱스가 0이면 필드가 없는거임. 에러로 처리.
							throw new ParsingException("Can NOT find the data separated by delimiters. The delimiter is [" + new String(fieldSeparator) + "]" + ", Node Name : " + currentMessage.getName());
						}
						// For example, with three child nodes, a record split into two fields
						// leaves idx at 2 and fails here.
						if (childList.size() != idx) { // 2.2. 필드 처리가 끝나고 필드크기와 기대되는 필드숫자와 일치하는지 여부.
							throw new ParsingException("Actual field count is different from expected field count. actual :" + idx + ", expected : " + childList.size()
									+ ", Node Name : " + currentMessage.getName() + ", Last Record data : " + getEncodedData(currentMessage.getEncoding(), recordBytes)
									+ ", Last Field data : " + getEncodedData(currentMessage.getEncoding(), fieldBytes));
						}
						first = false;
					}

				} else {

					// A root message holds no data itself. Each child must be a Message and is
					// parsed in turn from the same stream, each with its own separators.
					Iterator<Node> nodes = currentMessage.getChildren().iterator();
					while (nodes.hasNext()) {
						Node currentNode = nodes.next();
						if (!(currentNode instanceof Message)) {
							throw new ParsingException("Failed to parsing data. Specified node is NOT <Message> type." + "Node Name: " + currentNode.getName());
						}
						parse(currentNode, stream, properties);
					}
				}
			} catch (ParsingException e) {
				throw e;
			} catch (Exception e) {
				if (recordBytes != null) {
					String nodeInfo = (currentMessage == null) ? "[NULL]" : currentMessage.toString();
					String fieldData = null;
					String recordData = getEncodedData(currentMessage.getEncoding(), recordBytes);
					fieldData = getEncodedData(currentMessage.getEncoding(), fieldBytes);
					String msg = "Failed to parsig data. Node Information : " + nodeInfo + ", Last Record Data : " + recordData + ", Last Field Data : " + fieldData + "detail : "
							+ e.toString();
					throw new ParsingException(msg, e);
				} else {
					throw new ParsingException(" Data is NULL", e);
				}
			}

		} else {
			throw new ParsingException("Object [" + object.getClass().getName() + "] Not Supported.");
		}

		return message;
	}

	/**
	 * Escapes are resolved before the hex code. Null or empty input gives an empty string.
	 */
	public String separatorConvert(String source) {
		if (source == null) {
			return "";
		}
		if (source.length() == 0) {
			return "";
		}
		String result = "";
		result = separatorConvertHex(separatorConvertEscape(source));
		return result;
	}

	public String separatorConvertHex(String source) {
		if (source == null) {
			return "";
		}
		if (source.length() == 0) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		int startIdx = 0;
		int endIdx = 0;
		// Only the first ${0x code is converted, always as exactly two hex digits followed by one
		// skipped character. For a${0x7C}b, the text before it is a, 7C parses to 124 (|), the
		// brace at index 7 is skipped, and the result is a|b.
		if (source.indexOf("${0x") > -1 && source.indexOf("}") > -1) {
			startIdx = source.indexOf("${0x");
			buf.append(source.substring(endIdx, startIdx));
			startIdx = startIdx + "${0x".length();
			endIdx = startIdx + 2;
			String fix = source.substring(startIdx, endIdx);
			int fixInt = Integer.parseInt(fix, 16);
			buf.append((char) fixInt);

			startIdx = endIdx + 1;
			endIdx = source.length();
			buf.append(source.substring(startIdx, endIdx));
		} else {
			buf.append(source);
		}
		return buf.toString();
	}

	public String separatorConvertEscape(String source) {
		String result = "";
		if (source == null) {
			return "";
		}
		if (source.length() == 0) {
			return "";
		}

		// Each backslash consumes the next character. \n, \r and \t become control characters; \\,
		// \" and \' become the character itself; any other escaped character becomes a double
		// quote.
		for (int i = 0; i < source.length(); i++) {
			if (source.charAt(i) == '\\') {
				i++;
				switch (source.charAt(i)) {
				case '"':
					result += '"';
					break;
				case '\'':
					result += '\'';
					break;
				case '\\':
					result += '\\';
					break;
				case 'n':
					result += '\n';
					break;
				case 'r':
					result += '\r';
					break;
				case 't':
					result += '\t';
					break;
				default:
					result += '"';
					break;
				}
			} else {
				result += source.charAt(i);
			}
		}

		return result;
	}

	@Override
	public byte[] convert(Node message, Map properties) throws ParsingException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.convertInternal(message, baos, properties);
		return baos.toByteArray();
	}

	/**
	 * A Field writes its bytes, in the EXPORT_ENCODING property's encoding when that property is
	 * present. A Message ends every row, the last included, with the record separator, so rows a,b
	 * and c,d with separators , and \n give a,b\nc,d\n. Nested messages recurse inline, and
	 * ExtensionField writes nothing.
	 */
	private void convertInternal(Node node, ByteArrayOutputStream baos, Map properties) throws ParsingException {
		try {
			if (node instanceof Field) {
				if (properties.containsKey("EXPORT_ENCODING")) {
					baos.write(node.getData(properties.get("EXPORT_ENCODING").toString()));
				} else {
					baos.write(node.getData());
				}
			} else if (node instanceof Message) {
				Message currentMessage = (Message) node;
				String fieldSeparator = separatorConvert(currentMessage.getFieldSeparator());
				String recordSeparator = separatorConvert(currentMessage.getRecordSeparator());

				for (int j = 0; j < currentMessage.rowCount(); j++) {
					Iterator<Node> currentChildNodes = currentMessage.getChildren(j).iterator();
					// first becomes true after the first child, so a separator goes before every
					// child except the first.
					boolean first = false;
					while (currentChildNodes.hasNext()) {
						if (first) {
							baos.write(fieldSeparator.getBytes());
						}
						convertInternal(currentChildNodes.next(), baos, properties);
						first = true;
					}
					baos.write(recordSeparator.getBytes());
				}

			} else if (node instanceof ExtensionField) {

			}
		} catch (ParsingException e) {
			throw e;
		} catch (Exception e) {
			String nodeInfo = (node == null) ? "[NULL]" : node.getName();
			throw new ParsingException("Failed to convert data. Node name : " + nodeInfo + ", detail : " + e.toString(), e);
		}
	}

	/**
	 * Wraps the decoded bytes in brackets for error messages, and gives [NONE] when the encoding
	 * name is not supported.
	 */
	private String getEncodedData(String encoding, byte[] bytes) {
		String resultData = null;
		try {
			resultData = "[" + new String(bytes, encoding) + "]";
		} catch (UnsupportedEncodingException uee) {
			resultData = "[NONE]";
		}
		return resultData;
	}
}
