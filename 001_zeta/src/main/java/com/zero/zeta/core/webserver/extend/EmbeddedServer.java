package com.zero.zeta.core.webserver.extend;

import org.apache.catalina.startup.Embedded;

/**
 * ZETA 가 띄우는 Embedded Tomcat
 */
public class EmbeddedServer extends Embedded
{
}
