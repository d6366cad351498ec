/*
 * Mutable holder for one load-balancing target: a weight plus a tunnel host and port.
 */
package com.zero.zeta.config;

public class LoadBalancingProperties {
	private int weight;
	private String tunnelHost;
	private int tunnelPort;

	/**
	 * Weight and port start at 0 and the host empty; setWeight stores any int, zero or negative
	 * included.
	 */
	public LoadBalancingProperties() {
		this.weight= 0;
		this.tunnelHost= "";
		this.tunnelPort= 0;
	}

	public void setWeight(int weight) {
		this.weight = weight;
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
