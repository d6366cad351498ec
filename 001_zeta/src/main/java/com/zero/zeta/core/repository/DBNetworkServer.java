/*
 * Wraps a Derby NetworkServerControl; call start before shutdown, and exceptions from either are
 * printed and swallowed rather than thrown.
 */
package com.zero.zeta.core.repository;

import java.io.PrintWriter;
import java.net.InetAddress;

import org.apache.derby.drda.NetworkServerControl;

/**
 * ZETA Repository(Derby) 를 localhost:port 에서 네트워크로 열어 주는 Server.
 */
public class DBNetworkServer
{
	private int port;

	private NetworkServerControl server = null;

	public DBNetworkServer(int port)
	{
		this.port = port;
	}

	public void start()
	{
		try {
			// If this constructor throws, server stays null.
			server = new NetworkServerControl(InetAddress.getByName("localhost"), port);
			server.start(new PrintWriter(System.out, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shutdown()
	{
		// Calling shutdown before start, or after a failed constructor, returns without doing
		// anything.
		if (server == null) {
			return;
		}
		try {
			server.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
