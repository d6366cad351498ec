/*
 * Accepts TCP clients on a local port and, for each one, opens a socket to a fixed target host and
 * port and starts two relay threads, one per direction. Plain Relay threads are used when refURL
 * is empty; otherwise HttpRelay threads are used, and only the client-to-target one gets refURL.
 * When logging is on, init opens one appending FileWriter that all relays share. run closes that
 * writer only when the accept loop ends on an IOException.
 */
package com.zero.zeta.core.webserver.proxy;

import com.zero.zeta.common.util.Directory;
import com.zero.zeta.config.TunnelProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * TCP Tunneling.
 */
public class TCPTunnel extends Thread {

	private static Logger logger = Logger.getLogger(TCPTunnel.class);

	/**
	 * 接收端口
	 */
	private int listenPort = 0;
	/**
	 * 连接服务器IP
	 */
	private String tunnelHost = "";
	/**
	 * 连接服务器端口
	 */
	private int tunnelPort = 0;
	
	/**
	 * Kept when init receives a null or empty encoding, as Tester's "" does.
	 */
	private String enc = "8859_1";
	
	private boolean logging = false;
	
	/**
	 * One writer shared by every relay of every connection; it stays null when logging is off or
	 * the file cannot be opened.
	 */
	private FileWriter fos = null;
	
	/**
	 * A null refURL does not equal "", so it selects the HttpRelay path.
	 */
	private String refURL = "";
	
	
	
	public TCPTunnel(TunnelProperties prop) {
		init(prop.getListenPort(), prop.getTunnelHost(), prop.getTunnelPort(), prop.getEncoding(), prop.isLogging(), 
			prop.getName(), prop.getRefURL());
	}
	/**
	 * 
	 * @param listenPort 代理的监听端口
	 * @param tunnelHost 被代理的WEB服务器IP
	 * @param tunnelPort 被代理的WEB服务器端口
	 */
	public TCPTunnel(int listenPort, String tunnelHost, int tunnelPort, String enc, boolean logging, String name, String refURL) {		
		init(listenPort, tunnelHost, tunnelPort, enc, logging, name, refURL);
	}
	
	public void init(int listenPort, String tunnelHost, int tunnelPort, String enc, boolean logging, String name, String refURL) {
		this.listenPort = listenPort;
		this.tunnelHost = tunnelHost;
		this.tunnelPort = tunnelPort;		
		this.logging = logging;
		this.refURL = refURL;
		if(enc!=null&&!"".equals(enc)) this.enc = enc;
		if(logging) {			
			try {
				// createNewFile throws IOException when the proxy directory is missing; the catch
				// only prints it, so the tunnel still runs without a log.
				File loggingFile = new File(Directory.LOG_DIRECTORY + File.separator + "proxy" + File.separator + name + ".log");
				if(!loggingFile.exists()) loggingFile.createNewFile();
				fos = new FileWriter(loggingFile, true);
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Connects to the target; when the target refuses, closes the client and returns null.
	 */
	static Socket connectTarget(Socket client, String host, int port) throws IOException {
		// Closing the client keeps a refused connection from leaving the accepted socket open; if
		// that close throws, the exception escapes and ends run's loop.
		try {
			return new Socket(host, port);
		} catch (IOException e) {
			e.printStackTrace();
			client.close();
			return null;
		}
	}

	public void run() {
		logger.info("TcpTunnel Listen on port " + listenPort);
		try {
			// Binding fails with IOException if the port is in use, which skips straight to the
			// finally block.
			ServerSocket ss = new ServerSocket(listenPort);
			Socket sc, st;
			while (true) {
				sc = ss.accept();
				st = connectTarget(sc, tunnelHost, tunnelPort);
				// A null means the target refused and the client was already closed, so the loop
				// just waits for the next client.
				if (st == null) {
					continue;
				}
				logger.info("TcpTunnel: tunnelling port "+ listenPort +" to port " + tunnelPort + " on host "+ tunnelHost);
				if("".equals(refURL)) {					
					new Relay(sc.getInputStream(), st.getOutputStream(), fos, enc).start();
					new Relay(st.getInputStream(), sc.getOutputStream(), fos, enc).start();
				} else {
					new HttpRelay(sc.getInputStream(), st.getOutputStream(), fos, enc, refURL).start();
					// The target-to-client relay gets no refURL.
					new HttpRelay(st.getInputStream(), sc.getOutputStream(), fos, enc).start();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fos!=null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}
	}
}
