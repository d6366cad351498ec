/*
 * Settings for the embedded web server: usage flag, application home, host, port and a list of
 * context entries.
 */
package com.zero.zeta.config;

import java.util.List;

public class WebServerProperties {
	private boolean usage;
	private String appHome;
	private String host;
	private int port;
	private List contextList;
	
	/**
	 * contextList stays null until setContextList runs. The loader sets a list, possibly empty,
	 * once the webServer element has been read.
	 */
	public WebServerProperties() {
		this.usage = false;
		this.appHome = "";
		this.host = "";
		this.port = 0;
		this.contextList = null;
	}
	
	public String getAppHome() {
		return appHome;
	}
	public void setAppHome(String appHome) {
		this.appHome = appHome;
	}
	public List getContextList() {
		return contextList;
	}
	public void setContextList(List contextList) {
		this.contextList = contextList;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}

	public boolean isUsage() {
		return usage;
	}

	public void setUsage(boolean usage) {
		this.usage = usage;
	}
}
