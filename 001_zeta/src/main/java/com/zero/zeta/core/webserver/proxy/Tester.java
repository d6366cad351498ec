/*
 * Starts one tunnel from local port 9995 to target port 80, without logging.
 */
package com.zero.zeta.core.webserver.proxy;

public class Tester {
	public static void main(String[] args) {

		TCPTunnel t = new TCPTunnel(9995,"www.target-site.example",80,"",false, "KL", "10.48.204.72");
		t.start();
	}
	
}
