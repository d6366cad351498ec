package com.zero.zeta.common.message.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * messageBuilder.resource 에 등록된 키마다 그 Builder 를 준다.
 */
public class MessageBuilderFactoryTest {

	@Test
	public void everyRegisteredKeyGivesItsBuilder() throws Exception {
		String[][] registered = { { MessageBuilder.FIXED, "FixedLengthMessageBuilder" }, { MessageBuilder.CSV, "CSVMessageBuilder" },
				{ MessageBuilder.XML, "XMLMessageBuilder" }, { MessageBuilder.JSON, "JSONMessageBuilder" }, { "TEMPLETE", "TempleteMessageBuilder" },
				{ MessageBuilder.SOAP, "SoapMessageBuilder" }, { MessageBuilder.SOAP_HEADER, "SoapHeaderMessageBuilder" },
				{ "FixedLengthLine", "FixedLengthLineMessageBuilder" }, { "EDI", "EDIMessageBuilder" }, { "EDI2", "EDIMessageBuilder2" },
				{ "ValueObject", "ValueObjectMessageBuilder" }, { "JDBCResultSet", "JDBCResultSetMessageBuilder" } };
		for (String[] entry : registered) {
			assertEquals(entry[1], MessageBuilderFactory.getInstance().getMessageBuilder(entry[0]).getClass().getSimpleName());
		}
		try {
			MessageBuilderFactory.getInstance().getMessageBuilder("PDF");
			fail("unregistered key gave a builder");
		} catch (MessageBuilderException e) {
			// expected
		}
	}
}
