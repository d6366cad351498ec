package com.zero.zeta.core.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zero.zeta.config.ContextProperties;
import com.zero.zeta.config.WebServerProperties;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Tomcat 의 default servlet 과 welcome file 만 둔 conf/web.xml */
	static final String WEB_XML = "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">"
			+ "<servlet><servlet-name>default</servlet-name>"
			+ "<servlet-class>org.apache.catalina.servlets.DefaultServlet</servlet-class>"
			+ "<load-on-startup>1</load-on-startup></servlet>"
			+ "<servlet-mapping><servlet-name>default</servlet-name><url-pattern>/</url-pattern></servlet-mapping>"
			+ "<welcome-file-list><welcome-file>index.html</welcome-file></welcome-file-list></web-app>";

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	@Test
	public void servesRootAndContextFiles() throws Exception {
		File home = tmp.getRoot();
		write(new File(home, "conf/web.xml"), WEB_XML);
		// The server's path is this temp home, so conf/web.xml, config/endorsed and apps are all
		// looked up under it.
		write(new File(home, "config/endorsed/tomcat-users.xml"), "<tomcat-users/>");
		write(new File(home, "apps/ROOT/index.html"), "root page");
		new File(home, "apps/manager").mkdirs();
		write(new File(home, "docs/a.txt"), "context file");
		// A free port is picked and released so Tomcat can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();

		WebServerProperties prop = new WebServerProperties();
		prop.setUsage(true);
		prop.setAppHome(home + "/apps");
		prop.setHost("127.0.0.1");
		prop.setPort(port);
		ContextProperties cp = new ContextProperties();
		cp.setName("docs");
		cp.setContext("/docs");
		cp.setPath(home + "/docs");
		List contexts = new ArrayList();
		contexts.add(cp);
		prop.setContextList(contexts);

		// Snapshot of the system properties, so whatever starting the server sets is rolled back
		// in finally.
		Properties saved = (Properties) System.getProperties().clone();
		WebServer server = new WebServer();
		server.setPath(home.getPath());
		try {
			server.startWebServer(prop);
			assertEquals("root page", get("http://127.0.0.1:" + port + "/"));
			assertEquals("context file", get("http://127.0.0.1:" + port + "/docs/a.txt"));
			// 설정한 host 127.0.0.1 에만 listen 한다
			try {
				new Socket("127.0.0.2", port).close();
				fail("listens beyond 127.0.0.1");
			} catch (ConnectException e) {
			}
		} finally {
			// Stopped in finally so the port and threads are freed even when an assertion fails.
			server.stopWebServer();
			System.setProperties(saved);
		}
	}
}
