package com.zero.zeta.core.webserver.proxy;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Copies one direction. When refURL is set, a Referer header is inserted after the first line of
 * any chunk containing GET or POST.
 */
public class HttpRelay extends Thread {

	static final int BUFSIZ = 1000;
	InputStream in;
	OutputStream out;
	byte[] buf = new byte[BUFSIZ];
	PrintWriter pw = null;
	String enc = "8859_1";
	String refURL = "";
	HttpRelay(InputStream in, OutputStream out, FileWriter os, String enc) {
		this.in = in;
		this.out = out;
		if (os != null) {
			pw = new PrintWriter(os, true);
		}
		this.enc = enc;
	}	
	
	HttpRelay(InputStream in, OutputStream out, FileWriter os, String enc,String refURL) {
		this.refURL = refURL;
		this.in = in;
		this.out = out;
		if (os != null) {
			pw = new PrintWriter(os, true);
		}
		this.enc = enc;
	}
	
	public String getEncoding() {
		return enc;
	}

	public void run() {
		try {
			int n;
			while ((n = in.read(buf)) > 0) {
				
				String header = new String(buf, 0, n, enc);
				if("".equals(refURL.trim())){
					out.write(buf, 0, n);
					out.flush();	
				}else{
					// A plain substring search within each read of up to 1000 bytes, not a parse
					// of the request.
					if((header.indexOf("GET") > -1) || (header.indexOf("POST") > -1)){
						// For "GET / HTTP/1.1\r\nHost: x" eol is 16, so Referer becomes the second
						// line. With no newline, eol is 0 and Referer goes in front.
						int eol = header.indexOf("\n") + 1;
						header = header.substring(0, eol) + "Referer: " + refURL + "\r\n" + header.substring(eol);
						out.write(header.getBytes(enc));
						out.flush();
					}else{
						out.write(buf, 0, n);
						out.flush();
					}
				}
				if (pw != null) {
					// The log text uses the platform charset, not enc.
					pw.print(new String(buf, 0, n));
					pw.flush();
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
