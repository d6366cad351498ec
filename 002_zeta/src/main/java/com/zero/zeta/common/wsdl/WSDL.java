/*
 * Builds a SOAP 1.2 service description as fixed WSDL text containing ${...} placeholders, then
 * fills it in. getSOAP12WSDL assembles the template line by line in a StringBuilder, then walks
 * the caller's map and replaces every literal occurrence of each key with its value. The template
 * describes one service with a single operation whose input and output messages wrap request and
 * response elements taken from caller-supplied XSD fragments.
 */
package com.zero.zeta.common.wsdl;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WSDL {
	/**
	 * Classpath-style resource paths held as mutable static strings; getSOAP12WSDL builds its
	 * template inline and does not read them.
	 */
	public static String WSDL20_SOAP12_TEMPLETE = "com/zero/zeta/common/wsdl/WSDL20_SOAP12_TEMPLETE";
	public static String WSDL11_SOAP12_TEMPLETE = "com/zero/zeta/common/wsdl/WSDL11_SOAP12_TEMPLETE";
	private String WSDL11_SOAP12_TEMPLETE_DATA = "";
	
	/**
	 * WSDL GEN 
	 * 
	 * @param convertTemplete placeholder keys mapped to their replacement values
	 * @return the SOAP 1.2 WSDL with all placeholders replaced
	 */
	public static String getSOAP12WSDL(Map<String, String> convertTemplete){
		// The template is rebuilt on every call, so each caller substitutes into its own copy.
		StringBuilder sb = new StringBuilder();
		// Lines end with the JVM's platform separator, so the returned text uses CRLF on Windows
		// and LF elsewhere.
		String lineSep = System.getProperty("line.separator");
		// The trailing spaces inside each literal pad the source for alignment and reach the
		// output as whitespace at the end of each line.
		sb.append("<?xml version=\"1.0\"?>                                                        "+lineSep);
		sb.append("<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"              "+lineSep);
		sb.append("\t\t  xmlns:soap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\"                "+lineSep);
		// ${TARGET_NAMESPACE} fills the tns prefix, both targetNamespace attributes and the
		// service address, so one map entry sets all four.
		sb.append("\t\t  xmlns:tns=\"${TARGET_NAMESPACE}\"                                       "+lineSep);
		sb.append("\t\t  targetNamespace=\"${TARGET_NAMESPACE}\">                                "+lineSep);
		sb.append("                                                                               "+lineSep);
		sb.append("\t\t  <wsdl:documentation>                                                    "+lineSep);
		sb.append("\t\t    ${DESCRIPTION}                                                        "+lineSep);
		sb.append("\t\t  </wsdl:documentation>                                                   "+lineSep);
		sb.append("                                                                               "+lineSep);
		sb.append("\t\t  <wsdl:types>                                                            "+lineSep);
		sb.append("\t\t    <xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"            "+lineSep);
		sb.append("\t\t      targetNamespace=\"${TARGET_NAMESPACE}\">                            "+lineSep);
		// The three XSD placeholders are pasted verbatim inside xsd:schema, so their values must
		// be complete declarations; a key missing from the map leaves its ${...} text in the
		// output.
		sb.append("\t\t      ${REQUEST_MESSAGE_XSD}                                              "+lineSep);
		sb.append("\t\t\t  ${RESPONSE_MESSAGE_XSD}                                             "+lineSep);
		sb.append("\t\t      ${FAULT_MESSAGE_XSD}                                                "+lineSep);
		sb.append("\t\t    </xsd:schema>                                                         "+lineSep);
		sb.append("\t\t  </wsdl:types>                                                           "+lineSep);
		sb.append("                                                                               "+lineSep);
		// ${SERVICE_NAME} prefixes every derived name: with value Order the messages become
		// OrderInputMessage and OrderOutputMessage, the parts OrderInputPart and OrderOutputPart,
		// and likewise OrderPortType, OrderBinding, OrderService and OrderPort.
		sb.append("\t\t  <wsdl:message name=\"${SERVICE_NAME}InputMessage\">                     "+lineSep);
		sb.append("\t\t    <wsdl:part name=\"${SERVICE_NAME}InputPart\"                          "+lineSep);
		// The tns: prefix resolves to ${TARGET_NAMESPACE}, so ${REQUEST_MESSAGE_NAME} must name an
		// element declared in the request XSD fragment; the response part follows the same rule.
		sb.append("\t\t      element=\"tns:${REQUEST_MESSAGE_NAME}\"/>                           "+lineSep);
		sb.append("\t\t  </wsdl:message>                                                         "+lineSep);
		sb.append("\t\t  <wsdl:message name=\"${SERVICE_NAME}OutputMessage\">                    "+lineSep);
		sb.append("\t\t    <wsdl:part name=\"${SERVICE_NAME}OutputPart\"                         "+lineSep);
		sb.append("\t\t      element=\"tns:${RESPONSE_MESSAGE_NAME}\"/>                          "+lineSep);
		sb.append("\t\t  </wsdl:message>                                                         "+lineSep);
		sb.append("                                                                               "+lineSep);
		sb.append("\t\t  <wsdl:portType name=\"${SERVICE_NAME}PortType\">                        "+lineSep);
		// ${OPERATION_NAME} is used here and again in the binding, so both operation entries stay
		// in step.
		sb.append("\t\t    <wsdl:operation name=\"${OPERATION_NAME}\">                           "+lineSep);
		sb.append("\t\t      <wsdl:input name=\"${SERVICE_NAME}Input\"                           " + lineSep);
		sb.append("\t\t        message=\"tns:${SERVICE_NAME}InputMessage\"/>                     " + lineSep);
		sb.append("\t\t      <wsdl:output name=\"${SERVICE_NAME}Output\"                         " + lineSep);
		sb.append("\t\t        message=\"tns:${SERVICE_NAME}OutputMessage\"/>                    " + lineSep);
		sb.append("\t\t    </wsdl:operation>                                                     "+lineSep);
		sb.append("\t\t  </wsdl:portType>                                                        "+lineSep);
		sb.append("                                                                               "+lineSep);
		sb.append("   <wsdl:binding name=\"${SERVICE_NAME}Binding\"                           "+lineSep);
		sb.append("\t\t    type=\"tns:${SERVICE_NAME}PortType\">                                 "+lineSep);
		// SOAP 1.2 over HTTP with document style and literal bodies: message parts travel as the
		// schema elements themselves, without RPC wrapping.
		sb.append("      <soap12:binding transport=\"http://schemas.xmlsoap.org/soap/http\"/>  "+lineSep);
		sb.append("      <wsdl:operation name=\"${OPERATION_NAME}\">                           "+lineSep);
		sb.append("         <soap12:operation style=\"document\" soapActionRequired=\"false\"/> "+lineSep);
		sb.append("         <wsdl:input name=\"${SERVICE_NAME}Input\">                          "+lineSep);
		sb.append("            <soap12:body use=\"literal\"/>                                    "+lineSep);
		sb.append("         </wsdl:input>                                                       "+lineSep);
		sb.append("         <wsdl:output name=\"${SERVICE_NAME}Output\">                        "+lineSep);
		sb.append("            <soap12:body use=\"literal\"/>                                    "+lineSep);
		sb.append("         </wsdl:output>                                                      "+lineSep);
		sb.append("      </wsdl:operation>                                                     "+lineSep);
		sb.append("   </wsdl:binding>                                                         "+lineSep);
		sb.append("                                                                               "+lineSep);
		sb.append("   <wsdl:service name=\"${SERVICE_NAME}Service\">                          "+lineSep);
		sb.append("      <wsdl:port name=\"${SERVICE_NAME}Port\"                               "+lineSep);
		sb.append("\t\t      binding=\"tns:${SERVICE_NAME}Binding\">                             "+lineSep);
		// The location is ${TARGET_NAMESPACE} and ${OPERATION_NAME} joined with no separator, so
		// unless the namespace value ends with a slash the operation name runs into its last
		// segment.
		sb.append("         <soap12:address location=                                           "+lineSep);
		sb.append("\t\t        \"${TARGET_NAMESPACE}${OPERATION_NAME}\"/>                        "+lineSep);
		sb.append("      </wsdl:port>                                                          "+lineSep);
		sb.append("   </wsdl:service>                                                         "+lineSep);
		sb.append("</wsdl:definitions>                                                       "+lineSep);
		
		String convertedSource = sb.toString();
		// Keys are applied in the map's iteration order, one full pass each; a value that itself
		// contains a placeholder is substituted only if that placeholder's key comes later.
		Iterator<String> convertKeys = convertTemplete.keySet().iterator();
		while(convertKeys.hasNext()){
			String convertKey = convertKeys.next();
			String convertValue =  convertTemplete.get(convertKey);
			// StringUtils.replace matches the key literally, not as a regex, so keys must include
			// the ${ } wrapper: key ${SERVICE_NAME} with value Order turns ${SERVICE_NAME}Port
			// into OrderPort.
			convertedSource = StringUtils.replace(convertedSource, convertKey, convertValue);
		}
		return convertedSource;
	}
}
