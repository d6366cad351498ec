/*
 * Mutable holder for one bridge server entry: a name, a from host and port, a tunnel host and
 * port, and a protocol, each set through its own setter.
 */
package com.zero.zeta.config;

public class BridgeServerProperties {
	private String name;
	private String fromHost;
	private int fromPort;
	private String tunnelHost;
	private int tunnelPort;
	private String protocol;

	/**
	 * Strings start empty and ports at 0, so the host getters return an empty string rather than
	 * null until set; setters store values unchecked, null included.
	 */
	public BridgeServerProperties() {
		this.name= "";
		this.fromHost= "";
		this.fromPort= 0;
		this.tunnelHost= "";
		this.tunnelPort= 0;
		this.protocol= "";
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getFromHost() {
		return fromHost;
	}
	public void setFromHost(String fromHost) {
		this.fromHost = fromHost;
	}
	public int getFromPort() {
		return fromPort;
	}
	public void setFromPort(int fromPort) {
		this.fromPort = fromPort;
	}
	public String getTunnelHost() {
		return tunnelHost;
	}
	public void setTunnelHost(String tunnelHost) {
		this.tunnelHost = tunnelHost;
	}
	public int getTunnelPort() {
		return tunnelPort;
	}
	public void setTunnelPort(int tunnelPort) {
		this.tunnelPort = tunnelPort;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
