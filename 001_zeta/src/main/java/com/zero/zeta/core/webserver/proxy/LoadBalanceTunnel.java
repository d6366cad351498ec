package com.zero.zeta.core.webserver.proxy;

import com.zero.zeta.common.util.Directory;
import com.zero.zeta.config.LoadBalancingProperties;
import com.zero.zeta.config.LoadBalancingTunnelProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Spreads accepted connections round-robin over balancingList, one target per connection.
 */
public class LoadBalanceTunnel extends Thread {
	private static Logger logger = Logger.getLogger(RouteTunnel.class);
	private int listenPort = 0;
	private String enc = "8859_1";
	private boolean logging = false;
	private FileWriter fos = null;
	private List balancingList = null;
	
	public LoadBalanceTunnel(LoadBalancingTunnelProperties rtp) {
		init(rtp.getListenPort(), rtp.getEncoding(), rtp.isLogging(), rtp.getName(), rtp.getBalancingList());
	}
	
	public LoadBalanceTunnel(int listenPort, String enc, boolean logging, String name, List balancingList) {
		init(listenPort, enc, logging, name, balancingList);
	}
	
	public void init(int listenPort, String enc, boolean logging, String name, List balancingList) {
		this.listenPort = listenPort;
		this.logging = logging;
		this.balancingList = balancingList;
		if (enc != null && !"".equals(enc)) {
			this.enc = enc;
		}
		if (logging) {
			try {
				File loggingFile = new File(Directory.LOG_DIRECTORY + File.separator + "proxy" +  File.separator +  name +".log");
				if (!loggingFile.exists()){loggingFile.createNewFile();}
				fos = new FileWriter(loggingFile, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void run() {
		logger.info("Balancing Tunnel Listen on port " + listenPort);
		try {
			
			ServerSocket ss = new ServerSocket(listenPort);
			Iterator balanceingIter = balancingList.iterator();
			while (true) {
				LoadBalancingProperties lbp = null;
				Socket sc = ss.accept();
				// When the iterator runs out it restarts from the head, so targets A, B give A, B,
				// A, B. An empty list makes next() throw NoSuchElementException, which is not
				// caught here and ends the thread.
				if(balanceingIter.hasNext()){
					lbp = (LoadBalancingProperties) balanceingIter.next();
				}
				if(lbp == null){
					balanceingIter = balancingList.iterator();
					lbp = (LoadBalancingProperties) balanceingIter.next();
				}
				Socket st = TCPTunnel.connectTarget(sc, lbp.getTunnelHost(), lbp.getTunnelPort());
				// A failed target still uses up its turn, so the next connection goes to the
				// following entry.
				if (st == null) {
					continue;
				}
				logger.info("Balancing Tunnel: tunnelling port " + listenPort + " to port " + lbp.getTunnelPort() + " on host " + lbp.getTunnelHost());
				// Both directions share one FileWriter, so their logged traffic interleaves in one
				// file.
				new HttpRelay(sc.getInputStream(), st.getOutputStream(), fos, enc).start();
				new HttpRelay(st.getInputStream(), sc.getOutputStream(), fos, enc).start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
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
