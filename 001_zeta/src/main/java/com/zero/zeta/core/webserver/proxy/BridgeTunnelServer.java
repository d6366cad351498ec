package com.zero.zeta.core.webserver.proxy;

import com.zero.zeta.config.BridgeServerProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Dials out to both endpoints and bridges the two connections once.
 */
public class BridgeTunnelServer extends Thread {

	private String clientIP = "";
	private String serverIP = "";
	private int clientPort = 0;
	private int serverPort = 0;
	private Socket server = null;
	private Socket client = null;
	private boolean init = false;

	public BridgeTunnelServer(BridgeServerProperties prop) {
		this.clientIP = prop.getFromHost();
		this.clientPort = prop.getFromPort();
		this.serverIP = prop.getTunnelHost();
		this.serverPort = prop.getTunnelPort();
		init();
	}

	public BridgeTunnelServer(String clientIP, int clientPort, String serverIP, int serverPort) {
		this.clientIP = clientIP;
		this.clientPort = clientPort;
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		init();
	}

	/**
	 * Only creates unconnected sockets, and init is always set true here. A port of zero or less
	 * leaves its socket null.
	 */
	public void init() {
		if (clientPort > 0) {
			client = new Socket();
			System.out.println(" Create Client Listener Complete.");
		}
		if (serverPort > 0) {
			server = new Socket();
			System.out.println(" Create Server Listener Complete.");
		}
		init = true;
	}

	public void run() {
		if (!init) {
			return;
		}
		InputStream cis = null;
		OutputStream cos = null;
		InputStream sis = null;
		OutputStream sos = null;
		try {
			System.out.println("Connect To Client  TCP : " + clientIP + ":" + clientPort);
			InetSocketAddress clientAddr = new InetSocketAddress(clientIP, clientPort);
			// The client is connected before the server. connect is called with no timeout, so
			// each call blocks until it connects or fails.
			client.connect(clientAddr);
			System.out.println(" - Client Connect to [" + clientAddr.toString() + "]");
			System.out.println("Connect To Server  TCP : " + serverIP + ":" + serverPort);
			InetSocketAddress serverAddr = new InetSocketAddress(serverIP, serverPort);
			server.connect(serverAddr);
			System.out.println(" - Server Connect to [" + serverAddr.toString() + "]");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			cis = client.getInputStream();
			cos = client.getOutputStream();
			sis = server.getInputStream();
			sos = server.getOutputStream();
			System.out.println(" - Create Connection Bridge Complete.");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// One thread per direction. This thread ends once both are started.
		StreamBridge b1 = new StreamBridge(cis, sos);
		StreamBridge b2 = new StreamBridge(sis, cos);
		System.out.println("listening...");
		b1.start();
		b2.start();
	}
	public static void main(String[] args) {
		// BridgeTunnelClient 의 serverPort 쪽 host port, 넘겨줄 서버의 host port
		BridgeTunnelServer server = new BridgeTunnelServer(args[0], Integer.parseInt(args[1]), args[2], Integer.parseInt(args[3]));
		server.start();
	}
}
