/*
 * Boots and stops the engine from the command line, where main picks startup, shutdown or
 * repository-manager mode from its first argument, ignoring case. startup prints a banner and
 * loads Resources in a fixed order. It then initialises the data source, engages stand-alone
 * services through the controller singleton, and starts the optional web server, the proxy and the
 * services. Last, it registers a JVM shutdown hook. shutdown stops the stand-alone services, the
 * repository network server and the web server, acting only on what has actually been created.
 */
package com.zero.zeta.core;

import com.zero.zeta.common.datasource.database.DataSource;
import com.zero.zeta.common.util.Directory;
import com.zero.zeta.config.EngineProperties;
import com.zero.zeta.config.WebServerPropertiesLoader;
import com.zero.zeta.constant.UIConstant;
import com.zero.zeta.core.control.Controller;
import com.zero.zeta.core.control.StandAloneController;
import com.zero.zeta.core.webserver.ProxyServer;
import com.zero.zeta.core.webserver.WebServer;
import com.zero.zeta.runnable.EmbedDBCommander;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 실제 동작하는 Engine에 대한 객체를 정의하는 객체다.
 */
public class Engine extends Thread
{
	/**
	 * EngineProperties의 객체를 얻어온다.
	 */
	private EngineProperties engineProp = EngineProperties.getInstance();

	/**
	 * Logger의 객체를 얻어온다.
	 */
	private static Logger logger = Logger.getLogger (Engine.class);

	/**
	 * <code>WebServer</code>의 객체.
	 */
	private WebServer server = null;

	/**
	 * <code>ProxyServer</code>의 객체.
	 */
	private ProxyServer proxy = null;

	/**
	 * <code>Controller</code>의 객체.
	 */
	private Controller standAloneCtrl = null;

	/**
	 * ZETA를 종료시킨다.
	 */
	public void shutdown ()
	{
		// standAloneCtrl and server are set only by startup, so on an instance that never started,
		// these branches are skipped.
		if (standAloneCtrl != null) {
			standAloneCtrl.stopAll ();
		}

		// DB Network Server Shutdown
		if (Resources.getInstance().getDbNetworkServer() != null) {
			Resources.getInstance().getDbNetworkServer().shutdown();
		}

		// Web Server Shutdown
		if (server != null) {
			try {
				if (server.isAlive ()) {
					server.stopWebServer ();
					logger.info (" Web Server Shutdown.");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startup ()
	{
		HashMap engineDescription = engineProp.getDescription ();

		// Print Title
		System.out.println (UIConstant.HARD_LINE);
		System.out.println (" " + engineDescription.get ("TITLE") + " [Version " + engineDescription.get ("VERSION") + "]");
		System.out.println ("              - Powered by " + engineDescription.get ("AUTHOR") + " SAMPLECORP.inc all rights received -");

		System.out.println (UIConstant.HARD_LINE);
		System.out.println (" - System Check -");

		// Load Resources
		Resources resource = Resources.getInstance();
		// getEngineDescription must run before loadRepository, which reads USER, PASSWORD, SID and
		// PORT from the map it stores. loadPlugIn must run before the controller singleton is
		// first used, because it captures the plugin map and class loader when it is built.
		resource.getEngineDescription();
		resource.loadLog4j();
		resource.loadRepository();
		resource.loadPlugIn();
		resource.loadServiceMap ();
		resource.loadMessageMap ();
		resource.loadErrorLogger ();
		// DataSource Load
		try {
			// A data-source failure is only printed; startup continues.
			DataSource.getInstance ().init ();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println (UIConstant.SOFT_LINE);

		// StandAlone Controller Startup
		standAloneCtrl = StandAloneController.getInstance();
		standAloneCtrl.loadServices();

		// WebServer, ProxyServer Startup

		//Web Server Properties
		WebServerPropertiesLoader wpl = new WebServerPropertiesLoader ();

		try {
			// Web Server
			if (wpl.getWebServerProperties().isUsage ()) {
				server = new WebServer ();
				server.setPath (Directory.HOME_DIRECTORY);
				server.startWebServer (wpl.getWebServerProperties ());
			}
		}
		catch (Exception e) {
			logger.info (" Web Server Engine Disabled.");
			e.printStackTrace();
		}

		// Proxy Server
		proxy = new ProxyServer ();
		proxy.startProxyServer (wpl.getProxyProperties ());

		// StandAlone Controller Process Startup
		standAloneCtrl.startAll ();

		System.out.println (" - Z.E.T.A Engine Startup Complete. -");
		// 예기치 못한 Exit (ctrl + c, 스크립트 Kill) -> Shutdown 발생
		hookingOnUnExpectedExit ();
	}

	/**
	 * 예기치 못한 종료시 ShutDowhHook 무조건 발동.
	 * 
	 * StandAlone Service들은 disengage(Shutdown) 등의 종료 절차를 거쳐야하기 때문에
	 * 예기치 못한 종료시에 대한 Hooking Routine을 둔다.
	 */
	public void hookingOnUnExpectedExit ()
	{
		// The hook calls shutdown on this same instance, so ctrl+c or a kill still stops the
		// stand-alone services and the servers it started.
		Runtime.getRuntime().addShutdownHook (new Thread (new Runnable () {
			public void run ()
			{
				logger.info ("Shutdown Hooking on Exit.");
				Engine.this.shutdown ();
			}
		}));
	}

	/**
	 * Repository Server를 실행시키는 메서드다.
	 */
	public void startRepositoryManager ()
	{
		HashMap repositoryProperties = engineProp.getRepositoryInfomation ();
		// Arguments go to EmbedDBCommander in the order user, password, SID, port. A missing key
		// makes toString throw a NullPointerException.
		String[] args =
		{ repositoryProperties.get ("USER").toString (), repositoryProperties.get ("PASSWORD").toString (), repositoryProperties.get ("SID").toString (), repositoryProperties.get ("PORT").toString () };
		EmbedDBCommander.main (args);
	}

	public static void main (String[] args)
	{
		Engine engine = new Engine ();

		// Any other non-empty first argument, for example "run", falls through to startup.
		if (args != null && args.length > 0 && !"".equals (args[0])) {
			if (args[0].toUpperCase ().equals ("STARTUP")) {
				engine.startup ();
			}
			else if (args[0].toUpperCase ().equals ("SHUTDOWN")) {
				engine.shutdown ();
			}
			else if (args[0].toUpperCase ().equals ("MANAGER")) {
				engine.startRepositoryManager ();
			}
			else {
				engine.startup ();
			}
		}
		else {
			// With no arguments or an empty first argument, main prints usage and exits with
			// status 0.
			System.out.println ("Parameter not found. ex)zeta startup");
			System.exit (0);
		}
	}
}
