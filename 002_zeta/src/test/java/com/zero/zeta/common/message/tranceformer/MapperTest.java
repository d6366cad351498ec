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
		Message dst = map("pen", "ink");

		assertEquals("A1", new String(dst.getChild("code").getData()));
		// stamp has no source field in Src. The mapping's attr sets it.
		assertEquals("20240131", new String(dst.getChild("stamp").getData()));
		Message out = (Message) dst.getChild("Out");
		assertEquals(2, out.rowCount());
		assertEquals("ink", new String(out.getChild(1, "item").getData()));
	}

	@Test
	public void countAttrWritesTheNumberOfRecords() throws Exception {
		// count holds the number of Line records, here 3 for three skus.
		assertEquals("3", new String(map("pen", "ink", "cap").getChild("count").getData()));
	}

	/** Line 의 레코드마다 sku 하나를 넣은 Src 를 MAP.SrcToDst 로 옮긴 Dst */
	private static Message map(String... skus) throws Exception {
		MessageBuilderFactory factory = MessageBuilderFactory.getInstance();
		factory.loadCache(MapperTest.class.getResourceAsStream("/message/mapping.xml"));
		Message src = factory.getMessage("MAP.Src");
		src.setChildData("id", "A1");
		Message line = (Message) src.getChild("Line");
		for (int i = 0; i < skus.length; i++) {
			// A fresh message already has one record. Records are created only from the second sku
			// on, so n skus give n records.
			if (i > 0) {
				line.createRecord();
			}
			line.setChildData("sku", skus[i]);
		}
		Message dst = factory.getMessage("MAP.Dst");
		factory.getMapper("MAP.SrcToDst").doMapping(src, dst);
		return dst;
	}
}
