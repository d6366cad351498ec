package com.zero.zeta.common.xml.impl.jdom;

import static org.junit.Assert.assertEquals;

import com.zero.zeta.common.xml.XMLPath;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * XMLPath 로 값을 읽는다. P. 는 부모 요소, @ 는 속성.
 */
public class JDOMDocumentTest {

	/**
	 * Price sits on Order, not on item, so only a step up to the parent can reach it.
	 */
	private static final String ORDER = "<Order Price=\"10\" Qty=\"2\"><item id=\"1\"/></Order>";

	@Test
	public void parentAttributeNamedWithP() throws Exception {
		JDOMDocument doc = new JDOMDocument(new ByteArrayInputStream(ORDER.getBytes("UTF-8")));
		// The result is the attribute name, "/./." and then the value, as both tests show.
		assertEquals("Price/./.10", doc.execute(new XMLPath("item/P.@Price")));
	}

	@Test
	public void missingAttributeGivesDefault() throws Exception {
		JDOMDocument doc = new JDOMDocument(new ByteArrayInputStream(ORDER.getBytes("UTF-8")));
		// The default comes back only when the path finds nothing; @Qty exists, so its own value
		// is returned.
		assertEquals("def", doc.execute(new XMLPath("@none"), "def"));
		assertEquals("Qty/./.2", doc.execute(new XMLPath("@Qty"), "def"));
	}
}
