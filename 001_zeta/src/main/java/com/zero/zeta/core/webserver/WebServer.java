package com.zero.zeta.core.webserver;

import com.zero.zeta.config.ContextProperties;
import com.zero.zeta.config.WebServerProperties;
import com.zero.zeta.core.webserver.extend.EmbeddedServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.Realm;
import org.apache.catalina.Session;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.realm.MemoryRealm;
import org.apache.catalina.startup.Embedded;
import org.apache.tomcat.util.IntrospectionUtils;

/**
 * Wraps an embedded Tomcat that holds a root context, a privileged /manager context and the
 * configured contexts.
 */
public class WebServer {

	private String path = null;
	private Embedded embedded = null;
	private Host host = null;
	private Context rootcontext;
	private boolean alive = false;

	/**
	 * Sets the attribute on every live session of the root context. Any exception is swallowed, so
	 * a failure partway through leaves the earlier sessions updated and the later ones not.
	 */
	public void setRootContextSessionAttribute(String name, Object obj) {
		try {
			Session[] sessions = rootcontext.getManager().findSessions();
			int size = sessions.length;
			for (int i = 0; i < size; i++) {
				sessions[i].getSession().setAttribute(name, obj);
			}

		} catch (Exception e) { 
		}
	}

	public Object getRootContextAttribute(String name) {
		return rootcontext.getServletContext().getAttribute(name);
	}

	public void setRootContextAttribute(String name, Object obj) {
		rootcontext.getServletContext().setAttribute(name, obj);

	}

	public void removeRootContextAttribute(String name) {
		rootcontext.getServletContext().removeAttribute(name);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void startWebServer(WebServerProperties prop) throws Exception {
		Realm realm = null;
		Engine engine = null;
		if (!prop.isUsage()) {
			return;
		}

		// alive becomes true before anything is built and stays true if a later step throws.
		alive = true;

		embedded = new EmbeddedServer();
		embedded.setCatalinaHome(getPath());
		realm = new MemoryRealm();
		((MemoryRealm) realm).setPathname("config/endorsed/tomcat-users.xml");
		embedded.setRealm(realm);
		engine = embedded.createEngine();
		engine.setDefaultHost(prop.getHost());

		host = embedded.createHost(prop.getHost(), prop.getAppHome());
		engine.addChild(host);

		// An empty context path makes this the root context, served from appHome/ROOT.
		rootcontext = embedded.createContext("", prop.getAppHome() + "/ROOT");
		rootcontext.setReloadable(false);
		rootcontext.addWelcomeFile("index.jsp");
		host.addChild(rootcontext);
		// Console
		Context appCtx = embedded.createContext("/manager", prop.getAppHome() + "/manager");
		appCtx.setPrivileged(true);
		host.addChild(appCtx);
		// context
		Iterator contextIter = prop.getContextList().iterator();
		while (contextIter.hasNext()) {
			ContextProperties cp = (ContextProperties) contextIter.next();
			Context context = embedded.createContext(cp.getContext(), cp.getPath());
			context.setPrivileged(true);
			host.addChild(context);
		}
		embedded.addEngine(engine);

		int port = prop.getPort();
		String addr = prop.getHost();

		Connector connector = null;
		InetAddress address = null;
		try {
			connector = new Connector();
			connector.setSecure(false);
			try {
				address = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				address = null;
			}
			// An empty host binds to the local host's address. A non-empty host is used as given.
			// An empty host with no resolvable local address leaves the connector's default
			// address.
			if (address != null && "".equals(addr)) {
				IntrospectionUtils.setProperty(connector, "address", address.getHostAddress());
			} else if (!"".equals(addr)) {
				IntrospectionUtils.setProperty(connector, "address", "" + addr);
			}
			IntrospectionUtils.setProperty(connector, "port", "" + port);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		connector.setEnableLookups(false);
		embedded.addConnector(connector);
		embedded.start();

	}

	public void reloadRoot() {
		rootcontext.reload();
	}

	public void removeRoot() {
		host.removeChild(rootcontext);
	}

	/**
	 * Re-adds the same context object kept by startWebServer, pairing with removeRoot.
	 */
	public void addRoot() {
		host.addChild(rootcontext);
	}

	public void stopWebServer() throws Exception {
		embedded.stop();
		alive = false;
	}

	public void registerWAR(String contextPath, String absolutePath) throws Exception {
		Context context = null;
		context = embedded.createContext(contextPath, absolutePath);
		context.setReloadable(false);
		host.addChild(context);
	}

	public void unregisterWAR(String contextPath) throws Exception {
		Context context = null;
		// The lookup goes through host.map, and this throws only when that returns no context.
		context = host.map(contextPath);
		if (context != null) {
			embedded.removeContext(context);
		} else {
			throw new Exception("Context does not exist for named path : " + contextPath);
		}
	}

	public boolean isAlive() {
		return alive;
	}
}
