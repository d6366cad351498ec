/*
 * Settings for one listening tunnel whose targets are LoadBalancingProperties entries kept in an
 * ordered list, along with name, port, encoding and logging flag.
 */
package com.zero.zeta.config;

import java.util.ArrayList;
import java.util.List;

public class LoadBalancingTunnelProperties {
	private String name;
	private int listenPort;
	private String encoding;
	private boolean logging;
	private List balancingList;
	
	public LoadBalancingTunnelProperties() {
		this.name= "";
		this.listenPort= 0;
		this.encoding= "";
		this.logging= false;
		this.balancingList = new ArrayList();
	}
	
	/**
	 * The key argument is not used. Each call appends prop, so entries keep the order of the calls
	 * and duplicates are kept.
	 */
	public void setBalancingList(String key, LoadBalancingProperties prop) {
		this.balancingList.add(prop);
	}
	
	/**
	 * Returns the list held here, not a copy, so changes made through it show in this object.
	 */
	public List getBalancingList() {
		return this.balancingList;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getListenPort() {
		return listenPort;
	}
	public void setListenPort(int listenPort) {
		this.listenPort = listenPort;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public boolean isLogging() {
		return logging;
	}
	public void setLogging(boolean logging) {
		this.logging = logging;
	}
}
