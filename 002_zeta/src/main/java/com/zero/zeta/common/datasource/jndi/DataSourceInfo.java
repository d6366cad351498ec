/*
 * Holds one data source's JNDI name, driver class, URL, user, password and optional connection
 * properties. Only the setters transform values: the JNDI name gets a "java:/" prefix, and
 * "localhost" in the URL becomes the local host address. The constructors store their arguments as
 * given.
 */
package com.zero.zeta.common.datasource.jndi;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Properties;

public class DataSourceInfo implements Serializable {
    private String jndiName = null;   
    private String driver = null;  
    private String url = null;  
    private String user = null;
    private String password = null;

    /**
     * Left null until putConnectionProperty or the four-argument constructor sets it.
     */
    public Properties  connection_properties;

    public DataSourceInfo(){

    }

    public DataSourceInfo(String jndiName, String driver, String url,  String user, String password){	
	this.jndiName = jndiName;
	this.driver = driver;
	this.url = url;
	this.user = user;
	this.password = password;
	System.out.println( this );
    } 

    public DataSourceInfo(String jndiName, String driver, String url, Properties prop){
	this.jndiName = jndiName;
	this.driver = driver;
	this.url = url;
	this.connection_properties = prop;		
	System.out.println( this );	
    }

    public void putConnectionProperty(String name, String value){
	if(connection_properties == null){
	    connection_properties = new Properties();
	}
	connection_properties.setProperty(name, value);
    }

    /****** Getter ***********/
	public String getJNDIName(){
		return jndiName;
	}

	public String getDriver(){
		return driver;
	}

	public String getURL(){
		return url;
	}

	public String getUser(){
		return user;
	}

	public String getPassword(){
		return password;
	}

	/****** Setter ***********/
	public void setJNDIName(String jndiName){
		// Example: "DefaultDS" is stored as "java:/DefaultDS". The constructors skip this prefix.
		this.jndiName = "java:/" + jndiName;
	}

	public void setDriver(String driver){
		this.driver = driver;
	}

	// url의 localhost를 로컬 IP 주소로 바꿔 저장한다.
	public void setURL(String url){
		String localIP = null;
	    if(url.indexOf("localhost") != -1){
	    	try {
	    	    localIP = InetAddress.getLocalHost().getHostAddress();
	    	} catch(Exception e){
	    	    e.printStackTrace();
	    	}

	    	// Only the first "localhost" is replaced. Its start index plus the nine-character
	    	// length marks the span that is swapped for the address from InetAddress.
	    	int startIdx = url.indexOf("localhost");
	    	int strLength = "localhost".length();
	    	StringBuffer buf = new StringBuffer();
	    	buf.append(url);
	    	buf.replace(startIdx, startIdx + strLength, localIP);
	    	url = buf.toString();
	    }
		this.url = url;
	}

	public void setUser(String user){
		this.user = user;
	}

	public void setPassword(String password){
		this.password = password;
	}

	// 디버깅 
	// String 으로 리턴한다. 비밀번호는 가린다.
	@Override
	public String toString(){
		// A non-null password prints as "****", so the constructors' console output hides it.
		return "datasrc-inf:jndiName="+jndiName
		  +";driver="+driver
		  +";url="+url
		  +";user="+user
		  +";password="+(password == null ? null : "****")
		  ;

	}
 
}
