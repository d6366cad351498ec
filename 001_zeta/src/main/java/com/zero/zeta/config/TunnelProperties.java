/*
 * Settings for one fixed TCP tunnel: a listen port, one target host and port, encoding, logging
 * flag, name and refURL.
 */
package com.zero.zeta.config;

public class TunnelProperties {
	private String name;
	private int listenPort;
	private String tunnelHost;
	private int tunnelPort;
	private String encoding;
	private boolean logging;
	private String refURL;
	
	/**
	 * Strings start empty and ports start at 0, so an unset field reads as empty or zero rather
	 * than null.
	 */
	public TunnelProperties() {
		this.name= "";
		this.listenPort= 0;
		this.tunnelHost= "";
		this.tunnelPort= 0;
		this.encoding= "";
		this.logging= false;
		this.refURL= "";
	}
	
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public int getListenPort() {
		return listenPort;
	}
	public void setListenPort(int listenPort) {
		this.listenPort = listenPort;
	}
	public boolean isLogging() {
		return logging;
	}
	public void setLogging(boolean logging) {
		this.logging = logging;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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

  public String getRefURL()
  {
    return refURL;
  }

  /**
   * The loader passes an empty string when the refURL attribute is absent, so on that path this
   * value is never null.
   */
  public void setRefURL(String refURL)
  {
    this.refURL = refURL;
  }
}
