package com.zero.zeta.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String url, lines;

	/** "메소드 본문" 을 돌려주는 loopback 서버 */
	@Before
	public void startServer() throws IOException {
		// Loopback on a free port. A backlog of 0 leaves the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// Echoes the method and the body. A GET has an empty body and yields "GET ".
				byte[] body = (ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.createContext("/lines", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = PAGE.getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
		lines = "http://127.0.0.1:" + server.getAddress().getPort() + "/lines";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void printsPage() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			WebView.main(new String[] { url });
		} finally {
			System.setOut(stdout);
		}
		// The page text is expected on a line of its own.
		assertTrue(out.toString(), out.toString().contains("\nGET \n"));
	}

	static final String PAGE = "<html>\r\n<body>\r\nline\r\n</body>\r\n</html>\r\n";

	/** 이름만 주면 작업 폴더(user.dir) 의 export/ 아래에 이름 + 순번 으로, 페이지 그대로 쓴다. */
	@Test
	public void postsParameterAndSavesUnderExport() throws Exception {
		String userDir = System.getProperty("user.dir");
		// WebView resolves export/ against user.dir, which points at the temp folder here.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		try {
			// "|" separates the URLs. The "?a=1" query is sent as a POST body, as the first file
			// shows.
			WebView.main(new String[] { url + "?a=1|" + lines, "page" });
		} finally {
			System.setProperty("user.dir", userDir);
		}
		// Files are numbered from 1 in the order the URLs are given.
		assertEquals("POST a=1", new String(Files.readAllBytes(new File(tmp.getRoot(), "export/page1").toPath()), "UTF-8"));
		// The page is saved unchanged, CRLF line ends included.
		assertEquals(PAGE, new String(Files.readAllBytes(new File(tmp.getRoot(), "export/page2").toPath()), "UTF-8"));
	}
}
