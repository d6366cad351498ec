/*
 * Turns a stand-alone service XML definition into a one-element Service array holding a
 * StandAloneInfo typed as a daemon. loadService parses the stream, then fills a variable map in
 * three passes: imported properties files, then parameter elements, then the service name. It then
 * copies root attributes into the info object. Later writes win, so a parameter replaces an
 * imported key of the same name, and the three name keys replace both.
 */
package com.zero.zeta.services.parser;

import com.zero.zeta.common.util.properties.Properties;
import com.zero.zeta.common.util.properties.VariableConverter;
import com.zero.zeta.common.util.string.Tokenizer;
import com.zero.zeta.plugin.service.constant.ErrorPolicy;
import com.zero.zeta.plugin.service.constant.ServiceType;
import com.zero.zeta.services.BasicParser;
import com.zero.zeta.services.exception.ServiceParserException;
import com.zero.zeta.services.information.Service;
import com.zero.zeta.services.information.StandAloneInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * <code>StandAloneParser</code> PARSER definition for Local Job.
 *   
 */
public class StandAloneParser extends BasicParser {
	/**
	 * SERVICE PARSER Logger.
	 */
	private static Logger logger = Logger.getLogger(StandAloneParser.class);

	/**
	 * XML Document Parsing.
	 * @param absServiceStream service definition XML stream
	 * @return Service[]
	 * @throws ServiceParserException
	 */
	@Override
	public Service[] loadService(InputStream absServiceStream) throws ServiceParserException {
		logger.debug("StandAlone Service Parsing Start. ");
		// A single-element array, because the method must return Service[] but a definition yields
		// one service.
		StandAloneInfo standalone[] = new StandAloneInfo[] { new StandAloneInfo() };

		Document XMLDocument = null;
		Element rootElement = null;
		SAXBuilder saxb = new SAXBuilder();
		// external entities and DTDs are not resolved
		saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		saxb.setExpandEntities(false);
		try {
			// Both JDOM and IO failures are rethrown as ServiceParserException with the original
			// cause kept.
			XMLDocument = saxb.build(absServiceStream);
		} catch (JDOMException e) {
			throw new ServiceParserException("XML Parsing Error", e);
		} catch (IOException e) {
			throw new ServiceParserException("XML Parsing IO Error", e);
		}

		rootElement = XMLDocument.getRootElement();
		logger.debug(" - Load StandAlone Service XML : Complete.");

		// INIT-VARIABLE
		Map variableMap = new HashMap();
		Element variableElement = rootElement.getChild("init-variable");
		VariableConverter vc = VariableConverter.getInstance();
		// A missing import attribute defaults to an empty string, which skips all file loading.
		String importData = variableElement.getAttributeValue("import", "");
		if (!"".equals(importData)) {
			// For example, "a.properties;b.properties" is split and each file is loaded in turn,
			// so a key defined in both ends up with the value from b.
			if (importData.indexOf(";") > -1) {
				Tokenizer tk = new Tokenizer(importData, ";");
				while (tk.hasMoreTokens()) {
					File importFile = new File(tk.nextToken());
					// A path that does not exist or cannot be read is skipped without any log
					// entry.
					if (importFile.exists() && importFile.canRead()) {
						Properties prop = new Properties();
						try (InputStream importStream = new FileInputStream(importFile)) {
							prop.load(importStream);
							Iterator keyIter = prop.keySet().iterator();
							logger.info(" load Endpoint Information [" + importFile.getAbsolutePath() + "]");
							while (keyIter.hasNext()) {
								String key = (String) keyIter.next();
								String value = (String) prop.get(key);
								// Each value passes through replaceVariable before storing, so the
								// map holds converted values rather than raw file text.
								variableMap.put(key, vc.replaceVariable(value));
								logger.info("    - [" + key + "/" + value + "]");
							}
						} catch (Exception e) {
							// an unreadable import file is skipped
						}
						prop = null;
					}
				}
			} else {
				// A value with no ';' is treated as one path and loaded the same way, minus the
				// per-key logging.
				File importFile = new File(importData);
				if (importFile.exists() && importFile.canRead()) {
					Properties prop = new Properties();
					try (InputStream importStream = new FileInputStream(importFile)) {
						prop.load(importStream);
						Iterator keyIter = prop.keySet().iterator();
						while (keyIter.hasNext()) {
							String key = (String) keyIter.next();
							String value = (String) prop.get(key);
							variableMap.put(key, vc.replaceVariable(value));
						}
					} catch (Exception e) {
						// an unreadable import file is skipped
					}
					prop = null;
				}
			}
		}

		// PARAMETERS (init-variable)
		Iterator parameterChildIter = variableElement.getChildren("parameter").iterator();
		while (parameterChildIter.hasNext()) {
			Element parameterElement = (Element) parameterChildIter.next();
			// Runs after the imports, so a parameter replaces an imported key with the same name.
			variableMap.put(parameterElement.getAttributeValue("name"),
					vc.replaceVariable(parameterElement.getAttributeValue("value")));
		}
		// Written last, so these three keys always equal the root name attribute, whatever the
		// imports or parameters set.
		variableMap.put("name", rootElement.getAttributeValue("name"));
		variableMap.put("standalone", rootElement.getAttributeValue("name"));
		variableMap.put("serviceName", rootElement.getAttributeValue("name"));
		logger.debug(" - init-variable Parsing : Complete.");

		// COMMON SERVICE PROPERTIES
		if ("TRUE".equalsIgnoreCase(rootElement.getAttributeValue("loadOnStartup", "false"))) {
			standalone[0].setLoadOnStartup(true);
		} else {
			standalone[0].setLoadOnStartup(false);
		}

		// An absent attribute defaults to true, but any other text, such as "yes", turns auto
		// restart off.
		if ("TRUE".equalsIgnoreCase(rootElement.getAttributeValue("autoRestart", "true"))) {
			standalone[0].setAutoRestart(true);
		} else {
			standalone[0].setAutoRestart(false);
		}
		standalone[0].setServiceName(rootElement.getAttributeValue("name"));
		// A non-empty plugIn attribute takes precedence, while plugIn="" falls back to the
		// connector attribute.
		if (!"".equals(rootElement.getAttributeValue("plugIn", ""))) {
			standalone[0].setConnector(rootElement.getAttributeValue("plugIn"));
		} else {
			standalone[0].setConnector(rootElement.getAttributeValue("connector"));
		}
		// Only "CONTINUE" selects that policy, so an absent or unknown value such as "ignore"
		// gives STOP.
		if ("CONTINUE".equalsIgnoreCase(rootElement.getAttributeValue("errorPolicy", "STOP"))) {
			standalone[0].setErrorPolicy(ErrorPolicy.getErrorPolicy(ErrorPolicy.CONTINUE));
		} else {
			standalone[0].setErrorPolicy(ErrorPolicy.getErrorPolicy(ErrorPolicy.STOP));
		}
		// The properties element is stored unparsed, and it is null when the child is absent.
		standalone[0].setPropertiesElement(rootElement.getChild("properties"));
		standalone[0].setVariableMap(variableMap);
		// The type is fixed to DAEMON regardless of any attribute.
		standalone[0].setServiceType(ServiceType.getServiceType(ServiceType.DAEMON));
		return standalone;
	}
}
