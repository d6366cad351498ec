/*
 * JMS exception that stores its cause as the linked exception. The cause must be an Exception or
 * the cast fails, and a cause passed alone also supplies the message text.
 */
package com.zero.zeta.common.datasource.mq.ilink.exception;

import javax.jms.JMSException;

public class ILinkMessageException extends JMSException
{
	private static final long serialVersionUID = 1L;

	public ILinkMessageException(String errMessage) {
		super(errMessage);
	}
	
	public ILinkMessageException(String errMessage, Throwable e) {
		super(errMessage);
		this.setLinkedException((Exception) e);
	}
	
	public ILinkMessageException(Throwable e) {
		super(e.toString());
		this.setLinkedException((Exception) e);
	}	
	
}
