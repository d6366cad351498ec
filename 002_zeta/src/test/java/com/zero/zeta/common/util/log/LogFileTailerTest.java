package com.zero.zeta.common.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LogFileTailer 와 그 위의 ApacheTail, Monitor, RemoteTail 이 늘어나는 파일의 줄을 전달하는지 확인한다.
 */
public class LogFileTailerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Monitor 설정에 이름을 적는 LogFilter : 앞뒤를 [] 로 감싼다. */
	public static class BracketFilter implements LogFilter {
		public boolean isValid(String original) {
			return true;
		}

		public String perform(String original) {
			return "[" + original + "]";
		}
	}

	/**
	 * ApacheTail and Monitor start tailers the test holds no reference to, so every live
	 * LogFileTailer in the JVM is stopped here; otherwise a tailer would outlive its test.
	 */
	@After
	public void stopTailers() throws InterruptedException {
		for (LogFileTailer tailer : tailers()) {
			// An interrupt follows stopTailing so a tailer asleep between polls ends now, not
			// after its sleep; join waits at most 5 seconds.
			tailer.stopTailing();
			tailer.interrupt();
			tailer.join(5000);
		}
		// The ApacheTail logger is shared by the whole JVM, so its appenders are removed to leave
		// none writing to this test's out.log.
		org.apache.log4j.Logger.getLogger(ApacheTail.class).removeAllAppenders();
	}

	/**
	 * A tailer that has already ended is left out.
	 */
	private static List<LogFileTailer> tailers() {
		List<LogFileTailer> result = new ArrayList<LogFileTailer>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof LogFileTailer && thread.isAlive()) {
				result.add((LogFileTailer) thread);
			}
		}
		return result;
	}

	/** 꼬리 읽기 스레드가 파일 끝으로 건너뛰고 잠들 때까지 기다린다. */
	private static void awaitTailing() throws InterruptedException {
		// Only the first tailer found is checked. TIMED_WAITING is taken as the tailer sleeping
		// between polls. After 10 seconds the wait ends silently and the caller's assertion
		// reports the failure.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			List<LogFileTailer> tailers = tailers();
			if (!tailers.isEmpty() && tailers.get(0).getState() == Thread.State.TIMED_WAITING) {
				return;
			}
			Thread.sleep(10);
		}
	}

	private static void append(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file, true);
		writer.write(text);
		writer.close();
	}

	/** 꼬리 읽기가 시작되면 두 줄을 덧붙이고, 두 번째 줄이 로그에 남을 때까지 기다려 로그를 돌려준다. */
	private static String tailTwoLines(File file, File out) throws Exception {
		awaitTailing();
		// Lines are appended only after the tailer sleeps at the end of the file, so they count as
		// new lines.
		append(file, "GET /a\nGET /b\n");
		long end = System.currentTimeMillis() + 10000;
		String content = "";
		// Polls every 50 ms until "/b" is logged or 10 seconds pass; out.log may not exist before
		// the first line is logged.
		while (System.currentTimeMillis() < end && !content.contains("/b")) {
			Thread.sleep(50);
			content = out.exists() ? new String(Files.readAllBytes(out.toPath())) : "";
		}
		return content;
	}

	private File log4j(File out) throws IOException {
		File properties = temp.newFile("log4j.properties");
		String logger = "log4j.logger." + ApacheTail.class.getName();
		// additivity=false keeps these lines off the root logger's appenders. "%p %m%n" gives
		// lines like "ERROR GET /a\n". Backslashes become slashes because a properties file reads
		// a backslash as an escape.
		append(properties, logger + "=INFO, T\nlog4j.additivity." + ApacheTail.class.getName() + "=false\n"
				+ "log4j.appender.T=org.apache.log4j.FileAppender\nlog4j.appender.T.File=" + out.getAbsolutePath().replace('\\', '/')
				+ "\nlog4j.appender.T.layout=org.apache.log4j.PatternLayout\nlog4j.appender.T.layout.ConversionPattern=%p %m%n\n");
		return properties;
	}

	@Test
	public void aLineThatArrivesAloneWaitsForItsPartner() throws Exception {
		File file = temp.newFile("app.log");
		final List<String> lines = new ArrayList<String>();
		LogFileTailer tailer = new LogFileTailer(file, 20, false);
		tailer.addLogFileTailerListener(new LogFileTailerListener() {
			public void newLogFileLine(String line) {
				synchronized (lines) {
					lines.add(line);
				}
			}
			public void newLogFileLine(String line, BufferedReader br) {
			}
			public void flush() {
			}
			public boolean isValid(String line) {
				return true;
			}
		});
		tailer.start();
		awaitTailing();
		// "one" arrives alone; "two" and "three" come 200 ms later in one write.
		append(file, "one\n");
		Thread.sleep(200);
		append(file, "two\nthree\n");
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && lines.size() < 2) {
			Thread.sleep(20);
		}
		synchronized (lines) {
			// At this point only one and two are delivered, because no line follows "three" yet.
			assertEquals("[one, two]", lines.toString());
		}
	}

	@Test
	public void apacheTailLogsEachLineWithoutAFilter() throws Exception {
		File file = temp.newFile("access.log");
		File out = new File(temp.getRoot(), "out.log");
		// The third argument is the level each line is logged at, as the expected "ERROR GET /a"
		// shows.
		ApacheTail.main(new String[] { file.getPath(), log4j(out).getPath(), "ERROR" });
		assertEquals("ERROR GET /a\nERROR GET /b\n", tailTwoLines(file, out));
	}

	@Test
	public void monitorTailsWithTheFilterItsConfigNames() throws Exception {
		File file = temp.newFile("access.log");
		File out = new File(temp.getRoot(), "out.log");
		File config = temp.newFile("monitor.xml");
		append(config, "<Monitor><ApacheMonitor targetFilePath=\"" + file.getPath() + "\" log4jProperties=\"" + log4j(out).getPath()
				+ "\" filter=\"INFO\" filterClass=\"" + BracketFilter.class.getName() + "\"/></Monitor>");
		Monitor.main(new String[] { config.getPath() });
		// The filter attribute becomes the logged level and BracketFilter wraps each line, giving
		// "INFO [GET /a]".
		assertEquals("INFO [GET /a]\nINFO [GET /b]\n", tailTwoLines(file, out));
	}

	/** RemoteTail 이 꼬리 읽기를 시작하면 text 를 덧붙이고, 서버가 받은 것을 돌려준다. */
	private String remoteTail(String separator, String text) throws Exception {
		File file = temp.newFile("app.log");
		// Port 0 picks a free port; backlog 1 and loopback only are enough for the one RemoteTail
		// connection.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			new RemoteTail(file.getPath(), separator, "127.0.0.1", server.getLocalPort()).start();
			Socket socket = server.accept();
			awaitTailing();
			append(file, text);
			socket.setSoTimeout(5000);
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			try {
				// The first read waits up to 5 seconds. Once data has come, the timeout drops to
				// 300 ms, so 300 ms of silence or end of stream ends the reading.
				for (int count; (count = in.read(buffer)) > 0; socket.setSoTimeout(300)) {
					received.write(buffer, 0, count);
				}
			} catch (SocketTimeoutException e) {
			}
			socket.close();
			return received.toString();
		} finally {
			server.close();
		}
	}

	@Test
	public void remoteTailSendsEachLineOnce() throws Exception {
		// 두 줄은 한 쌍으로 (isValid 가 false) 구분자 뒤만 한 번 간다
		assertEquals("first t2|second", remoteTail("|", "t1|first\nt2|second\n"));
	}

	@Test
	public void remoteTailSendsALineWithoutTheSeparatorWhole() throws Exception {
		// Neither line holds "::", so each is sent whole; the expected text shows them as "one
		// two".
		assertEquals("one two", remoteTail("::", "one\ntwo\n"));
	}

	@Test(timeout = 10000)
	public void logServerClosesWhatItAccepts() throws Exception {
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final int port = probe.getLocalPort();
		probe.close();
		final LogServer logServer = new LogServer(port);
		Thread thread = new Thread() {
			public void run() {
				logServer.run();
			}
		};
		thread.start();
		try {
			Socket socket = connect(port);
			socket.setSoTimeout(5000);
			// -1 at once means the server closed the connection it accepted without sending
			// anything.
			assertEquals(-1, socket.getInputStream().read());
			socket.close();
		} finally {
			// LogServer 에는 멈추는 method 가 없다 : alive 를 내리고 한 번 더 접속해 accept 를 깨운다
			Field alive = LogServer.class.getDeclaredField("alive");
			alive.setAccessible(true);
			alive.setBoolean(logServer, false);
			// This connection wakes the accept blocked in run, which then sees alive false and
			// returns.
			connect(port).close();
			thread.join(5000);
		}
		// After run has returned, nothing listens on the port any more.
		assertThrows(ConnectException.class, () -> new Socket(InetAddress.getLoopbackAddress(), port));
	}

	/** 서버가 듣기 시작할 때까지 접속을 되풀이한다. */
	private static Socket connect(int port) throws Exception {
		// The server thread may not be listening yet, so connecting is retried every 20 ms; after
		// 5 seconds the last ConnectException is thrown.
		for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
			try {
				return new Socket(InetAddress.getLoopbackAddress(), port);
			} catch (ConnectException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
	}
}
