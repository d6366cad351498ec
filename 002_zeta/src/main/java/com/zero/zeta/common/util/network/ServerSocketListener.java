/*
 * Runs as a thread that accepts connections on one port and stores each accepted socket in the
 * shared Map, keyed by the port number as a string. A newer client therefore replaces the older
 * entry under the same key. init must run before start; if the ServerSocket cannot be opened,
 * isAlive stays false and run exits at once.
 */
package com.zero.zeta.common.util.network;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

public class ServerSocketListener extends Thread {
    private Map event = null;
    private int port = 0;
    private int backLog = 0;
    private ServerSocket server = null;
    private boolean isAlive = false;

    public void init(int port, int backLog, Map event) {
        this.port = port;
        this.backLog = backLog;
        this.event = event;
        try {
            server = new ServerSocket(this.port, this.backLog);
            isAlive = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void run() {
        while (isAlive) {
            if (event != null && server != null) {
                try {
                    Socket client = server.accept();

                    System.out.println(" Server [" + port + "] Accepted ->" +
                                       client.getLocalSocketAddress().toString());

                    client.setSendBufferSize(255);
                    client.setReceiveBufferSize(255);

                    event.put(port + "", client);
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Closing the server makes a blocked accept throw. run swallows that exception, then sees the
     * cleared flag and stops.
     */
    public void shutdown() {
        isAlive = false;

        try {
            if (server != null) {
                server.close();
                server = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
