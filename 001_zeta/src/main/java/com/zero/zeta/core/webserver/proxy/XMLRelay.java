/*
 * Thread that copies bytes from one stream to another in chunks of up to 1000, flushing each chunk
 * and echoing it as text to an optional log writer.
 */
package com.zero.zeta.core.webserver.proxy;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Relay. Relay routine from InputStream to OutputStream.
 */
public class XMLRelay extends Thread {
	static final int BUFSIZ = 1000;
	InputStream in;
	OutputStream out;
	byte[] buf = new byte[BUFSIZ];
	PrintWriter pw = null;
	String enc = "8859_1";

	XMLRelay(InputStream in, OutputStream out, FileWriter os, String enc) {
		this.in = in;
		this.out = out;		
		if(os!=null) {
			pw = new PrintWriter(os, true);
		}
		this.enc = enc;
	}

	public String getEncoding() {
		return this.enc;
	}

	public void run() {
		int n;
		try {
			// Ends at end of stream (-1); IO errors also end it silently, and both streams are
			// then closed.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
				if(pw!=null) {
					pw.print(new String(buf, 0, n));					
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				in.close();
				out.close();
			} catch (IOException e) {
			}
		}
	}

	public void setEncoding(String enc) {
		this.enc = enc;
	}
}
