/*
 * Builds configuration objects from a JDOM properties element by reading its business, in/out flow
 * and logging sections into flat key-value maps. Every attribute value is passed through
 * VariableConverter.replaceVariable with the caller's variableMap before it is stored, including
 * the defaults used for absent attributes. The public static methods use one private instance to
 * call the private parsers, then copy the resulting maps into IConfig objects. Every public method
 * needs an "InOut-properties" child, because its InFlow or OutFlow child is read without a null
 * check. The other sections may be absent, in which case they contribute nothing.
 */
package com.zero.zeta.plugin.config;

import com.zero.zeta.common.util.properties.VariableConverter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom2.Element;

public class StandAloneConfigFactory {
    private static final StandAloneConfigFactory instance = new StandAloneConfigFactory();
    private static Logger logger = Logger.getLogger(StandAloneConfigFactory.class);

    private StandAloneConfigFactory() {
    }

    /**
     * Keeps each section in its own IConfig, so in-flow and out-flow keys such as "type" do not
     * overwrite each other.
     */
    public static ConfigSet getConfigSet(Element properties, Map variableMap) {
        ConfigSet configSet = new ConfigSet();
        IConfig businessConfig = new IConfig();
        Element businessProperties = properties.getChild("business-properties");
        businessConfig.addConfig(instance.businessPropertiesParser(businessProperties, variableMap));
        IConfig inFlowConfig = new IConfig();
        IConfig outFlowConfig = new IConfig();
        Element inOutProperties = properties.getChild("InOut-properties");
        Element inFlow = inOutProperties.getChild("InFlow");
        inFlowConfig.addConfig(instance.inOutPropertiesParser(inFlow, variableMap));
        Element outFlow = inOutProperties.getChild("OutFlow");
        outFlowConfig.addConfig(instance.inOutPropertiesParser(outFlow, variableMap));
        IConfig loggingConfig = new IConfig();
        Element logging = properties.getChild("logging");
        loggingConfig.addConfig(instance.loggerParser(logging, variableMap));
        configSet.setBusinessConfig(businessConfig);
        configSet.setInFlowConfig(inFlowConfig);
        configSet.setOutFlowConfig(outFlowConfig);
        configSet.setLoggingConfig(loggingConfig);
        return configSet;
    }

    /**
     * Merges all sections into one IConfig in the order InFlow, OutFlow, business, logging, so a
     * later map wins on a shared key. For example, InFlow type="a" and OutFlow type="b" leave
     * "type" as "b". Business and logging keys carry "Business." and "logger." prefixes, so they
     * differ from the four fixed flow keys, but a flow parameter with one of those names would be
     * overwritten.
     */
    public static IConfig getConfig(Element properties, Map variableMap) {
        IConfig config = new IConfig();
        Element inOutProperties = properties.getChild("InOut-properties");
        Element inFlow = inOutProperties.getChild("InFlow");
        config.addConfig(instance.inOutPropertiesParser(inFlow, variableMap));
        Element outFlow = inOutProperties.getChild("OutFlow");
        config.addConfig(instance.inOutPropertiesParser(outFlow, variableMap));
        Element businessProperties = properties.getChild("business-properties");
        config.addConfig(instance.businessPropertiesParser(businessProperties, variableMap));
        Element logging = properties.getChild("logging");
        config.addConfig(instance.loggerParser(logging, variableMap));
        return config;
    }

    public static IConfig getInFlowConfig(Element properties, Map variableMap) {
        IConfig config = new IConfig();
        Element inOutProperties = properties.getChild("InOut-properties");
        Element inFlow = inOutProperties.getChild("InFlow");
        config.addConfig(instance.inOutPropertiesParser(inFlow, variableMap));
        return config;
    }

    public static IConfig getOutFlowConfig(Element properties, Map variableMap) {
        IConfig config = new IConfig();
        Element inOutProperties = properties.getChild("InOut-properties");
        Element outFlow = inOutProperties.getChild("OutFlow");
        config.addConfig(instance.inOutPropertiesParser(outFlow, variableMap));
        return config;
    }

    /**
     * Returns an empty map when the flow element is absent. Otherwise it stores the four flow
     * attributes under fixed keys, each "" when missing, then adds one entry per parameter child,
     * keyed by that child's name attribute.
     */
    private Map inOutPropertiesParser(Element flowProperties, Map variableMap) {
        Map data = new HashMap();
        if (flowProperties == null) {
            return data;
        } else {
            data.put("type", VariableConverter.replaceVariable(flowProperties.getAttributeValue("type", ""), variableMap));
            data.put("message", VariableConverter.replaceVariable(flowProperties.getAttributeValue("message", ""), variableMap));
            data.put("importType", VariableConverter.replaceVariable(flowProperties.getAttributeValue("importType", ""), variableMap));
            data.put("exportType", VariableConverter.replaceVariable(flowProperties.getAttributeValue("exportType", ""), variableMap));
            Iterator parameterChildIter = flowProperties.getChildren("parameter").iterator();

            // Parameters are added after the fixed attributes, so a parameter named "type"
            // replaces the type attribute. When two parameters share a name, the later one wins.
            while(parameterChildIter.hasNext()) {
                Element parameterElement = (Element)parameterChildIter.next();
                // A parameter without a name attribute yields a null key. HashMap accepts it, but
                // the Hashtable inside a new IConfig throws NullPointerException when this map is
                // added.
                data.put(parameterElement.getAttributeValue("name"), VariableConverter.replaceVariable(parameterElement.getAttributeValue("value", ""), variableMap));
            }

            return data;
        }
    }

    private Map businessPropertiesParser(Element businessProperties, Map variableMap) {
        Map data = new HashMap();
        if (businessProperties == null) {
            return data;
        } else {
            data.put("Business.taskPoolSize", VariableConverter.replaceVariable(businessProperties.getAttributeValue("taskPoolSize", ""), variableMap));
            data.put("Business.type", VariableConverter.replaceVariable(businessProperties.getAttributeValue("type", ""), variableMap));
            data.put("Business.import", VariableConverter.replaceVariable(businessProperties.getAttributeValue("import", ""), variableMap));
            // When business-properties is present it must also have a component child, because
            // getChild returns null otherwise and the next line dereferences the result.
            Element nodeElement = businessProperties.getChild("component");
            data.put("Business.Component.name", VariableConverter.replaceVariable(nodeElement.getAttributeValue("name", ""), variableMap));
            data.put("Business.Component.class", VariableConverter.replaceVariable(nodeElement.getAttributeValue("class", ""), variableMap));
            data.put("Business.Component.inFlowMessage", VariableConverter.replaceVariable(nodeElement.getAttributeValue("inFlowMessage", ""), variableMap));
            data.put("Business.Component.outFlowMessage", VariableConverter.replaceVariable(nodeElement.getAttributeValue("outFlowMessage", ""), variableMap));
            return data;
        }
    }

    private Map loggerParser(Element loggingProperties, Map variableMap) {
        Map data = new HashMap();
        if (loggingProperties == null) {
            return data;
        } else {
            data.put("logger.location", VariableConverter.replaceVariable(loggingProperties.getAttributeValue("location", ""), variableMap));
            // Absent logging attributes fall back to these defaults: period "DAY", the date
            // pattern shown, and "2" for both levels. Location falls back to "".
            data.put("logger.period", VariableConverter.replaceVariable(loggingProperties.getAttributeValue("period", "DAY"), variableMap));
            data.put("logger.dateFormat", VariableConverter.replaceVariable(loggingProperties.getAttributeValue("dateFormat", "yyyy-MM-dd HH:mm:ss"), variableMap));
            data.put("logger.fileLevel", VariableConverter.replaceVariable(loggingProperties.getAttributeValue("fileLevel", "2"), variableMap));
            data.put("logger.consoleLevel", VariableConverter.replaceVariable(loggingProperties.getAttributeValue("consoleLevel", "2"), variableMap));
            return data;
        }
    }
}
