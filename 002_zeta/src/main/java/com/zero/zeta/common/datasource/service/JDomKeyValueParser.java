/*
 * Collects the param children of a JDOM element into a map from each name attribute to its value
 * attribute.
 */
package com.zero.zeta.common.datasource.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom2.Element;

/**
 * JDOM을 이용한 Key-Value의 구성 Parse 담당 클래스
 * 
 * 
 */
public class JDomKeyValueParser {
	public Map parseParamKeyValue(Element element) {
		HashMap result = new HashMap();

		Iterator parameterIter = (element.getChildren("param")).iterator();

		Element param = null;

		while (parameterIter.hasNext()) {
			param = (Element) parameterIter.next();
			// A later param with the same name replaces the earlier value, and a missing attribute
			// is stored as a null key or value.
			result.put(param.getAttributeValue("name"), param.getAttributeValue("value"));
		}
		return result;
	}

	public Map parseInOutValue(Element element) {
		return null;
	}
}
