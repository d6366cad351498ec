package com.zero.zeta.core.webserver.proxy;

import com.zero.zeta.common.util.Directory;
import com.zero.zeta.config.RouteProperties;
import com.zero.zeta.config.RouteTunnelProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Picks the target by the client's IP. Connections from addresses not in routeMap are closed at
 * once.
 */
public class RouteTunnel extends Thread {
	private static Logger logger = Logger.getLogger(RouteTunnel.class);
	private int listenPort = 0;
	private String enc = "8859_1";
	private boolean logging = false;
	private FileWriter fos = null;
	private Map routeMap = null;

	public RouteTunnel(RouteTunnelProperties rtp) {
		init(rtp.getListenPort(), rtp.getEncoding(), rtp.isLogging(), rtp.getName(), rtp.getRouteMap());
	}

	public RouteTunnel(int listenPort, String enc, boolean logging, String name, Map routeMap) {
		init(listenPort, enc, logging, name, routeMap);
	}

	public void init(int listenPort, String enc, boolean logging, String name, Map routeMap) {
		this.listenPort = listenPort;
		this.logging = logging;
		this.routeMap = routeMap;
		if (enc != null && !"".equals(enc)) {
			this.enc = enc;
		}
		if (logging) {
			try {
				File loggingFile = new File(Directory.LOG_DIRECTORY + File.separator + "proxy" + File.separator + name
						+ ".log");
				if (!loggingFile.exists()) {
					loggingFile.createNewFile();
				}
				fos = new FileWriter(loggingFile, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		logger.info("RouteTunnel Listen on port " + listenPort);
		try {
			ServerSocket ss = new ServerSocket(listenPort);
			while (true) {
				Socket sc = ss.accept();
				String fromAddr = sc.getRemoteSocketAddress().toString();
				fromAddr = fromAddr.substring(1);
				fromAddr = fromAddr.substring(0, fromAddr.indexOf(":"));
				if (routeMap.containsKey(fromAddr)) {
					RouteProperties rp = (RouteProperties) routeMap.get(fromAddr);
					Socket st = TCPTunnel.connectTarget(sc, rp.getTunnelHost(), rp.getTunnelPort());
					if (st == null) {
						continue;
					}
					logger.info("RouteTunnel: tunnelling port " + listenPort + " to port " + rp.getTunnelPort()
							+ " on host " + rp.getTunnelHost());

					// One relay per direction, both writing to the same log writer.
					new HttpRelay(sc.getInputStream(), st.getOutputStream(), fos, enc).start();
					new HttpRelay(st.getInputStream(), sc.getOutputStream(), fos, enc).start();
				} else {
					sc.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Reached only when binding or accept throws, and the log file is closed then.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
