/*
 * Follows a file through LogFileTailer and forwards each new line to a TCP socket, echoing it to
 * standard output. start must run before lines arrive, because it opens the socket that
 * newLogFileLine writes to. A non-empty separator trims each line to the text after its first
 * occurrence.
 */
package com.zero.zeta.common.util.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class RemoteTail implements LogFileTailerListener {

	private LogFileTailer tailer;

	private Socket socket = null;

	private OutputStream os = null;

	private String ip = "";

	private int port = 0;

	private String separator = "";

	public RemoteTail(String filename, String separator, String ip, int port) {
		this.tailer = new LogFileTailer(new File(filename), 1000L, false);
		this.tailer.addLogFileTailerListener(this);

		this.ip = ip;
		this.port = port;
		this.separator = separator;
	}

	/**
	 * Connects before starting the tailer; if the connection fails, the exception propagates and
	 * tailing never starts.
	 */
	public void start() throws UnknownHostException, IOException {
		this.socket = new Socket(ip, port);
		this.os = socket.getOutputStream();
		this.tailer.start();
	}

	public void newLogFileLine(String line, BufferedReader br) {
	}

	public void newLogFileLine(String line) {
		try {
			if (!"".equals(separator)) {
				// With separator " | ", the line "a | b | c" is sent as "b | c", and a line
				// without the separator goes whole. No line terminator is added, and the bytes use
				// the platform default charset.
				os.write((line.indexOf(separator) < 0 ? line : line.substring(line.indexOf(separator) + separator.length())).getBytes());
				os.flush();
			} else {
				os.write(line.getBytes());
				os.flush();
			}
		} catch (IOException e) {
			// Reconnect so that the next line can be sent.
			try {
				// The line that failed is not resent; the new connection serves the lines that
				// follow. If this connect also fails, the previous socket and stream stay in the
				// fields.
				this.socket = new Socket(ip, port);
				this.os = socket.getOutputStream();
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		System.out.println(line);
	}

	public void flush() {
	}

	public boolean isValid(String line) {
		return false;
	}

	public static void main(String[] args) {

		String fileName = "";
		String ip = "";
		int port = 0;
		String separator = "";

		if (args.length < 4) {
			System.out.println("Usage: Tail <filename> <separator> <IP> <PORT>");
			System.exit(0);
		} else {
			try {
				fileName = args[0];
				separator = args[1];
				ip = args[2];
				// A non-numeric port throws NumberFormatException, which the catch below turns
				// into a usage message and exit.
				port = Integer.parseInt(args[3]);
			} catch (Exception e) {
				System.out.println("Usage: Tail <filename> <IP> <PORT>");
				System.exit(0);
			}
		}

		RemoteTail tail = new RemoteTail(fileName, separator, ip, port);
		try {
			tail.start();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
