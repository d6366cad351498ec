package com.zero.zeta.common.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zero.zeta.common.message.exception.MessageException;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 폴더에서 정의를 읽고, 그 정의로 만든 Message 의 레코드를 다룬다.
 */
public class MessageMapTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Message loadSource() throws Exception {
		// The set is loaded from the message root, so the definition sits one folder below it.
		File sub = folder.newFolder("message", "order");
		InputStream in = MessageMapTest.class.getResourceAsStream("/message/mapping.xml");
		Files.copy(in, new File(sub, "mapping.xml").toPath());
		in.close();

		MessageMap map = MessageMap.getInstance();
		map.loadMessageSet(new File(folder.getRoot(), "message").getAbsolutePath());
		assertTrue(map.isExistMessageSet("MAP.Src"));
		return map.getMessageSet("MAP.Src");
	}

	@Test
	public void recordsAreWalkedClearedAndShared() throws Exception {
		Message src = loadSource();
		Message line = (Message) src.getChild("Line");
		line.setChildData("sku", "a");
		// This adds record 1, and the next setChildData writes "b" into it while "a" stays in
		// record 0.
		line.createRecord();
		line.setChildData("sku", "b");

		int walked = 0;
		for (line.reset(); line.hasNext(); line.next()) {
			walked++;
		}
		assertEquals(2, walked);

		// The new field is added to every row, which is checked here on row 1.
		line.setChildToAllRow(Collections.singletonList(Field.getField(Node.TYPE_STRING, "note")));
		assertEquals("note", line.getChild(1, "note").getName());

		// Messanger 는 메시지 사이에 clear 한다 : 구조(0번 레코드)는 남는다
		src.clear();
		// After clear only record 0 is left, and its data is empty while its structure remains.
		assertEquals(1, line.rowCount());
		src.setChildData("id", "x");
		assertEquals("x", new String(src.getChild("id").getData()));
		assertEquals("", new String(line.getChild("sku").getData()));
	}

	@Test
	public void lengthChildrenAndMissingRecords() throws Exception {
		Message src = loadSource();
		Message line = (Message) src.getChild("Line");
		assertTrue(line.hasChild());

		// 앞 레코드의 길이를 모르면 전체 길이도 모른다
		line.createRecord();
		((EditableNode) line.getChild(1, "sku")).setLength(3);
		assertEquals(-1, line.getLength());

		try {
			// Line has only records 0 and 1, so record 5 must raise MessageException.
			src.setChildNodeData("Line/sku", 5, "x".getBytes(), false);
			fail("record 5 of Line set");
		} catch (MessageException e) {
			// expected
		}
	}

	@Test
	public void binaryNumbersAndExtensions() throws Exception {
		Field integer = Field.getField("INTEGER", "n");
		// The bytes are read big-endian as two's complement: 0xfffffffe is -2. Little-endian would
		// give a different value.
		integer.setData(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe });
		assertEquals("-2", new String(integer.getData()));
		Field number = Field.getField("LONG", "n");
		number.setData(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe });
		assertEquals("-2", new String(number.getData()));

		Message memo = new Message("Memo");
		memo.setChild(new ExtensionField("note"));
		assertTrue(memo.toString().contains("<Extension>"));
		// newInstance keeps the extension child in the copy.
		assertEquals("note", ((Message) memo.newInstance()).getChild("note").getName());
	}

	@Test
	public void templeteKeepsItsText() throws Exception {
		Templete templete = new Templete("Notice");
		templete.setTemplete("안내 ${name}");
		// Without values the raw text comes back, with ${name} not substituted.
		assertEquals("안내 ${name}", templete.getTemplete());
		Hashtable<String, String> values = new Hashtable<String, String>();
		values.put("name", "홍길동");
		assertEquals("안내 홍길동", templete.getTemplete(values));
	}
}
