package com.zero.zeta.common.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zero.zeta.common.message.builder.MessageBuilderFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.junit.Test;

/**
 * getSOAP12WSDL 은 템플릿의 ${...} 를 모두 채운 WSDL 을 준다.
 */
public class WSDLTest {

	@Test
	public void soap12WsdlFillsItsTemplete() throws Exception {
		MessageBuilderFactory factory = MessageBuilderFactory.getInstance();
		// mapping.xml on the test classpath defines MAP.Src and MAP.Dst.
		factory.loadCache(WSDLTest.class.getResourceAsStream("/message/mapping.xml"));
		// Every placeholder the template uses needs a value, an empty one included; any left
		// behind fails the check below.
		Map<String, String> values = new HashMap<String, String>();
		values.put("${TARGET_NAMESPACE}", "urn:zeta/");
		values.put("${DESCRIPTION}", "order service");
		values.put("${SERVICE_NAME}", "Order");
		values.put("${OPERATION_NAME}", "send");
		values.put("${REQUEST_MESSAGE_NAME}", "Src");
		values.put("${RESPONSE_MESSAGE_NAME}", "Dst");
		values.put("${REQUEST_MESSAGE_XSD}", factory.getMessage("MAP.Src").toXSD(0));
		values.put("${RESPONSE_MESSAGE_XSD}", factory.getMessage("MAP.Dst").toXSD(0));
		values.put("${FAULT_MESSAGE_XSD}", "");

		String wsdl = WSDL.getSOAP12WSDL(values);

		assertFalse(wsdl, wsdl.contains("${"));
		Document document = new SAXBuilder().build(new StringReader(wsdl));
		Namespace ns = Namespace.getNamespace("http://schemas.xmlsoap.org/wsdl/");
		// The service is named SERVICE_NAME plus "Service": "Order" gives "OrderService".
		assertEquals("OrderService", document.getRootElement().getChild("service", ns).getAttributeValue("name"));
		// The first element inside the first child of types is named Src, so the request XSD comes
		// first there.
		assertEquals("Src", document.getRootElement().getChild("types", ns).getChildren().get(0).getChildren().get(0).getAttributeValue("name"));
	}
}
