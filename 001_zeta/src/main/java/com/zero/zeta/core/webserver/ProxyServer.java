package com.zero.zeta.core.webserver;

import com.zero.zeta.config.BridgeClientProperties;
import com.zero.zeta.config.BridgeServerProperties;
import com.zero.zeta.config.LoadBalancingTunnelProperties;
import com.zero.zeta.config.ProxyProperties;
import com.zero.zeta.config.RouteTunnelProperties;
import com.zero.zeta.config.TunnelProperties;
import com.zero.zeta.core.webserver.proxy.BridgeTunnelClient;
import com.zero.zeta.core.webserver.proxy.BridgeTunnelServer;
import com.zero.zeta.core.webserver.proxy.LoadBalanceTunnel;
import com.zero.zeta.core.webserver.proxy.RouteTunnel;
import com.zero.zeta.core.webserver.proxy.TCPTunnel;

import java.util.Iterator;

public class ProxyServer extends Thread {

	/**
	 * Starts one thread per configured entry, in the order TCP, route, balancing, bridge client,
	 * bridge server, and returns at once without waiting on them. Nothing starts when usage is
	 * false.
	 */
	public void startProxyServer(ProxyProperties prop) {
		if (prop.usage) {
			Iterator tunnelIter = prop.getTunnelList().iterator();
			while (tunnelIter.hasNext()) {
				TunnelProperties tp = (TunnelProperties) tunnelIter.next();
				TCPTunnel tcp = new TCPTunnel(tp);
				// The started threads are not kept anywhere, so this class has no handle to stop
				// them later.
				tcp.start();
			}
			Iterator routeTunnelIter = prop.getRouteTunnelList().iterator();
			while (routeTunnelIter.hasNext()) {
				RouteTunnelProperties rtp = (RouteTunnelProperties) routeTunnelIter.next();
				RouteTunnel rt = new RouteTunnel(rtp);
				rt.start();
			}
			Iterator balancingTunnelIter = prop.getBalancingTunnelList().iterator();
			while (balancingTunnelIter.hasNext()) {
				LoadBalancingTunnelProperties lbp = (LoadBalancingTunnelProperties) balancingTunnelIter.next();
				LoadBalanceTunnel bt = new LoadBalanceTunnel(lbp);
				bt.start();
			}
			Iterator bridgeClientIter = prop.getBridgeClientList().iterator();
			while (bridgeClientIter.hasNext()) {
				BridgeClientProperties bcp = (BridgeClientProperties) bridgeClientIter.next();
				BridgeTunnelClient bc = new BridgeTunnelClient(bcp);
				bc.start();
			}
			Iterator bridgeServerIter = prop.getBridgeServerList().iterator();
			while (bridgeServerIter.hasNext()) {
				BridgeServerProperties bsp = (BridgeServerProperties) bridgeServerIter.next();
				BridgeTunnelServer bs = new BridgeTunnelServer(bsp);
				bs.start();
			}
		}
	}
}
