package com.zero.zeta.core.webserver;

import static org.junit.Assert.assertEquals;

import com.zero.zeta.common.util.Directory;
import com.zero.zeta.config.WebServerPropertiesLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * webServer.xml 의 터널 하나씩을 ProxyServer 로 띄워 loopback 으로 요청을 보낸다.
 * 터널은 멈추는 방법이 없으므로 daemon thread 에서 띄운다 (그 아래 thread 도 daemon 이 된다).
 */
public class ProxyServerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static final String REF = "http://127.0.0.1/from";
	static String savedConfig, savedLog;
	static int plain, ref, route, balance, bridge, late, down, routeDown, balanceDown;
	static File logDir;
	static List<ServerSocket> targets = new ArrayList<ServerSocket>();

	/** port (0 이면 빈 port) 에서 받은 것을 모두 읽고 (200ms 동안 더 오지 않을 때까지) "이름|받은것|END" 로 답하고 닫는 대상 서버 */
	static int target(final String name, int port) throws IOException {
		// Binds to loopback only, with a backlog of 50. Port 0 picks a free port, while a fixed
		// port is used for late.
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		targets.add(ss);
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = ss.accept();
						daemon(new Runnable() {
							public void run() {
								try {
									s.setSoTimeout(5000);
									InputStream in = s.getInputStream();
									ByteArrayOutputStream got = new ByteArrayOutputStream();
									byte[] buf = new byte[4096];
									try {
										// The first read may wait 5 s. After the first chunk the
										// timeout drops to 200 ms, so the request's end is found
										// by silence, because the client never closes its output.
										for (int n; (n = in.read(buf)) > 0; s.setSoTimeout(200)) {
											got.write(buf, 0, n);
										}
									} catch (SocketTimeoutException e) {
									}
									// ISO-8859-1 maps each byte to one char, so the request is
									// echoed back byte for byte.
									s.getOutputStream().write((name + "|" + got.toString("8859_1") + "|END").getBytes("8859_1"));
									s.close();
								} catch (IOException e) {
								}
							}
						});
					} catch (IOException e) {
						// accept fails once restore closes the socket, which ends this thread.
						return;
					}
				}
			}
		});
		return ss.getLocalPort();
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		return t;
	}

	static int freePort() throws IOException {
		// The port is released at once so a tunnel can bind it later. late stays unbound until a
		// test starts a target on it, so connections to it are refused.
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	/** 터널이 listen 할 때까지 기다려 요청을 보내고, 답을 "|END" 나 EOF 까지 읽는다. */
	static String exchange(int port, String request) throws Exception {
		Socket s = null;
		// Tunnels start listening asynchronously, so this retries up to 101 times, 50 ms apart
		// (about 5 s).
		for (int i = 0; s == null; i++) {
			try {
				s = new Socket("127.0.0.1", port);
			} catch (ConnectException e) {
				if (i == 100) throw e;
				Thread.sleep(50);
			}
		}
		try {
			s.setSoTimeout(5000);
			s.getOutputStream().write(request.getBytes("8859_1"));
			InputStream in = s.getInputStream();
			StringBuilder sb = new StringBuilder();
			// Stops at "|END" without waiting for the close to come through the tunnel. EOF also
			// ends the read.
			for (int c; !sb.toString().endsWith("|END") && (c = in.read()) >= 0;) {
				sb.append((char) c);
			}
			return sb.toString();
		} finally {
			s.close();
		}
	}

	@BeforeClass
	public static void startProxy() throws Exception {
		// Two targets so the replies show which route a balancing tunnel took.
		int one = target("one", 0), two = target("two", 0);
		plain = freePort(); ref = freePort(); route = freePort(); balance = freePort(); bridge = freePort();
		late = freePort(); down = freePort(); routeDown = freePort(); balanceDown = freePort();
		int link = freePort();
		File home = tmp.getRoot();
		logDir = new File(home, "log/proxy");
		logDir.mkdirs();
		new File(home, "config/system").mkdirs();
		// Every tunnel points at target one unless it points at late or two.
		String to = " tunnelHost=\"127.0.0.1\" tunnelPort=\"" + one + "\"";
		// The web server is off, so only the proxy tunnels are started.
		String xml = "<zeta><webServer usage=\"false\" appHome=\"\" host=\"127.0.0.1\" port=\"0\"/><proxyServer usage=\"true\">"
				+ "<tcp-tunnel name=\"plain\" listenPort=\"" + plain + "\"" + to + " logging=\"true\"/>"
				+ "<tcp-tunnel name=\"ref\" listenPort=\"" + ref + "\"" + to + " logging=\"true\" refURL=\"" + REF + "\"/>"
				+ "<route-tunnel name=\"route\" listenPort=\"" + route + "\" logging=\"false\">"
				+ "<route fromHost=\"127.0.0.1\"" + to + "/></route-tunnel>"
				+ "<balancing-tunnel name=\"lb\" listenPort=\"" + balance + "\" logging=\"false\"><route weight=\"1\"" + to + "/>"
				+ "<route weight=\"1\" tunnelHost=\"127.0.0.1\" tunnelPort=\"" + two + "\"/></balancing-tunnel>"
				+ "<tcp-tunnel name=\"down\" listenPort=\"" + down + "\" tunnelHost=\"127.0.0.1\" tunnelPort=\"" + late + "\" logging=\"false\"/>"
				+ "<route-tunnel name=\"routeDown\" listenPort=\"" + routeDown + "\" logging=\"false\">"
				+ "<route fromHost=\"127.0.0.1\" tunnelHost=\"127.0.0.1\" tunnelPort=\"" + late + "\"/></route-tunnel>"
				+ "<balancing-tunnel name=\"lbDown\" listenPort=\"" + balanceDown + "\" logging=\"false\"><route weight=\"1\"" + to + "/>"
				+ "<route weight=\"1\" tunnelHost=\"127.0.0.1\" tunnelPort=\"" + late + "\"/></balancing-tunnel>"
				+ "<bridgeClient-tunnel name=\"bc\" clietPort=\"" + bridge + "\" serverPort=\"" + link + "\"/>"
				+ "<bridgeServer-tunnel name=\"bs\" fromHost=\"127.0.0.1\" fromPort=\"" + link + "\"" + to + " protocol=\"TCP\"/>"
				+ "</proxyServer></zeta>";
		Files.write(new File(home, "config/system/webServer.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		savedConfig = Directory.SYSTEM_CONFIG_DIRECTORY;
		savedLog = Directory.LOG_DIRECTORY;
		// Set before the loader runs, so it reads this webServer.xml and logs under the temp
		// folder.
		Directory.SYSTEM_CONFIG_DIRECTORY = home + "/config/system";
		Directory.LOG_DIRECTORY = home + "/log";
		// join waits only until startProxyServer returns. Threads it started inherit daemon status
		// and do not keep the JVM alive.
		daemon(new Runnable() {
			public void run() {
				new ProxyServer().startProxyServer(new WebServerPropertiesLoader().getProxyProperties());
			}
		}).join();
	}

	@AfterClass
	public static void restore() throws IOException {
		for (ServerSocket ss : targets) {
			ss.close();
		}
		Directory.SYSTEM_CONFIG_DIRECTORY = savedConfig;
		Directory.LOG_DIRECTORY = savedLog;
	}

	static final String GET = "GET /a.txt HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n";
	/**
	 * Content-Length 7 matches the body "a=1&b=2".
	 */
	static final String POST = "POST /form HTTP/1.0\r\nHost: 127.0.0.1\r\nContent-Length: 7\r\n\r\na=1&b=2";

	@Test
	public void tcpTunnelWithoutRefURLForwardsAndLogsWhatPasses() throws Exception {
		assertEquals("one|" + GET + "|END", exchange(plain, GET));
		assertEquals("one|" + POST + "|END", exchange(plain, POST));
		// Each request is logged, then the target's reply, in order.
		assertEquals(GET + "one|" + GET + "|END" + POST + "one|" + POST + "|END", logged("plain", 2));
	}

	/** log/proxy/이름.log 에 "|END" 가 ends 번 쓰일 때까지 (2초까지) 기다려 읽는다. */
	static String logged(String name, int ends) throws Exception {
		String logged = "";
		// split with -1 keeps the trailing piece, so n markers give n+1 pieces. It waits for more
		// than ends pieces, or 40 × 50 ms = 2 s.
		for (int i = 0; i < 40 && logged.split("\\|END", -1).length <= ends; i++, Thread.sleep(50)) {
			logged = new String(Files.readAllBytes(new File(logDir, name + ".log").toPath()), "8859_1");
		}
		return logged;
	}

	@Test
	public void tcpTunnelWithRefURLAddsRefererAmongHeadersAndLogsWhatPasses() throws Exception {
		String referer = "Referer: " + REF + "\r\n";
		// The Referer header goes right after the request line, ahead of the client's headers.
		String get = "one|GET /a.txt HTTP/1.0\r\n" + referer + "Host: 127.0.0.1\r\n\r\n|END";
		String post = "one|POST /form HTTP/1.0\r\n" + referer + "Host: 127.0.0.1\r\nContent-Length: 7\r\n\r\na=1&b=2|END";
		assertEquals(get, exchange(ref, GET));
		assertEquals(post, exchange(ref, POST));
		assertEquals(GET + get + POST + post, logged("ref", 2));
	}

	@Test
	public void routeTunnelSendsLoopbackClientToItsRoute() throws Exception {
		assertEquals("one|" + GET + "|END", exchange(route, GET));
		// 경로가 없는 주소의 client 는 닫는다
		try (Socket other = new Socket("127.0.0.1", route, InetAddress.getByName("127.0.0.2"), 0)) {
			other.setSoTimeout(5000);
			assertEquals(-1, other.getInputStream().read());
		}
	}

	@Test
	public void balancingTunnelTakesRoutesInTurn() throws Exception {
		String first = exchange(balance, GET).substring(0, 3);
		String second = exchange(balance, GET).substring(0, 3);
		// Two routes of weight 1 alternate, so the third request goes where the first did.
		assertEquals(first.equals("one") ? "two" : "one", second);
		assertEquals(first, exchange(balance, GET).substring(0, 3));
	}

	/** 대상이 연결을 거부하면 (아직 뜨지 않은 late) 그 client 만 닫고, 대상이 뜬 뒤의 client 는 대상에 잇는다. */
	@Test
	public void tunnelsCloseTheClientOfARefusedTargetAndKeepServing() throws Exception {
		// An empty request is answered by an empty reply, because the tunnel closes the client
		// when the target refuses.
		assertEquals("", exchange(down, ""));
		assertEquals("", exchange(routeDown, ""));
		// The turn order runs on: one, refused late, then after late starts, one and late.
		assertEquals("one|" + GET + "|END", exchange(balanceDown, GET));
		assertEquals("", exchange(balanceDown, ""));
		target("late", late);
		assertEquals("late|" + GET + "|END", exchange(down, GET));
		assertEquals("late|" + GET + "|END", exchange(routeDown, GET));
		assertEquals("one|" + GET + "|END", exchange(balanceDown, GET));
		assertEquals("late|" + GET + "|END", exchange(balanceDown, GET));
	}

	@Test
	public void bridgePairCarriesRequestToServer() throws Exception {
		// The path runs bridge client, link port, bridge server, then target one.
		assertEquals("one|" + POST + "|END", exchange(bridge, POST));
	}
}
