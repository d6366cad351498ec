package com.zero.zeta.core.webserver.proxy;

import com.zero.zeta.config.BridgeClientProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on two ports and joins the first connection on each into one two-way bridge. It serves a
 * single pair, and then run ends.
 */
public class BridgeTunnelClient extends Thread {
	private int clientPort = 0;
	private int serverPort = 0;
	private ServerSocket server = null;
	private ServerSocket client = null;
	private boolean init = false;
	public BridgeTunnelClient(BridgeClientProperties prop) {
		this.clientPort = prop.getClientPort();
		this.serverPort = prop.getServerPort();
		init();
	}
	public BridgeTunnelClient(int clientPort, int serverPort) {
		this.clientPort = clientPort;
		this.serverPort = serverPort;
		init();
	}
	/**
	 * A port of zero or less skips its listener. A bind failure leaves init false, so run does
	 * nothing.
	 */
	public void init() {
		try {
			if (clientPort > 0) {
				client = new ServerSocket(clientPort);
				System.out.println(" Create Client Listener Complete.");
			}
			if (serverPort > 0) {
				server = new ServerSocket(serverPort);
				System.out.println(" Create Server Listener Complete.");
			}
			init = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void run() {
		if (!init) {
			return;
		}
		Socket c = null;
		Socket s = null;
		InputStream cis = null;
		OutputStream cos = null;
		InputStream sis = null;
		OutputStream sos = null;
		try {
			System.out.println("Wainting For Server Connection. Listening TCP : " + serverPort);
			// The server side is accepted first. A client connecting earlier waits in the backlog
			// until a server has connected.
			s = server.accept();
			System.out.println(" - Server Connect from [" + s.getRemoteSocketAddress().toString() + "]");
			System.out.println("Wainting For Client Connection. Listening TCP : " + clientPort);
			c = client.accept();
			System.out.println(" - Client Connect from [" + c.getRemoteSocketAddress().toString() + "]");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			cis = c.getInputStream();
			cos = c.getOutputStream();
			sis = s.getInputStream();
			sos = s.getOutputStream();
			System.out.println(" - Create Connection Bridge Complete.");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each direction copies in its own thread, and run returns right after starting them.
		StreamBridge b1 = new StreamBridge(cis, sos);
		StreamBridge b2 = new StreamBridge(sis, cos);
		System.out.println("listening...");
		b1.start();
		b2.start();
	}
	public static void main(String[] args) {
		int clientPort = 9900;
		int serverPort = 9901;
		BridgeTunnelClient client = new BridgeTunnelClient(clientPort, serverPort);
		client.start();
	}
}
