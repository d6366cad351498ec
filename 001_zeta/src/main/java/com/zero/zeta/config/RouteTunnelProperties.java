/*
 * Settings for one listening tunnel that picks its target by the connecting host. Routes are kept
 * in a HashMap keyed by each RouteProperties' fromHost.
 */
package com.zero.zeta.config;

import java.util.HashMap;
import java.util.Map;

public class RouteTunnelProperties {
	private String name;
	private int listenPort;
	private String encoding;
	private boolean logging;
	private Map routeMap;
	
	public RouteTunnelProperties() {
		this.name= "";
		this.listenPort= 0;
		this.encoding= "";
		this.logging= false;
		this.routeMap = new HashMap();
	}
	
	/**
	 * Keys the entry by prop.getFromHost(). A second route with the same fromHost replaces the
	 * first, and a null prop throws NullPointerException.
	 */
	public void setRouteProperty(RouteProperties prop) {
		this.routeMap.put(prop.getFromHost(), prop);
	}
	
	/**
	 * Returns null when no route was stored under fromHost, for example for a host no route
	 * element named.
	 */
	public RouteProperties getRouteProperty(String fromHost) {
		if(this.routeMap.containsKey(fromHost)) return (RouteProperties) this.routeMap.get(fromHost);
		
		return null;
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

  public Map getRouteMap()
  {
    return this.routeMap;
  }

  /**
   * Replaces the whole map, so routes added earlier through setRouteProperty are gone unless the
   * new map holds them.
   */
  public void setRouteMap(Map routeMap)
  {
    this.routeMap = routeMap;
  }
}
