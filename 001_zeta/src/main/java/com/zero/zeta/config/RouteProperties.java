/*
 * Mutable holder for one route's from host together with its tunnel host and port.
 */
package com.zero.zeta.config;

public class RouteProperties {
	private String fromHost;
	private String tunnelHost;
	private int tunnelPort;

	/**
	 * Both hosts start as empty strings and the port as 0, so getters return these values rather
	 * than null until set.
	 */
	public RouteProperties() {
		this.fromHost= "";
		this.tunnelHost= "";
		this.tunnelPort= 0;
	}

	public String getFromHost() {
		return fromHost;
	}
	public void setFromHost(String fromHost) {
		this.fromHost = fromHost;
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
}
