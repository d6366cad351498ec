/*
 * Runs as a thread that drains a TransactionQueue into an OutputStream: each pass takes one byte
 * array from receive, writes and flushes it, then commits. Any exception ends the loop for good
 * and rolls the queue back. shutdown clears the same flag and closes the stream.
 */
package com.zero.zeta.common.util.network;

import com.zero.zeta.common.util.dataset.TransactionQueue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;

public class OutFlowStream extends Thread {
    private OutputStream os = null;
    private TransactionQueue outFlowQueue = null;
    private boolean alive = false;

    private InetAddress address = null;
    private int port = 0;
    private int readBufferSize = 1024;

    public OutFlowStream(OutputStream os, TransactionQueue outFlow, InetAddress address) {
        setOutputStream(os);
        setQueue(outFlow);
        this.address = address;
        alive = true;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setReadBufferSize(int value) {
        readBufferSize = value;
    }

    public void setQueue(TransactionQueue outFlow) {
        outFlowQueue = outFlow;
    }

    public void setOutputStream(OutputStream os) {
        this.os = os;
    }

    public void shutdown() {
        alive = false;
        try {
            os.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void run() {
        while (alive) {
            try {
                byte[] b = (byte[]) outFlowQueue.receive();

                os.write(b, 0, b.length);
                os.flush();

                // Commit comes only after flush, so a failed write leaves the entry to the
                // rollback below.
                outFlowQueue.commit();

                // The port set by setPort is used only in this trace, and new String(b) decodes
                // with the platform default charset.
                System.out.println("-> [" + port + "][" + b.length + "][" + new String(b) + "]");
            } catch (Exception e) {
                alive = false;
                outFlowQueue.rollback();
                e.printStackTrace();
            }
        }
    }
}
