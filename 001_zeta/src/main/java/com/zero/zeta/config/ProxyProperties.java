/*
 * Holds the proxy server settings: a usage flag and five lists of tunnel and bridge definitions.
 * Each list is replaced whole through its setter, and each getter returns the same list object it
 * was given.
 */
package com.zero.zeta.config;

import java.util.List;

public class ProxyProperties {
	/**
	 * Public, and also reachable through isUsage and setUsage.
	 */
	public boolean usage;
	private List tunnelList;
	private List routeTunnelList;
	private List balancingTunnelList;
	private List bridgeServerList;
	private List bridgeClientList;
	
	/**
	 * Every list stays null until its setter runs. WebServerPropertiesLoader sets them only when
	 * the proxyServer usage attribute reads TRUE, so callers must expect null otherwise.
	 */
	public ProxyProperties() {
		this.usage = false;
		this.tunnelList = null;
		this.routeTunnelList= null;
		this.balancingTunnelList= null;
		this.bridgeServerList = null;
		this.bridgeClientList = null;
	}
	
	public List getBalancingTunnelList() {
		return balancingTunnelList;
	}

	public void setBalancingTunnelList(List balancingTunnelList) {
		this.balancingTunnelList = balancingTunnelList;
	}

	public List getTunnelList() {
		return tunnelList;
	}
	
	public void setTunnelList(List tunnelList) {
		this.tunnelList = tunnelList;
	}
	
	public List getRouteTunnelList() {
		return this.routeTunnelList;
	}
	
	public void setRouteTunnelList(List tunnelList) {
		this.routeTunnelList = tunnelList;
	}

	public boolean isUsage() {
		return usage;
	}
	public void setUsage(boolean usage) {
		this.usage = usage;
	}

  public List getBridgeServerList()
  {
    return this.bridgeServerList;
  }

  public void setBridgeServerList(List bridgeServerList)
  {
    this.bridgeServerList = bridgeServerList;
  }

  public List getBridgeClientList()
  {
    return this.bridgeClientList;
  }

  public void setBridgeClientList(List bridgeClientList)
  {
    this.bridgeClientList = bridgeClientList;
  }
}
