/*
 * Constant message keys that name the error kinds of the data source layer.
 */
package com.zero.zeta.common.datasource.mq.ilink.error;

public class ErrorMessage {
	public static final String DATASOURCE_NOT_INIT = "DATASOURCE_NOT_INIT";
	public static final String LINK_WRAPPER_EXCEPTION = "LinkWrapperException";
	public static final String JMS_EXCEPTION = "JMSException";
}
