package com.zero.zeta.common.message.tranceformer;

import static org.junit.Assert.assertEquals;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;

import org.junit.Test;

/**
 * message 정의의 MessageMapping 으로 Src 를 Dst 로 옮긴다.
 */
public class MapperTest {

	@Test
	public void mappingBindsFieldsRepeatsRecordsAndAppliesAttr() throws Exception {
		MessageBuilderFactory factory = MessageBuilderFactory.getInstance();
		factory.loadCache(MapperTest.class.getResourceAsStream("/message/mapping.xml"));
		Message src = factory.getMessage("MAP.Src");
		src.setChildData("id", "A1");
		Message line = (Message) src.getChild("Line");
		line.setChildData("sku", "pen");
		line.createRecord();
		line.setChildData("sku", "ink");
		Message dst = factory.getMessage("MAP.Dst");

		factory.getMapper("MAP.SrcToDst").doMapping(src, dst);

		assertEquals("A1", new String(dst.getChild("code").getData()));
		assertEquals("20240131", new String(dst.getChild("stamp").getData()));
		Message out = (Message) dst.getChild("Out");
		assertEquals(2, out.rowCount());
		assertEquals("ink", new String(out.getChild(1, "item").getData()));
	}
}
