/*
 * Holds one stand-alone service definition as a mutable bean: name, connector, error policy, type,
 * startup and restart flags, the raw JDOM properties element and a variable map. Through the
 * Service view, the connector serves as the executor name.
 */
package com.zero.zeta.services.information;

import com.zero.zeta.plugin.service.constant.ErrorPolicy;
import com.zero.zeta.plugin.service.constant.ServiceType;

import java.util.Map;

import org.jdom2.Element;

public class StandAloneInfo implements Service {

    private String        serviceName;
    private String        connector;
    private ErrorPolicy   errorPolicy;
    private ServiceType   serviceType;
    private boolean       loadOnStartup;
    private boolean       autoRestart;
    private Element       propertiesElement;
    private Map           variableMap;

    /**
     * Strings start empty and the flags start false. Error policy, type, properties element and
     * variable map stay null until their setters are called.
     */
    public StandAloneInfo() {
        super();
        this.serviceName = "";
        this.connector = "";
        this.errorPolicy = null;
        this.serviceType = null;
        this.loadOnStartup = false;
        this.autoRestart = false;
        propertiesElement = null;
        variableMap = null;
    }

    public Map getVariableMap() {
        return variableMap;
    }

    public void setVariableMap(Map variableMap) {
        // The given map object is kept as is, not copied, so later changes made by the caller are
        // visible here.
        this.variableMap = variableMap;
    }

    public Element getPropertiesElement() {
        return propertiesElement;
    }

    public void setPropertiesElement(Element propertiesElement) {
        this.propertiesElement = propertiesElement;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getConnector() {
        return connector;
    }

    public void setConnector(String connector) {
        this.connector = connector;
    }

    public ErrorPolicy getErrorPolicy() {
        return errorPolicy;
    }

    public void setErrorPolicy(ErrorPolicy errorPolicy) {
        this.errorPolicy = errorPolicy;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isLoadOnStartup() {
        return loadOnStartup;
    }

    public void setLoadOnStartup(boolean loadOnStartup) {
        this.loadOnStartup = loadOnStartup;
    }

    public boolean isAutoRestart() {
        return autoRestart;
    }

    
    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    @Override
    public String getExecutorName()
    {
        return connector;
    }
    
}
