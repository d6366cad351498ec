package com.zero.zeta.common.util.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.util.dataset.TransactionQueue;

public class MessangerTest {

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	private final Map<String, Socket> accepted = new ConcurrentHashMap<String, Socket>();
	private final List<Thread> threads = new ArrayList<Thread>();
	private ServerSocketListener listener;

	@After
	public void stop() throws InterruptedException {
		if (listener != null) {
			// The listener is stopped first so it accepts nothing new.
			listener.shutdown();
			listener.join(5000);
		}
		for (Thread thread : threads) {
			if (thread instanceof InFlowStream) {
				((InFlowStream) thread).shutdown();
			} else {
				((OutFlowStream) thread).shutdown();
				// An OutFlowStream is also interrupted, to wake it if it is waiting.
				thread.interrupt();
			}
			thread.join(5000);
		}
	}

	private static int freePort() throws IOException {
		ServerSocket probe = new ServerSocket(0, 1, LOOPBACK);
		// getLocalPort still gives the bound port after close; the port is known to be free only
		// at this moment.
		probe.close();
		return probe.getLocalPort();
	}

	/** echo 서버 : ServerSocketListener 가 연결을 받는다. */
	private int listen() throws IOException {
		int port = freePort();
		listener = new ServerSocketListener();
		// accepted is keyed by the listening port as a string, as echo looks it up.
		listener.init(port, 5, accepted);
		listener.start();
		return port;
	}

	/** 받은 연결을 서버 모드 Messanger 로 잡고 InFlowStream → TransactionQueue → OutFlowStream 으로 되돌려 보낸다. */
	private void echo(int port) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// Waits up to 5 seconds for the listener to record the connection. Removing it keeps a
		// later echo from taking the same socket.
		while (!accepted.containsKey(port + "") && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		Messanger server = new Messanger(accepted.remove(port + ""));
		TransactionQueue queue = new TransactionQueue();
		// Both threads share one queue: what InFlowStream reads, OutFlowStream writes back, which
		// makes the echo.
		threads.add(server.getInFlowStream(queue));
		threads.add(server.getOutFlowStream(queue));
		for (Thread thread : threads) {
			thread.start();
		}
	}

	private Messanger connectedClient(int port) throws Exception {
		Messanger client = new Messanger("127.0.0.1", port, 5000, Messanger.CLIENT_MODE);
		client.connect();
		// connect comes before echo, since echo waits for the listener to have accepted this
		// connection.
		echo(port);
		return client;
	}

	/** ASCII 와 HEX 는 한 바이트씩 쓰므로 나뉘어 돌아올 수 있다 : length 만큼 모아 받는다. */
	private static String receive(Messanger client, int length) throws Exception {
		byte[] data = new byte[length];
		// Each receive adds what it read to count until length bytes are in.
		for (int count = 0; count < length; count += client.receive(data, count, length - count)) {
		}
		return new String(data);
	}

	@Test
	public void talksToAnEchoInBinaryAsciiAndHex() throws Exception {
		Messanger client = connectedClient(listen());
		assertEquals("execute", client.execute("execute"));
		client.send("binary".getBytes());
		assertEquals("binary", new String(client.receive()));
		client.setAsciiMode();
		client.send("ascii".getBytes());
		assertEquals("ascii", receive(client, 5));
		client.setHexMode();
		client.send("hex".getBytes());
		// Hex mode sends each byte as two hex digits: "hex" is 0x68 0x65 0x78, so "686578" is 6
		// characters.
		assertEquals("686578", receive(client, 6));
		// Offset 1 and length 3 of "<hex>" send only "hex".
		client.send("<hex>".getBytes(), 1, 3);
		assertEquals("686578", receive(client, 6));
		client.close();
	}

	@Test
	public void sendsAndReceivesAFixedMessage() throws Exception {
		MessageBuilderFactory factory = MessageBuilderFactory.getInstance();
		factory.loadCache(new ByteArrayInputStream(("<MessageSet name=\"NETTEST\"><Message name=\"ORDER\">"
				+ "<field name=\"code\" length=\"4\"/><field name=\"item\" length=\"6\"/></Message></MessageSet>").getBytes()));
		Messanger client = connectedClient(listen());
		Message sent = factory.getMessage("NETTEST.ORDER");
		sent.setChildData("code", "A001".getBytes());
		sent.setChildData("item", "pen".getBytes());
		client.send(sent);
		Message received = factory.getMessage("NETTEST.ORDER");
		client.receive(received);
		assertEquals("A001", received.getChildText("code"));
		// item is 6 long, so "pen" comes back padded and trim removes the padding; "A001" fills
		// code's 4 exactly.
		assertEquals("pen", received.getChildText("item").trim());
		client.close();
	}

	@Test
	public void poolHandsOutClientsOfItsServer() throws Exception {
		int port = listen();
		MessangerPool pool = MessangerPool.getInstance();
		pool.initPool(1, "127.0.0.1", port, 5000);
		Messanger client = pool.checkOut();
		client.connect();
		echo(port);
		assertEquals("pooled", client.execute("pooled"));
		client.close();
		// checkIn gives the one Messanger back, so the next checkOut does not wait.
		pool.checkIn();
		assertNotNull(pool.checkOut());
	}

	@Test(timeout = 10000)
	public void aWokenCheckOutWaitsWhileThePoolIsEmpty() throws Exception {
		final MessangerPool pool = MessangerPool.getInstance();
		pool.initPool(1, "127.0.0.1", freePort(), 1000);
		// The only Messanger is taken, so the waiter's checkOut has to wait.
		pool.checkOut();
		final List<Object> got = new ArrayList<Object>();
		Thread waiter = new Thread() {
			public void run() {
				try {
					got.add(pool.checkOut());
				} catch (Throwable e) {
					got.add(e);
				}
			}
		};
		waiter.start();
		// WAITING means the waiter is inside checkOut's wait.
		while (waiter.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		// 깨워진 waiter 보다 먼저 다른 쪽이 돌아온 Messanger 를 가져간다
		synchronized (pool) {
			// The waiter woken here cannot run until this block releases the pool's monitor, and
			// by then the pool is empty again; it has to keep waiting, not return.
			pool.checkIn();
			pool.checkOut();
		}
		// The 500 ms join gives a waiter that wrongly stops waiting time to finish before the real
		// checkIn.
		waiter.join(500);
		pool.checkIn();
		waiter.join(5000);
		assertTrue(got.toString(), got.get(0) instanceof Messanger);
	}

	@Test
	public void receiveWithoutConnectionThrowsConnectException() throws Exception {
		final Messanger client = new Messanger("127.0.0.1", freePort(), 1000, Messanger.CLIENT_MODE);
		// Nothing listens on the freed port and connect is never called, so receive throws
		// ConnectException; close does not change that.
		assertThrows(ConnectException.class, () -> client.receive());
		client.close();
		assertThrows(ConnectException.class, () -> client.receive(new ByteArrayOutputStream()));
	}

	/** 연결된 Socket 을 감싸 첫 번째 쓰기와 첫 번째 읽기만 실패시킨다. */
	private static class FlakySocket extends Socket {
		private final Socket socket;
		/**
		 * The flags belong to the socket, not to each stream, so only the first write and the
		 * first read fail, even when the streams are asked for again.
		 */
		private boolean writeFailed = false;
		private boolean readFailed = false;

		FlakySocket(Socket socket) {
			this.socket = socket;
		}

		/**
		 * The wrapper itself never connects, so isConnected is forced true; the getters below pass
		 * through to the real socket.
		 */
		public boolean isConnected() {
			return true;
		}

		public InetAddress getInetAddress() {
			return socket.getInetAddress();
		}

		public int getPort() {
			return socket.getPort();
		}

		public int getSoTimeout() throws SocketException {
			return socket.getSoTimeout();
		}

		public void close() throws IOException {
			socket.close();
		}

		public OutputStream getOutputStream() throws IOException {
			return new FilterOutputStream(socket.getOutputStream()) {
				public void write(byte[] b, int off, int len) throws IOException {
					if (!writeFailed) {
						writeFailed = true;
						throw new IOException("first write fails");
					}
					out.write(b, off, len);
				}
			};
		}

		public InputStream getInputStream() throws IOException {
			return new FilterInputStream(socket.getInputStream()) {
				public int read(byte[] b, int off, int len) throws IOException {
					if (!readFailed) {
						readFailed = true;
						throw new IOException("first read fails");
					}
					return in.read(b, off, len);
				}
			};
		}
	}

	@Test
	public void aRetryKeepsTheRangeOfSendAndReceive() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
		Socket peer = null;
		try {
			Messanger messanger = new Messanger(new FlakySocket(new Socket(LOOPBACK, server.getLocalPort())));
			peer = server.accept();
			// One retry lets the failed first write and first read be tried again.
			messanger.setRetryCount(1);
			// Offset 1, length 3 of "abcdef" is "bcd"; the retry must send the same range, not the
			// whole array.
			messanger.send("abcdef".getBytes(), 1, 3);
			peer.getOutputStream().write("xyz".getBytes());
			byte[] data = "........".getBytes();
			// The retried read must fill data from offset 2 for 3 bytes, so "........" becomes
			// "..xyz...".
			assertEquals(3, messanger.receive(data, 2, 3));
			assertEquals("..xyz...", new String(data));
			// Closing first lets the peer's readAllBytes end; the 5-second timeout keeps it from
			// hanging.
			messanger.close();
			peer.setSoTimeout(5000);
			assertEquals("bcd", new String(peer.getInputStream().readAllBytes()));
		} finally {
			if (peer != null) {
				peer.close();
			}
			server.close();
		}
	}

	/** 첫 번째 읽기가 실패하는 연결에서 receive(OutputStream) 또는 receiveOnline 으로 받은 것 */
	private static String receiveAfterAFailedRead(boolean online) throws Exception {
		ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
		try {
			Messanger messanger = new Messanger(new FlakySocket(new Socket(LOOPBACK, server.getLocalPort())));
			try (Socket peer = server.accept()) {
				messanger.setRetryCount(1);
				// "xyz" is written before the receive starts, so the retried read finds it.
				peer.getOutputStream().write("xyz".getBytes());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (online) {
					messanger.receiveOnline(out);
				} else {
					messanger.receive(out);
				}
				messanger.close();
				return out.toString();
			}
		} finally {
			server.close();
		}
	}

	/**
	 * The timeout stops the test if a stream receive never ends.
	 */
	@Test(timeout = 10000)
	public void streamReceivesRetryAFailedRead() throws Exception {
		assertEquals("xyz", receiveAfterAFailedRead(false));
		assertEquals("xyz", receiveAfterAFailedRead(true));
	}

	@Test(timeout = 10000)
	public void endOfStreamEndsTheReceive() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
		try {
			Messanger client = new Messanger("127.0.0.1", server.getLocalPort(), 5000, Messanger.CLIENT_MODE);
			client.connect();
			// The server accepts and closes at once; end of stream must end both receives with
			// nothing, not retry them.
			server.accept().close();
			assertEquals(0, client.receive().length);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			client.receiveOnline(out);
			assertEquals(0, out.size());
			client.close();
		} finally {
			server.close();
		}
	}

	/** 요청 하나를 읽고 reply 를 보낸 뒤 연결을 닫는 서버 스레드 */
	private static Thread replyOnce(final ServerSocket server, final String reply) {
		Thread thread = new Thread() {
			public void run() {
				try (Socket socket = server.accept()) {
					// One read of up to 16 bytes stands for the request; closing the socket ends
					// the client's read. Errors are only printed, since this thread cannot fail
					// the test.
					socket.getInputStream().read(new byte[16]);
					socket.getOutputStream().write(reply.getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		return thread;
	}

	@Test
	public void executeBatchKeepsTheBytesRead() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
		Thread reply = replyOnce(server, "pong");
		try {
			// The reply "pong" comes back as a single element.
			String[] result = new Messanger("127.0.0.1", server.getLocalPort(), 5000, Messanger.CLIENT_MODE).executeBatch("ping", 16);
			assertArrayEquals(new String[] { "pong" }, result);
		} finally {
			// Joined before close so the server thread has finished with its socket.
			reply.join(5000);
			server.close();
		}
	}

	@Test(timeout = 10000)
	public void executeCutReturnsTheReplyAsRead() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
		try {
			byte[] message = "ping-ping".getBytes();
			Thread reply = replyOnce(server, "pong");
			assertEquals("pong", Messanger.executeCut("127.0.0.1", server.getLocalPort(), message));
			reply.join(5000);
			// executeCut leaves the request array as it was.
			assertEquals("ping-ping", new String(message));
			reply = replyOnce(server, "a longer pong");
			// A reply longer than the request (13 bytes against 4) still comes back whole.
			assertEquals("a longer pong", Messanger.executeCut("127.0.0.1", server.getLocalPort(), "ping".getBytes()));
			reply.join(5000);
		} finally {
			server.close();
		}
	}
}
