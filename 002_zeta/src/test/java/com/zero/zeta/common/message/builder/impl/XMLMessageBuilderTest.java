package com.zero.zeta.common.message.builder.impl;

import static org.junit.Assert.assertEquals;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilder;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.xml.impl.pojo.XMLWriter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * XML : 정의(message/text.xml)대로 읽고 다시 쓴다. Item 은 path 로 찾는다.
 */
public class XMLMessageBuilderTest {

	private static final MessageBuilderFactory factory = MessageBuilderFactory.getInstance();

	@BeforeClass
	public static void loadDefinitions() throws Exception {
		factory.loadCache(XMLMessageBuilderTest.class.getResourceAsStream("/message/text.xml"));
		factory.loadCache(XMLMessageBuilderTest.class.getResourceAsStream("/message/path.xml"));
	}

	@Test
	public void xmlWithChildFoundByPathRoundTrip() throws Exception {
		// The declared encoding and the bytes are both EUC-KR. The lowercase item elements are
		// found through Item's path.
		String sample = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>"
				+ "<Order id=\"7\"><no>A1</no><item><name>펜</name><qty>3</qty></item><item><name>잉크</name><qty>5</qty></item></Order>";
		Message order = (Message) factory.getMessageBuilder(MessageBuilder.XML).parse(factory.getMessage("TXT.Order"), sample.getBytes("EUC-KR"));

		// id is read from the attribute of Order.
		assertEquals("7", new String(order.getChild("id").getData()));
		Message item = (Message) order.getChild("Item");
		assertEquals(2, item.rowCount());
		assertEquals("잉크", new String(item.getChild(1, "name").getData(), "EUC-KR"));

		byte[] converted = factory.getMessageBuilder(MessageBuilder.XML).convert(order);
		// The comparison is exact. It covers the space before "?>", tab indentation, CDATA around
		// each value, id written as an element after no, and one Item element per record.
		assertEquals("<?xml version=\"1.0\" encoding=\"EUC-KR\" ?>\n"
				+ "<Order>\n\t<no><![CDATA[A1]]></no>\n\t<id><![CDATA[7]]></id>\n"
				+ "\t<Item>\n\t\t<name><![CDATA[펜]]></name>\n\t\t<qty><![CDATA[3]]></qty>\n\t</Item>\n"
				+ "\t<Item>\n\t\t<name><![CDATA[잉크]]></name>\n\t\t<qty><![CDATA[5]]></qty>\n\t</Item>\n"
				+ "</Order>\n", new String(converted, "EUC-KR"));
	}

	@Test
	public void xmlBuilderParsesEachStreamItIsGiven() throws Exception {
		MessageBuilder builder = factory.getMessageBuilder(MessageBuilder.XML);
		// The builder is reused. The second parse must read its own stream, not return data left
		// from the first.
		builder.parse(factory.getMessage("TXT.Order"), "<Order><no>A1</no></Order>".getBytes("EUC-KR"));
		Message second = (Message) builder.parse(factory.getMessage("TXT.Order"), "<Order><no>B2</no></Order>".getBytes("EUC-KR"));
		assertEquals("B2", new String(second.getChild("no").getData()));
	}

	@Test
	public void xmlNullableFieldFoundByPathMayBeAbsent() throws Exception {
		Message memo = (Message) factory.getMessageBuilder(MessageBuilder.XML).parse(factory.getMessage("PATH.Memo"), "<Memo><no>1</no><memo>M</memo></Memo>".getBytes("UTF-8"));
		assertEquals("M", new String(memo.getChild("memo").getData()));
		// memo is nullable. When its element is absent the parse succeeds and memo is empty.
		memo = (Message) factory.getMessageBuilder(MessageBuilder.XML).parse(factory.getMessage("PATH.Memo"), "<Memo><no>2</no></Memo>".getBytes("UTF-8"));
		assertEquals("2", new String(memo.getChild("no").getData()));
		assertEquals("", new String(memo.getChild("memo").getData()));
	}

	@Test
	public void xmlWithoutCDATAKeepsMarkupCharactersOfAValue() throws Exception {
		// PATH.Note writes without CDATA. &, < and > are escaped on output and parsed back to the
		// original value.
		Message note = factory.getMessage("PATH.Note");
		note.setChildData("text", "R&D <1>");
		byte[] converted = factory.getMessageBuilder(MessageBuilder.XML).convert(note);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Note>\n\t<text>R&amp;D &lt;1&gt;</text>\n</Note>\n", new String(converted, "UTF-8"));
		Message back = (Message) factory.getMessageBuilder(MessageBuilder.XML).parse(factory.getMessage("PATH.Note"), converted);
		assertEquals("R&D <1>", new String(back.getChild("text").getData()));
	}

	@Test
	public void xmlWriterKeepsAttributesOfEmptyElementAndTextInOtherEncoding() throws Exception {
		XMLWriter writer = new XMLWriter();
		XMLWriter.Attributes attrs = writer.createAttributes();
		attrs.setAttribute("id", "7");
		// With NO_CONTENT the element is self-closing but keeps its attributes and prefix.
		writer.writeElement("ns", null, "item", attrs, XMLWriter.NO_CONTENT);
		assertEquals("<ns:item id=\"7\"/>", writer.toString());

		writer = new XMLWriter();
		writer.writeProperty("", "name", "펜");
		// toString("EUC-KR") must give the same text as toString().
		assertEquals(writer.toString(), writer.toString("EUC-KR"));
	}
}
