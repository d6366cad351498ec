package com.zero.zeta.common.message.builder.impl;

import static org.junit.Assert.assertEquals;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilder;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPHeader;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SOAP / SOAP_HEADER : Axiom 요소를 정의(message/soap.xml)대로 읽고 다시 만든다.
 */
public class SoapMessageBuilderTest {

	private static final MessageBuilderFactory factory = MessageBuilderFactory.getInstance();

	@BeforeClass
	public static void loadDefinitions() throws Exception {
		factory.loadCache(SoapMessageBuilderTest.class.getResourceAsStream("/message/soap.xml"));
	}

	/**
	 * convertObject writes every element with prefix z bound to urn:zeta. The binding is declared
	 * once, on the root.
	 */
	private static Map<String, String> namespace() {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("namespaceURI", "urn:zeta");
		properties.put("namespacePrefix", "z");
		return properties;
	}

	@Test
	public void soapBodyParseObjectAndConvertObject() throws Exception {
		OMElement body = OMXMLBuilderFactory.createOMBuilder(new StringReader(
				"<Req code=\"C1\"><name>pen</name><amount>3</amount><Line><sku>A</sku></Line><Line><sku>B</sku></Line></Req>")).getDocumentElement();
		SoapMessageBuilder builder = (SoapMessageBuilder) factory.getMessageBuilder(MessageBuilder.SOAP);
		Message req = (Message) builder.parseObject(factory.getMessage("WS.Req"), body, null);

		// code is read from the attribute of Req. The output writes it as an element, in
		// definition order after name.
		assertEquals("C1", new String(req.getChild("code").getData()));
		// qty is filled from the amount element, so a field's name may differ from its element
		// name.
		assertEquals("3", new String(req.getChild("qty").getData()));
		// The second Line element becomes the second Line record.
		assertEquals("B", new String(req.getChild("Line").getChild(1, "sku").getData()));
		// Line 의 레코드는 한 Line 요소 안에 이어 쓴다
		assertEquals("<z:Req xmlns:z=\"urn:zeta\"><z:name>pen</z:name><z:code>C1</z:code><z:qty>3</z:qty>"
				+ "<z:Line><z:sku>A</z:sku><z:sku>B</z:sku></z:Line></z:Req>", builder.convertObject(req, namespace()).toString());
	}

	@Test
	public void soapHeaderParseObjectAndConvertObject() throws Exception {
		// The header comes from a SOAP model builder, so getHeader() returns a SOAPHeader and not
		// a plain element.
		SOAPHeader header = OMXMLBuilderFactory.createSOAPModelBuilder(new StringReader(
				"<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header><user>kim</user><ticket>T1</ticket></s:Header><s:Body/></s:Envelope>"))
				.getSOAPEnvelope().getHeader();
		SoapHeaderMessageBuilder builder = (SoapHeaderMessageBuilder) factory.getMessageBuilder(MessageBuilder.SOAP_HEADER);
		Message auth = (Message) builder.parseObject(factory.getMessage("WS.Auth"), header, null);

		// token is filled from the ticket element of the header.
		assertEquals("T1", new String(auth.getChild("token").getData()));
		// The header fields are written under one element named after the message, Auth.
		assertEquals("<z:Auth xmlns:z=\"urn:zeta\"><z:user>kim</z:user><z:token>T1</z:token></z:Auth>",
				builder.convertObject(auth, namespace()).toString());
	}

	@Test
	public void soapConvertObjectWritesTextInTheMessageEncoding() throws Exception {
		OMElement body = OMXMLBuilderFactory.createOMBuilder(new StringReader("<Note><memo>볼펜</memo></Note>")).getDocumentElement();
		SoapMessageBuilder builder = (SoapMessageBuilder) factory.getMessageBuilder(MessageBuilder.SOAP);
		Message note = (Message) builder.parseObject(factory.getMessage("WS.Note"), body, null);

		// The Korean memo must come out as the same characters, neither escaped nor altered.
		assertEquals("<z:Note xmlns:z=\"urn:zeta\"><z:memo>볼펜</z:memo></z:Note>", builder.convertObject(note, namespace()).toString());
		SoapHeaderMessageBuilder header = (SoapHeaderMessageBuilder) factory.getMessageBuilder(MessageBuilder.SOAP_HEADER);
		// SOAP_HEADER can also convert a single field. getText() then returns just its value.
		assertEquals("볼펜", header.convertObject(note.getChild("memo"), namespace()).getText());
	}
}
