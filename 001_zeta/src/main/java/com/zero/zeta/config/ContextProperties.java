/*
 * Mutable holder pairing a name with a context string and a path string.
 */
package com.zero.zeta.config;

public class ContextProperties {
	private String name;
	private String context;
	private String path;

	/**
	 * All three start empty, so getContext and getPath return an empty string, not null, until
	 * set.
	 */
	public ContextProperties() {
		this.name= "";
		this.context= "";
		this.path= "";
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
