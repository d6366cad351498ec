/*
 * Abstract base for a stand-alone service that builds its runtime settings from an XML properties
 * element. initialize reads the input, output and fault message settings, the concurrency counts
 * and routing rules under process-configure, and the logging setup, storing each result in
 * protected fields for subclasses. Every attribute is passed through variable substitution against
 * the event's variable map before use. initialize ends by handing either the listener or the
 * poller element to the subclass. Subclasses supply that loading step plus process and release,
 * and can rely on the fields only after initialize has returned.
 */
package com.zero.zeta.plugin.connector;

import com.zero.zeta.common.data.FourFieldTable;
import com.zero.zeta.common.message.MessageMap;
import com.zero.zeta.common.util.log.LogConfig;
import com.zero.zeta.common.util.log.LogWriter;
import com.zero.zeta.common.util.log.Logger;
import com.zero.zeta.common.util.properties.VariableConverter;
import com.zero.zeta.core.Resources;
import com.zero.zeta.exception.service.ServiceException;
import com.zero.zeta.exception.service.ServiceInitializeException;
import com.zero.zeta.plugin.service.StandAlone;
import com.zero.zeta.services.information.StandAloneInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.jdom2.Element;

public abstract class Connector extends StandAlone {

    /**
     * Taken from the event at the start of initialize, before any attribute is substituted, so
     * every later replaceVariable call sees the same map.
     */
    protected Map variableMap = null;

    /**
     * Stays null until initialize reaches the logging step, so subclass code that runs before then
     * cannot log through it.
     */
    protected Logger businessLogger = null;

    //Input Message
    protected String inputMessageType = "";
    /**
     * Set only when the type starts with MESSAGE and a non-blank object names an existing message
     * set; otherwise it stays null.
     */
    protected Object inputMessageObject = null;
    /**
     * Holds the fixed Message class name when a message set was loaded; for other types it holds
     * the substituted object attribute, and it stays empty for a blank MESSAGE object.
     */
    protected String inputMessageObjectName = "";
    /**
     * Defaults to "NONE" when the attribute is absent.
     */
    protected String inputMessageParsingErrorPolicy = "";

    //Ouput Message
    protected String outputMessageType = "";
    /**
     * Same rules as the input object, but stays null and the type stays empty if no outputMessage
     * element exists.
     */
    protected Object outputMessageObject = null;
    protected String outputMessageObjectName = "";
    protected String outputMessageParsingErrorPolicy = "";

    //Fault Message
    protected String faultMessageType = "";
    /**
     * Same rules as the output object, applied to the optional faultMessage element.
     */
    protected Object faultMessageObject = null;
    protected String faultMessageObjectName = "";
    protected String faultMessageParsingErrorPolicy = "";

    /**
     * Both counts default to 1 when their attributes are missing.
     */
    protected int minConcurrentTaskCount = 0;
    protected int maxConcurrentTaskCount = 0;
    /**
     * True only when the minimum exceeds 1: min 1 with max 4 gives false, while min 2 with max 2
     * gives true.
     */
    protected boolean isMultiThread = false;

    /**
     * One row per if element in document order, followed by one row for the default element, which
     * is therefore always last.
     */
    protected FourFieldTable routingRule = new FourFieldTable();

    /**
     * Not assigned anywhere in initialize, so it stays null until a subclass sets it.
     */
    protected ExecutorService service = null;

    @Override
    public void initialize(StandAloneInfo event) throws ServiceException {

        debug(" - Start Connector Init.");

        // The message map from the shared Resources instance is used both to check that a named
        // message set exists and to create new instances of it.
        MessageMap messageMap = Resources.getInstance().getMessageMap();

        variableMap = event.getVariableMap();

        Element propertiesElement = event.getPropertiesElement();
        // The inputMessage element is read without a null check, so it has to be present in the
        // properties.
        Element inputMessageElement = propertiesElement.getChild("inputMessage");
        inputMessageType = inputMessageElement.getAttributeValue("type", "NONE");

        inputMessageParsingErrorPolicy = inputMessageElement.getAttributeValue("parsingErrorPolicy", "NONE");

        // Any type value beginning with MESSAGE is resolved against the message map; every other
        // value just records the object name.
        if (inputMessageType.startsWith("MESSAGE")) {
            String objectName = VariableConverter.replaceVariable(inputMessageElement.getAttributeValue("object", ""), variableMap);

            // A blank object name skips loading, so the object stays null and its name stays
            // empty.
            if (!"".equals(objectName.trim())) {
                // An unknown message set aborts initialization before anything else is configured.
                if (!messageMap.isExistMessageSet(objectName)) {
                    debug(" Input MessageSet [" + objectName + "] is NOT Exist.");
                    throw new ServiceInitializeException(" Input MessageSet [" + objectName + "] is NOT Exist.");
                }

                inputMessageObject = messageMap.getMessageSet(objectName).newInstance();
                inputMessageObjectName = "com.zero.zeta.common.message.Message";
                debug(" Input MessageSet [" + objectName + "] Load From Resources.");
            }
        } else {
            // For types that do not start with MESSAGE, only the substituted name is kept and no
            // instance is created.
            inputMessageObjectName = VariableConverter.replaceVariable(inputMessageElement.getAttributeValue("object", ""), variableMap);
        }

        Element outputMessageElement = propertiesElement.getChild("outputMessage");

        // The output message is optional; the same resolution steps as for input apply when it is
        // present.
        if (outputMessageElement != null) {
            outputMessageType = outputMessageElement.getAttributeValue("type", "NONE");

            outputMessageParsingErrorPolicy = outputMessageElement.getAttributeValue("parsingErrorPolicy", "NONE");

            if (outputMessageType.startsWith("MESSAGE")) {
                String objectName = VariableConverter.replaceVariable(outputMessageElement.getAttributeValue("object", ""), variableMap);

                if (!"".equals(objectName.trim())) {
                    if (!messageMap.isExistMessageSet(objectName)) {
                        debug(" Output MessageSet [" + objectName + "] is NOT Exist.");
                        throw new ServiceInitializeException(" Output MessageSet [" + objectName + "] is NOT Exist.");
                    }

                    outputMessageObject = messageMap.getMessageSet(objectName).newInstance();
                    outputMessageObjectName = "com.zero.zeta.common.message.Message";
                    debug(" Output MessageSet [" + objectName + "] Load From Resources.");
                }
            } else {
                outputMessageObjectName = VariableConverter.replaceVariable(outputMessageElement.getAttributeValue("object", ""), variableMap);
            }
        }

        Element faultMessageElement = propertiesElement.getChild("faultMessage");

        // The fault message is also optional and follows the same rules.
        if (faultMessageElement != null) {
            faultMessageType = faultMessageElement.getAttributeValue("type", "NONE");

            faultMessageParsingErrorPolicy = faultMessageElement.getAttributeValue("parsingErrorPolicy", "NONE");

            if (faultMessageType.startsWith("MESSAGE")) {
                String objectName = VariableConverter.replaceVariable(faultMessageElement.getAttributeValue("object", ""), variableMap);

                if (!"".equals(objectName.trim())) {
                    if (!messageMap.isExistMessageSet(objectName)) {
                        debug(" Fault MessageSet [" + objectName + "] is NOT Exist.");
                        throw new ServiceInitializeException(" Fault MessageSet [" + objectName + "] is NOT Exist.");
                    }

                    faultMessageObject = messageMap.getMessageSet(objectName).newInstance();
                    faultMessageObjectName = "com.zero.zeta.common.message.Message";
                    debug(" Fault MessageSet [" + objectName + "] Load From Resources.");
                }

            } else {
                faultMessageObjectName = VariableConverter.replaceVariable(faultMessageElement.getAttributeValue("object", ""), variableMap);
            }
        }

        Element processConfigure = propertiesElement.getChild("process-configure");

        // process-configure is mandatory, since the concurrency and routing settings come from it.
        if (processConfigure == null) {
            throw new ServiceInitializeException("Must need to set <process-configure> in SERVICE Config xml.");
        }

        // Integer.parseInt throws NumberFormatException if the substituted value is not a whole
        // number, for example an unresolved variable.
        minConcurrentTaskCount = Integer.parseInt(VariableConverter.replaceVariable(processConfigure.getAttributeValue("minConcurrentTaskCount", "1"), variableMap));

        maxConcurrentTaskCount = Integer.parseInt(VariableConverter.replaceVariable(processConfigure.getAttributeValue("maxConcurrentTaskCount", "1"), variableMap));

        isMultiThread = (minConcurrentTaskCount > 1) ? true : false;

        // Each if element becomes a routing row; a missing target or value becomes "*", and a
        // missing call or onFault becomes an empty string.
        Iterator ifChildIter = processConfigure.getChildren("if").iterator();
        Element currentIfElement = null;
        while (ifChildIter.hasNext()) {
            currentIfElement = (Element) ifChildIter.next();
            String target = VariableConverter.replaceVariable(currentIfElement.getAttributeValue("target", "*"), variableMap);
            String value = VariableConverter.replaceVariable(currentIfElement.getAttributeValue("value", "*"), variableMap);
            String call = VariableConverter.replaceVariable(currentIfElement.getAttributeValue("call", ""), variableMap);
            String fault = VariableConverter.replaceVariable(currentIfElement.getAttributeValue("onFault", ""), variableMap);

            routingRule.put(target, value, call, fault);
        }

        Element defaultElement = processConfigure.getChild("default");
        // A default element is required and is added after all if rules, so it sits at the end of
        // the routing table.
        if (defaultElement == null) {
            throw new ServiceInitializeException("Must need to set <default> Business Component in SERVICE Config xml.");
        }
        {
            String target = VariableConverter.replaceVariable(defaultElement.getAttributeValue("target", "*"), variableMap);
            String value = VariableConverter.replaceVariable(defaultElement.getAttributeValue("value", "*"), variableMap);
            String call = VariableConverter.replaceVariable(defaultElement.getAttributeValue("call", ""), variableMap);
            String fault = VariableConverter.replaceVariable(defaultElement.getAttributeValue("onFault", ""), variableMap);

            routingRule.put(target, value, call, fault);
        }

        // 로깅관련설정
        Element logConfigElement = propertiesElement.getChild("logging");

        // The logging element is read without a null check, so it must exist. Unset attributes
        // fall back to the defaults shown below.
        LogConfig logConfig = new LogConfig();

        logConfig.setLocation(VariableConverter.replaceVariable(logConfigElement.getAttributeValue("location", ""), variableMap));

        logConfig.setLogPeriod(VariableConverter.replaceVariable(logConfigElement.getAttributeValue("period", "DAY"), variableMap));

        logConfig.setLogDateFormat(VariableConverter.replaceVariable(logConfigElement.getAttributeValue("dateFormat", "yyyy-MM-dd HH:mm:ss"), variableMap));

        logConfig.setLogFileLevel(VariableConverter.replaceVariable(logConfigElement.getAttributeValue("fileLevel", "2"), variableMap));

        logConfig.setLogConsoleLevel(VariableConverter.replaceVariable(logConfigElement.getAttributeValue("consoleLevel", "2"), variableMap));

        // The logger is built only after every LogConfig setter has run, so it starts with the
        // complete configuration.
        businessLogger = new Logger(logConfig);

        // The startup notice is tagged with the service name in brackets.
        businessLogger.log("[" + event.getServiceName() + "]", LogWriter.NOTICE, "Startup");

        Element listenerElement = propertiesElement.getChild("listener");

        Element pollerElement = propertiesElement.getChild("poller");

        // A listener element takes precedence; loadPoller is called otherwise and receives null
        // when neither element exists.
        if (listenerElement != null) {
            loadListener(listenerElement);
        } else {
            loadPoller(pollerElement);
        }

        debug(" - Init Complete.");
        debug("+-----------------------------------------------------------------------------------------------+");
    }

    /**
     * Listener를 통한 Request message를 수신한다.
     *
     * @param propertiesElement
     */
    protected abstract void loadListener(Element propertiesElement)
            throws UnsupportedOperationException, ServiceException;

    /**
     * Called from initialize only when no listener element is present, so implementations may
     * receive a null element.
     */
    protected abstract void loadPoller(Element propertiesElement)
            throws UnsupportedOperationException, ServiceException;

    /**
     * 실제 비즈니스 로직을 수행한다.
     *
     * @throws ServiceException
     */
    @Override
    public abstract void process()
            throws ServiceException, InterruptedException;

    /**
     * 사용하였던 Resource를 반납하거나 반납장치를 동작시킨다.
     */
    @Override
    public abstract void release()
            throws ServiceException;
}
