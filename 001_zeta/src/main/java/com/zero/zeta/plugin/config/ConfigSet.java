/*
 * Groups five configuration sections and an interface ID into one holder. Every section starts as
 * an empty IConfig, so a getter returns null only after its setter was given null.
 * StandAloneConfigFactory.getConfigSet fills the business, in-flow, out-flow and logging sections
 * and leaves the data section and the interface ID at their defaults.
 */
package com.zero.zeta.plugin.config;

public class ConfigSet {
    private IConfig inFlowConfig = new IConfig();
    private IConfig outFlowConfig = new IConfig();
    private IConfig dataConfig = new IConfig();
    private IConfig businessConfig = new IConfig();
    private IConfig loggingConfig = new IConfig();
    /**
     * Starts as an empty string rather than null, so callers can compare it without a null check.
     */
    private String interfaceID = "";

    public ConfigSet() {
    }

    public IConfig getInFlowConfig() {
        return this.inFlowConfig;
    }

    public void setInFlowConfig(IConfig inFlowConfig) {
        this.inFlowConfig = inFlowConfig;
    }

    public IConfig getOutFlowConfig() {
        return this.outFlowConfig;
    }

    public void setOutFlowConfig(IConfig outFlowConfig) {
        this.outFlowConfig = outFlowConfig;
    }

    public IConfig getDataConfig() {
        return this.dataConfig;
    }

    public void setDataConfig(IConfig dataConfig) {
        this.dataConfig = dataConfig;
    }

    public IConfig getBusinessConfig() {
        return this.businessConfig;
    }

    public void setBusinessConfig(IConfig businessConfig) {
        this.businessConfig = businessConfig;
    }

    public IConfig getLoggingConfig() {
        return this.loggingConfig;
    }

    public void setLoggingConfig(IConfig loggingConfig) {
        this.loggingConfig = loggingConfig;
    }

    public String getInterfaceID() {
        return this.interfaceID;
    }

    public void setInterfaceID(String interfaceID) {
        this.interfaceID = interfaceID;
    }
}
