/*
 * Parses line-oriented fixed-length records from an InputStream into a node tree, and converts a
 * tree back into bytes. Plain fields take a fixed number of bytes, or every byte still available
 * when the length is -1, and they take them in child-list order. A group node instead reads one
 * text line per record, and a blank line after a record opens a new record. convert produces the
 * same layout: each row of the top message ends with the line separator, and a group's records are
 * split by an empty line.
 */
package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.message.EditableNode;
import com.zero.zeta.common.message.ExtensionField;
import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.NoDataException;
import com.zero.zeta.common.message.exception.ParsingException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FixedLengthLineMessageBuilder extends AbstractMessageBuilder {

    /**
     * The platform line separator; convert writes it in the default charset after every row, and
     * writes it twice between a group's records.
     */
    private String lineSep = System.getProperty("line.separator");

    /**
     * Only an InputStream is accepted, and any other type ends in ParsingException naming its
     * class. A null object fails on getClass() with NullPointerException instead. The given node
     * is returned once its children are bound.
     */
    @Override
    public Node parse(Node message, Object object, Map properties) throws MessageException {
        InputStream stream = null;
        if (object instanceof InputStream) {
            stream = (InputStream) object;
        }
        else {
            throw new ParsingException("Object [" + object.getClass().getName() + "] Not Supported.");
        }

        return parseInternal(message, stream, properties, true);

    }

    /**
     * Parsing Message's data to stream
     * 
     * @param message
     *            parsing될 message(Message)
     * @param stream
     *            parsing component
     * @param properties
     *            parsing 시 필요한 파라미터
     * @param firstTimeOfParsing
     *            parsing을 시작한 node인지 여부
     * @return message binded message(Node)
     * @throws ParsingException
     * @throws NoDataException
     */
    private Node parseInternal(Node message, InputStream stream, Map properties, boolean firstTimeOfParsing)
            throws ParsingException, NoDataException {
        // Declared outside the try so the catch can describe the child that was being processed
        // when the failure happened.
        EditableNode currentNode = null;
        try {
            // traverse children
            List<Node> childList = (List<Node>) message.getChildren();

            int currentNodeLength = 0;

            // Each child consumes its bytes from the shared stream, so the order of the child list
            // decides which bytes each node receives.
            for (int i = 0; i < childList.size(); i++) {
                currentNode = (EditableNode) childList.get(i);
                System.out.println("NAME=" + currentNode.getName() + " length=" + currentNode.getLength());

                if (currentNode instanceof ExtensionField) {
                    continue;
                } else {
                    if (currentNode instanceof Message) { // group share same
                                                          // dom
                        currentNodeLength = currentNode.getLength();

                        // process record on group node
                        InputStreamReader isr = new InputStreamReader(stream, currentNode.getEncoding());
                        // The reader decodes in the group's own encoding, and mark/reset on it
                        // below make look-ahead possible.
                        BufferedReader br = new BufferedReader(isr);

                        String line = "";
                        int readCnt = 0;
                        boolean nextRecord = true;
                        // Blank lines are read but never parsed, so leading blank lines are
                        // skipped until a non-blank line fills the current record.
                        while (nextRecord && (line = br.readLine()) != null) {
                            System.out.println("LINE:[" + line + "]");

                            if (!"".equals(line.trim())) {
                                // the nodes after the group read the rest of its last record line
                                stream = new ByteArrayInputStream(line.getBytes(currentNode.getEncoding()));
                                // The recursive call fills the group's current record from this
                                // one line. A line shorter than the children's total length fails
                                // in the field length check.
                                parseInternal((Message) currentNode, stream, properties, false);
                                readCnt += line.getBytes().length;
                                nextRecord = false;
                            }

                            // Marking here lets the next line be peeked and re-read. For lines
                            // "A", "", "B": after A is parsed, the peek sees "" and creates a
                            // record. The reset returns to "", and the next pass skips it, with
                            // its own peek seeing "B". The pass after that parses B into the new
                            // record.
                            br.mark(readCnt);

                            // a following blank line starts a new record, else the group ends
                            line = br.readLine();

                            if (line != null && "".equals(line.trim())) {
                                // The record is created before its line is parsed, so the next
                                // parse writes into it. Two blank lines in a row create two
                                // records, and the first of them gets no data.
                                currentNode.createRecord();
                                nextRecord = true;
                            }

                            br.reset();
                        }
                    } else {
                        byte[] currentNodeBuffer = null;
                        currentNodeLength = currentNode.getLength();
                        // parse(0 length means don't parse)
                        // * length > -1 : fixed
                        // * length == -1 : unbounded(read rest all remain
                        // data)
                        if (currentNodeLength > -1) { // fixed
                            // A length of 0 allocates an empty buffer, so read returns 0 and the
                            // node gets an empty array.
                            currentNodeBuffer = new byte[currentNodeLength];
                        } else { // unbounded
                            // With length -1 the buffer is sized by available(); for the
                            // ByteArrayInputStream of a line, this is the rest of that line.
                            currentNodeBuffer = new byte[stream.available()];
                            currentNodeLength = stream.available();
                        }

                        // A single read fills the buffer, and a short read or -1 at end of stream
                        // fails the check below. Example: a field of length 5 with 3 bytes left
                        // fails with actual 3, expected 5.
                        int readCount = stream.read(currentNodeBuffer);

                        if (readCount < currentNodeLength) {
                            throw new ParsingException("Actual field length is different from expected field length. actual : " + readCount + ", expected : " + currentNodeLength
                                    + ", Node Name :" + currentNode.getName());
                        }

                        currentNode.setData(currentNodeBuffer);

                    }
                }

            }

            return message;

        } catch (ParsingException e) {
            // ParsingException and NoDataException pass through unchanged. Other exceptions, such
            // as I/O errors, an unknown encoding or a child that is not an EditableNode, are
            // wrapped with the current node's description.
            throw e;
        } catch (NoDataException e) {
            throw e;
        } catch (Exception e) {
            if (currentNode == null) {
                currentNode = (EditableNode) message;
            }
            String nodeInfo = (currentNode == null) ? "[NULL]" : currentNode
                    .toString();
            String msg = "Failed to parsig data. Node Information : "
                    + nodeInfo + ", detail : " + e.toString();
            throw new ParsingException(msg, e);
        }

    }

    /**
     * Message를 FixedLength Message 형식의 ByteArray로 변환시키는 메소드
     * <p>
     * 하위 Node들을 순환하여 Data를 추출/연결하여 byte[]로 변환
     * 
     * @param message
     *            Message원본
     * @param properties
     *            parsing option
     * @return message converted byte[]
     */
    @Override
    public byte[] convert(Node message, Map properties)
            throws ParsingException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Node currentNode = null;
        try {
            // Single Field라면, Data를 반환한다.
            if (message instanceof Field) {
                // A lone field is returned as its data, taken in EXPORT_ENCODING when that
                // property is present.
                if (properties.containsKey("EXPORT_ENCODING")) {
                    return message.getData(properties.get(
                            "EXPORT_ENCODING").toString());
                } else {
                    return message.getData();
                }
            }

            // Any non-field node is treated as a Message; a node that is neither ends in
            // ClassCastException, which is wrapped below.
            Message currentMessageRow = (Message) message;

            for (int i = 0; i < currentMessageRow.rowCount(); i++) {
                // get direct child, multi-record도 포함
                List<Node> childList = (List<Node>) currentMessageRow
                        .getChildren(i);

                for (int x = 0; x < childList.size(); x++) {
                    currentNode = childList.get(x);
                    // Message Node가 아닐경우, 반드시 Field여야 한다.(Field하위 레벨은 존재 할 수
                    // 없음)
                    if (currentNode instanceof Message) {
                        Message currentMessage = (Message) currentNode;

                        for (int j = 0; j < currentMessage.rowCount(); j++) {
                            // Two separators give a line end plus an empty line, which is the same
                            // blank-line rule parseInternal uses to start a new record.
                            if (j > 0) baos.write((lineSep + lineSep).getBytes()); // 빈 줄이 레코드를 나눈다
                            // ChildNodes 가져오기
                            Collection<Node> currentChildNodes = currentMessage
                                    .getChildren(j);
                            Iterator<Node> currentChildNodesIter = currentChildNodes
                                    .iterator();

                            while (currentChildNodesIter.hasNext()) {
                                // A child that is itself a Message goes through this method's row
                                // loop, so each of its rows gets its own line end.
                                baos.write(convert(currentChildNodesIter.next(), properties));
                            }
                        }
                    } else {
                        if (currentNode instanceof ExtensionField) {
                            continue;
                        }
                        if (currentNode instanceof Field) {
                            // Field bytes are written as stored with no padding, so the output
                            // parses back only when each field already holds data of its declared
                            // length.
                            if (properties.containsKey("EXPORT_ENCODING")) {
                                baos.write(currentNode.getData(properties.get(
                                        "EXPORT_ENCODING").toString()));
                            } else {
                                // Without EXPORT_ENCODING, a field whose data is null adds no
                                // bytes.
                                if (currentNode.getData() != null) {
                                    baos.write(currentNode.getData());
                                }
                            }
                        }
                    }

                }

                baos.write(lineSep.getBytes());

                baos.flush();
            }

        } catch (ParsingException e) {
            throw e;
        } catch (Exception e) {
            if (currentNode == null) {
                currentNode = message;
            }
            String nodeInfo = (currentNode == null) ? "[NULL]" : currentNode
                    .toString();
            String msg = "Failed to parsig data. Node Information : "
                    + nodeInfo + ", detail : " + e.toString();
            throw new ParsingException(e);
        }

        return baos.toByteArray();
    }

}
