/*
 * Mutable holder for a bridge client's name, client port and server port, filled through setters
 * after the no-argument constructor.
 */
package com.zero.zeta.config;

public class BridgeClientProperties {
	private String name;
	private int clientPort;
	private int serverPort;

	/**
	 * Fields start as an empty string and 0; setters store any int, with no port range check.
	 */
	public BridgeClientProperties() {
		this.name= "";
		this.clientPort= 0;
		this.serverPort= 0;
	}

	public void setName(String name) {
		this.name = name;
	}
	public int getClientPort() {
		return clientPort;
	}
	public void setClientPort(int clientPort) {
		this.clientPort = clientPort;
	}
	public int getServerPort() {
		return serverPort;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
}
