/*
 * Checked exception that can carry an integer return code besides a message and a cause.
 * Constructors without a code leave it at 0, and the code is set only during construction because
 * its setter is private.
 */
package com.zero.zeta.common.datasource.mq.ilink.exception;

/**
 * ILinkConnectException.java
 * This class is the implementation for ilink exchange checked ExceptionHandling
 * 
 */

public class ILinkConnectException extends Exception{
	private int ilrc = 0;
	
	private static final long serialVersionUID = 1L;
	
	public ILinkConnectException(){
		super();
	}

	public ILinkConnectException(String strMessage, int ilrc){
		super(strMessage);
		setReturnCode(ilrc);
	}
	
	public ILinkConnectException(String strMessage, int ilrc, Throwable t){
		super(strMessage,t);
		setReturnCode(ilrc);
	}
	
	public ILinkConnectException(Throwable t){
		super(t);
	}
	
	public int getReturnCode(){
		return this.ilrc;
	}
	
	private void setReturnCode(int newIlrc){
		this.ilrc = newIlrc;
	}
}
