package com.zero.zeta.common.message.builder.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilder;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.message.exception.ParsingException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CSV : 정의(message/text.xml)대로 읽고 다시 쓴다.
 */
public class CSVMessageBuilderTest {

	private static final MessageBuilderFactory factory = MessageBuilderFactory.getInstance();

	@BeforeClass
	public static void loadDefinitions() throws Exception {
		// Definitions are loaded once for the whole class.
		factory.loadCache(CSVMessageBuilderTest.class.getResourceAsStream("/message/text.xml"));
	}

	@Test
	public void csvRecordsRoundTrip() throws Exception {
		MessageBuilder builder = factory.getMessageBuilder(MessageBuilder.CSV);
		Message sheet = (Message) builder.parse(factory.getMessage("TXT.Sheet"), "pen,3\nink,5\n".getBytes());

		Message row = (Message) sheet.getChild("Row");
		assertEquals(2, row.rowCount());
		assertEquals("ink", new String(row.getChild(1, "name").getData()));
		// Writing back gives the same text, including the final newline.
		assertEquals("pen,3\nink,5\n", new String(builder.convert(sheet)));
	}

	@Test
	public void csvFieldCountMustMatchTheDefinition() throws Exception {
		try {
			// TXT.Sheet defines two fields, so a three-field line must raise ParsingException.
			factory.getMessageBuilder(MessageBuilder.CSV).parse("TXT.Sheet", "pen,3,x\n".getBytes());
			fail("three fields parsed into two");
		} catch (ParsingException e) {
			// expected
		}
	}
}
