/*
 * Base for pluggable business steps. It holds a call name, a variable map shared with the caller
 * and a logger, and gives subclasses configuration lookup plus message import and export.
 * Parameters are read from the map under the prefix "name." or, when name is empty,
 * "SimpleClassName.". initialize reads the message types, the encodings and an optional endpoint
 * file that adds more prefixed entries. Subclasses implement execute and may override the empty
 * commit, rollback and close hooks, while importMessage and exportMessage pick a MessageBuilder
 * from the factory by the configured type.
 */
package com.zero.zeta.plugin.component;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilder;
import com.zero.zeta.common.message.builder.MessageBuilderException;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.Directory;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.function.FunctionConverter;
import com.zero.zeta.common.util.log.Logger;
import com.zero.zeta.common.util.properties.Properties;
import com.zero.zeta.common.util.properties.VariableConverter;
import com.zero.zeta.exception.business.BusinessException;
import com.zero.zeta.plugin.connector.AcceptedObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractBusinessClass implements BusinessClass {
	// 본 Operation의 ID
	protected String name = "";
	// Variable을 넣문 Map선언
	protected Map variableMap = null;
	// 사용자 Logger
	protected Logger businessLogger = null;

	// Import & Export Type 설정
	protected String importType = null;
	protected String exportType = null;
	protected String importEncoding = null;
	protected String exportEncoding = null;
	protected String endpointRef = null;

	/**
	 * Defaults that initialize uses when no prefixed parameter is set or its value is blank.
	 */
	private static String defaultImportType = "FIXED";
	private static String defaultExportType = "FIXED";
	private static String defaultImportEncoding = "UTF-8";
	private static String defaultExportEncoding = "UTF-8";

	/**
	 * Needs name and variableMap set beforehand, because each getParameter reads variableMap under
	 * the name prefix. The four type and encoding reads happen before importEndpointRef, so
	 * entries loaded from the endpoint file do not affect them; those entries only reach later
	 * getParameter calls.
	 */
	public void initialize() {
		// 메시지, Import/Export
		// Message Type
		exportType = getParameter("exportType", defaultExportType);
		importType = getParameter("importType", defaultImportType);
		exportEncoding = getParameter("exportEncoding", defaultExportEncoding);
		importEncoding = getParameter("importEncoding", defaultImportEncoding);
		endpointRef = getParameter("endpoint-ref","");
		
		if(!"".equals(endpointRef)){
			importEndpointRef(endpointRef,variableMap);
		}
	}

	abstract public void execute(AcceptedObject acceptedObject) throws BusinessException;

	/**
	 * Returns the given object unchanged; subclasses may override this to adapt it.
	 */
	public AcceptedObject initialize(AcceptedObject acceptedObject) {
		return acceptedObject;
	}

	public void commit(AcceptedObject acceptedObject) {
	};

	public void rollback(AcceptedObject acceptedObject) {
	};

	public void close(AcceptedObject acceptedObject) {

	}

	/**
	 * An explicit call name wins; an empty name falls back to the simple class name, the same
	 * prefix that getParameter and importEndpointRef use.
	 */
	public String getName() {
		if(!"".equals(name)){
			return name;
		}
		return getComponentName();
	}
	public String getComponentName(){
		return this.getClass().getSimpleName();
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setVariableMap(Map variableMap) {
		this.variableMap = variableMap;
	}

	public void setBusinessLogger(Logger logger) {
		this.businessLogger = logger;
	}

	public int getLoggerConsoleLevel() {
		return businessLogger.getLogConsoleLevel();
	}

	public int getLoggerFileLevel() {
		return businessLogger.getLogFileLevel();
	}

	/**
	 * Urgency levels passed to log: 1 debug, 2 message, 3 notice, 4 warning, 5 error.
	 */
	public void logMessage(String message) {
		log(2, message, null);
	}

	public void logDebug(String message) {
		log(1, message, null);
	}

	public void logDebug(String message, Exception e) {
		log(1, message, e);
	}

	public void logNotice(String message) {
		log(3, message, null);
	}

	public void logWarning(String message) {
		log(4, message, null);
	}

	public void logError(String message) {
		log(5, message, null);
	}

	public void logError(String message, Exception e) {
		log(5, message, e);
	}

	/**
	 * Tags each entry with the call name and class. For example, name "order" in class Sender
	 * gives "[order.Sender]", and an empty name gives just "[Sender]".
	 */
	private void log(int urgency, String message, Exception e) {
		if("".equals(name)){
			businessLogger.log("[" + getComponentName() + "]", urgency, message, e);
		}
		else {
			businessLogger.log("[" + name + "." + getComponentName() + "]", urgency, message, e);
		}
	}

	public String getParameter(String key, String defaultValue) {
		return getParameter(key, defaultValue, null);
	}

	public String getParameter(String key) {
		return getParameter(key, "", null);
	}

	public String getParameter(String key, AcceptedObject acceptedObject) {
		return getParameter(key, "", acceptedObject);
	}

	/**
	 * Looks up "prefix.key" in variableMap; for example, name "order" with key "exportType" reads
	 * "order.exportType". A missing key leaves value empty.
	 */
	public String getParameter(String key, String defaultValue, AcceptedObject acceptedObject) {

		String value = "";
		if("".equals(name)){
			if (variableMap.containsKey((getComponentName() + "." + key))) {
				value = (String) variableMap.get(getComponentName() + "." + key);
			}
		}
		else {
			if (variableMap.containsKey((name + "." + key))) {
				value = (String) variableMap.get(name + "." + key);
			}
		}

		// 메시지마다의 EXTENSION 은 공유하는 variableMap 이 아닌 그 사본에 넣는다
		Map valueMap = variableMap;
		// Without an acceptedObject the shared map is used as is and no source prefix is resolved.
		if (acceptedObject != null) {
			valueMap = new HashMap(variableMap);
			valueMap.putAll(acceptedObject.getDataExtension());
			// 메시지와 EXTENSION 치환
			try {
				// A stored value that names a source is replaced by that source's value; for
				// example, "inputMessage.header.id" becomes the child text at "header.id" of the
				// input message. Only a ParsingException is caught, and it is printed while value
				// keeps its stored text.
				if (value.startsWith("extensionData.")) {
					String keyString = Util.replaceAll(value, "extensionData.", "");
					value = acceptedObject.getDataExtension(keyString).toString();
				}
				else if (value.startsWith("inputMessage.")) {
					String keyString = Util.replaceAll(value, "inputMessage.", "");
					value = acceptedObject.getInputMessage().getChildText(keyString);
				}
				else if (value.startsWith("outputMessage.")) {
					String keyString = Util.replaceAll(value, "outputMessage.", "");
					value = acceptedObject.getOutputMessage().getChildText(keyString);
				}
				else if (value.startsWith("variableMap.")) {
					String keyString = Util.replaceAll(value, "variableMap.", "");
					// Reads from the merged copy, so data extension entries can also be named
					// here.
					value = valueMap.get(keyString).toString();
				}
			} catch (ParsingException e) {
				e.printStackTrace();
			}
		}

		// 환경변수 치환
		value = VariableConverter.replaceVariable(value, valueMap, true);
		// 함수변환기
		value = FunctionConverter.getInstance().replaceFunction(value);

		// Null or whitespace-only results, including those from a missing key, yield defaultValue.
		if (value == null) {
			return defaultValue;
		}

		if ("".equals(value.trim())) {
			return defaultValue;
		}

		return value;
	}

	/**
	 * Collects every entry whose key starts with "prefix.parameterName.", keyed by the remainder;
	 * for example, "order.Parameter.id" becomes "id". Result order follows the key iteration of
	 * variableMap.
	 */
	public Map getParameters(String parameterName, AcceptedObject acceptedObject) {

		Iterator keyIter = variableMap.keySet().iterator();
		LinkedHashMap parameterMap = new LinkedHashMap();
		String currentKey = "";
		String key = "";
		String value = "";
		String messageKey = "";

		while (keyIter.hasNext()) {
			currentKey = (String) keyIter.next();
			String searchKey = name;
			if("".equals(name)){
				searchKey = getComponentName();
			}
			if (currentKey.startsWith(searchKey + "." + parameterName + ".")) {
				key = currentKey.replaceAll(searchKey + "." + parameterName + ".", "");
				value = variableMap.get(currentKey).toString();

				if (acceptedObject != null) {
					// 넘어온 값이 inputMessage. 으로시작하면
					if (value.equalsIgnoreCase("inputMessage.toString()")) {
						parameterMap.put(key, acceptedObject.getInputMessage().toString());
					}
					else if (value.equalsIgnoreCase("inputMessage.toXMLString()")) {
						// not supported; the parameter is skipped
					}
					else if (value.equalsIgnoreCase("inputMessage.toTemplete()")) {
						// not supported; the parameter is skipped
					}
					else if (value.indexOf("inputMessage.") > -1) {
						// Drops the first 13 characters, the length of "inputMessage.", so
						// "inputMessage.body.no" gives "body.no".
						messageKey = value.substring(13);
						try {
							parameterMap.put(key, acceptedObject.getInputMessage().getChildText(messageKey));
						} catch (ParsingException e) {
							e.printStackTrace();
						}
					}
					else {
						parameterMap.put(key, value);
					}
				} else {
					parameterMap.put(key, value);
				}
			}
		}
		return parameterMap;
	}

	public Map getParameterMap(AcceptedObject acceptedObject) {
		return getParameters("Parameter", acceptedObject);
	}

	/**
	 * Parses inputStream into the output message with the builder for exportType. Any exportType
	 * outside the four MESSAGE.* names, including the default "FIXED", uses the FIXED builder.
	 * Every failure is wrapped in BusinessException.
	 */
	public void setOutputMessage(AcceptedObject acceptedObject, InputStream inputStream) throws BusinessException {
		// 메시지 설정
		MessageBuilderFactory messageBuilderFactory = MessageBuilderFactory.getInstance();
		try {
			if ("MESSAGE.XML".equalsIgnoreCase(exportType)) {
				messageBuilderFactory.getMessageBuilder("XML").parse(acceptedObject.getOutputMessage(), inputStream);
			}
			else if ("MESSAGE.FIXED".equalsIgnoreCase(exportType)) {
				messageBuilderFactory.getMessageBuilder("FIXED").parse(acceptedObject.getOutputMessage(), inputStream);
			}
			else if ("MESSAGE.CSV".equalsIgnoreCase(exportType)) {
				messageBuilderFactory.getMessageBuilder("CSV").parse(acceptedObject.getOutputMessage(), inputStream);
			}
			else if ("MESSAGE.JSON".equalsIgnoreCase(exportType)) {
				messageBuilderFactory.getMessageBuilder("JSON").parse(acceptedObject.getOutputMessage(), inputStream);
			}
			else {
				messageBuilderFactory.getMessageBuilder("FIXED").parse(acceptedObject.getOutputMessage(), inputStream);
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}
	/**
	 * Resolves path as given, then under the endpoint directory, then under the home directory,
	 * and uses the first file that exists. Each property is copied into targetMap as
	 * "getName().key", so later getParameter calls find it under the same prefix. A load failure
	 * is only printed and leaves the properties empty.
	 */
	protected void importEndpointRef(String path, Map targetMap) {
		File endpointRefFile = new File(path);
		if(!endpointRefFile.exists()){
			endpointRefFile = new File(Directory.ENDPOINT_DIRECTORY+File.separator+path);
			if(!endpointRefFile.exists()){
				endpointRefFile = new File(Directory.HOME_DIRECTORY+File.separator+path);
			}
		}
		if(endpointRefFile.exists()){
			Properties endpointProps = new Properties();
			try {
				endpointProps.load(new FileInputStream(endpointRefFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//Properties프로토콜 정보를 가지고 온다.
			Iterator<String> keyIter = endpointProps.keySet().iterator();
			String key = "";
			while (keyIter.hasNext()) {
				key = keyIter.next();
				targetMap.put(this.getName()+"."+key, endpointProps.get(key));
			}
			logMessage("Load Endpoint From ["+endpointRefFile.getAbsolutePath()+"]");
		}
		else {
			logMessage("Endpoint Reference ["+path+"] Not exist.");
		}
	}
	protected void exportMessage(Message response, OutputStream outputStream) throws MessageBuilderException, MessageException,
			IOException {
		exportMessage(response, outputStream, exportType);
	}

	/**
	 * Serializes response with the builder registered under exportTypeName and passes
	 * exportEncoding as EXPORT_ENCODING. It then writes and flushes the bytes but leaves the
	 * stream open for the caller.
	 */
	public void exportMessage(Message response, OutputStream outputStream, String exportTypeName)
			throws MessageBuilderException, MessageException, IOException {
		MessageBuilderFactory mf = MessageBuilderFactory.getInstance();
		MessageBuilder mb = mf.getMessageBuilder(exportTypeName);
		// 메시지 생성
		Map parameterMap = new HashMap();
		parameterMap.put("EXPORT_ENCODING", exportEncoding);
		byte[] exportData = mb.convert(response, parameterMap);
		outputStream.write(exportData);
		outputStream.flush();
	}

	/**
	 * Both overloads parse with the builder for importType; this one passes a message name and the
	 * next one passes an existing Message.
	 */
	protected Message importMessage(String messageName, InputStream inputStream) throws MessageBuilderException,
			MessageException, IOException {
		MessageBuilderFactory mf = MessageBuilderFactory.getInstance();
		MessageBuilder mb = mf.getMessageBuilder(importType);
		return (Message) mb.parse(messageName, inputStream);
	}

	protected Message importMessage(Message message, InputStream inputStream) throws MessageBuilderException,
			MessageException, IOException {
		MessageBuilderFactory mf = MessageBuilderFactory.getInstance();
		MessageBuilder mb = mf.getMessageBuilder(importType);
		return (Message) mb.parse(message, inputStream);
	}
}
