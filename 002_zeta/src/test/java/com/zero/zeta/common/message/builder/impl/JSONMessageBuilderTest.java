package com.zero.zeta.common.message.builder.impl;

import static org.junit.Assert.assertEquals;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilder;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JSON : 정의(message/text.xml)대로 읽고 다시 쓴다.
 */
public class JSONMessageBuilderTest {

	private static final MessageBuilderFactory factory = MessageBuilderFactory.getInstance();

	@BeforeClass
	public static void loadDefinitions() throws Exception {
		factory.loadCache(JSONMessageBuilderTest.class.getResourceAsStream("/message/text.xml"));
		// path.xml adds the PATH.* definitions to the same factory cache as text.xml.
		factory.loadCache(JSONMessageBuilderTest.class.getResourceAsStream("/message/path.xml"));
	}

	@Test
	public void jsonNestedSingleAndRepeatedRecordsRoundTrip() throws Exception {
		MessageBuilder builder = factory.getMessageBuilder(MessageBuilder.JSON);
		String sample = "{\"Cart\":{\"no\":\"A1\",\"Customer\":{\"name\":\"Kim\"},\"address\":{\"city\":\"Seoul\"},"
				+ "\"Item\":[{\"name\":\"pen\"},{\"name\":\"ink\"}]}}";
		// The input key "address" is read into the child message Addr. On output the message name
		// is written instead.
		Message cart = (Message) builder.parse(factory.getMessage("TXT.Cart"), sample.getBytes("UTF-8"));

		assertEquals("Kim", new String(cart.getChild("Customer").getChild("name").getData()));
		assertEquals("Seoul", new String(cart.getChild("Addr").getChild("city").getData()));
		assertEquals(2, ((Message) cart.getChild("Item")).rowCount());
		// Child message names are followed by " : " and field names by ":". The comparison is
		// exact, so this spacing is part of the expected output.
		assertEquals("{\"Cart\" : {\"no\":\"A1\",\"Customer\" : {\"name\":\"Kim\"},\"Addr\" : {\"city\":\"Seoul\"},"
				+ "\"Item\" : [{\"name\":\"pen\"},{\"name\":\"ink\"}]}}", new String(builder.convert(cart), "UTF-8"));
	}

	@Test
	public void jsonRootWithSeveralRecordsIsOneArray() throws Exception {
		// The Customer child of a fresh cart is converted on its own, so it becomes the root.
		Message customer = (Message) factory.getMessage("TXT.Cart").getChild("Customer");
		customer.setChildData("name", "Kim");
		// createRecord starts a second record. The setChildData that follows fills that record,
		// not the first.
		customer.createRecord();
		customer.setChildData("name", "Lee");
		// Two records at the root are written as one array under the message name.
		assertEquals("{\"Customer\" : [{\"name\":\"Kim\"},{\"name\":\"Lee\"}]}",
				new String(factory.getMessageBuilder(MessageBuilder.JSON).convert(customer), "UTF-8"));
	}

	@Test
	public void jsonFieldsFoundByPath() throws Exception {
		// city sits under address in the input but is a direct field of PATH.Shop, found through
		// its path.
		Message shop = (Message) factory.getMessageBuilder(MessageBuilder.JSON).parse(factory.getMessage("PATH.Shop"),
				"{\"Shop\":{\"address\":{\"city\":\"Seoul\"},\"code\":\"C1\",\"tel\":\"02\"}}".getBytes("UTF-8"));
		assertEquals("Seoul", new String(shop.getChild("city").getData()));
		assertEquals("C1", new String(shop.getChild("code").getData()));
	}

	@Test
	public void jsonChildMessageWithoutRowsIsLeftOut() throws Exception {
		Message shop = factory.getMessage("PATH.Shop");
		shop.setChildData("city", "Seoul");
		shop.setChildData("code", "C1");
		shop.setChildData("tel", "02");
		((Message) shop.getChild("Item")).removeLast();
		assertEquals("{\"Shop\" : {\"city\":\"Seoul\",\"code\":\"C1\",\"tel\":\"02\"}}",
				new String(factory.getMessageBuilder(MessageBuilder.JSON).convert(shop), "UTF-8"));
	}
}
