package com.zero.zeta.common.datasource.jndi;

import com.zero.zeta.common.util.properties.ServiceProperties;

/**
 * WAS정보 클래스
 *
 */
public class WASInformation {

	/**
	 * 사용하는 WAS JBoss유무 확인
	 * @return isJboss
	 */
	public static boolean isJboss (){
		// Matches CONTEXT against the JBoss initial context factory class name. If CONTEXT comes
		// back null, equals throws NullPointerException.
		String context = ServiceProperties.getInstance().getProperty("CONTEXT");
		if (context.equals("org.jnp.interfaces.NamingContextFactory")) return true;
		return false;
	}

	/**
	 * 사용하는 WAS 웹로직유무 확인
	 * @return isWeblogic
	 */
	public static boolean isWeblogic (){
		String context = ServiceProperties.getInstance().getProperty("CONTEXT");
		if (context.equals("weblogic.jndi.WLInitialContextFactory")) return true;
		return false;
	}

	/**
	 * 사용하는 WAS OC4J 유무 확인
	 * @return isOc4j
	 */
	public static boolean isOc4j (){
		String context = ServiceProperties.getInstance().getProperty("CONTEXT");
		if (context.equals("com.evermind.server.ApplicationClientInitialContextFactory")) return true;
		return false;
	}
}
