package com.zero.zeta.core.webserver.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamBridge extends Thread {
	private InputStream in = null;
	private OutputStream out = null;
	static final int BUFSIZ = 1000;
	byte[] buffer = new byte[BUFSIZ];
	private boolean alive = false;
	private boolean logging = false;
	
	public StreamBridge(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
		this.alive = true;
	}
	/**
	 * Copies until end of stream, an IOException or shutdown. shutdown takes effect only after the
	 * current blocking read returns.
	 */
	public void run() {
		int n = 0;
		try{
			while (alive) {
				if ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					out.flush();
					if(logging){
						System.out.println(new String(buffer));
					}
				} else if (n < 0) {
					// end of stream
					break;
				}
			}
		}catch(IOException e){
			
		}
	}
	public void shutdown() {
		this.alive = false;
	}
}
