package com.zero.zeta.common.util.network;

import com.zero.zeta.common.util.BinaryUtil;
import com.zero.zeta.common.util.dataset.TransactionQueue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Thread를 상속받은 TIn (수신) Stream 구현 Object 입니다.
 */
public class InFlowStream extends Thread{
	/**
	 *  Input Stream
	 */
	private InputStream is = null;
	// TransactionQueue
	private TransactionQueue inFlowQueue = null;
	/**
	 * Set true by the constructor; set false by shutdown, end of stream or any exception, which
	 * ends run.
	 */
	private boolean alive = false;
	// Client address
	private InetAddress address = null;
	// Client port
	private int port = 0;
	// Read buffer (byte array) size 
	private int readBufferSize = 1024;
	
	/**
	 * Constructor
	 * @param is Input stream
	 * @param queue Queue
	 * @param addr Client address
	 */
	public InFlowStream(InputStream is, TransactionQueue queue, InetAddress addr) {
		setInputStream(is);
		setQueue(queue);
		this.address = addr;
		alive = true;
	}
	
	/**
	 * Port Setter
	 * @param port Port number
	 */
	public void setPort(int port){
		this.port = port;
	}
	
	/**
	 * Read buffer (byte array) size Setter
	 * @param size Byte length
	 */
	public void setReadBufferSize(int size){
		this.readBufferSize = size;
	}
	
	/**
	 * Queue Setter
	 * @param queue TransactionQueue
	 */
	public void setQueue(TransactionQueue queue){
		inFlowQueue = queue;
	}
	
	/**
	 * Input stream setter 
	 * @param is InputStream
	 */
	public void setInputStream(InputStream is){
		this.is = is;
	}
	
	/**
	 * Stream shutdown
	 */
	public void shutdown(){
		// Clearing the flag before closing keeps run from starting another read pass after the
		// close.
		alive = false;
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stream running process
	 */
	public void run(){
		int readCnt = 0;
		while(alive){
			// A new buffer on each outer pass picks up a size changed through setReadBufferSize.
			try {
				// Read buffer size Setting (Default. 1024)
				byte[] buffer = new byte[this.readBufferSize]; 
				
				// Messaging Read
				while((readCnt = is.read(buffer)) > 0){
					
					// Message Queue(inFlowQueue) 등록 
					this.inFlowQueue.send(Arrays.copyOf(buffer, readCnt));
					
					// Queue Commit
					this.inFlowQueue.commit();
					
					// Read message print out
					System.out.println("<- ["+this.port+"]["+readCnt+"]["+new String(buffer)+"]");
					
					// 수신된 Buffer 초기화
					BinaryUtil.clearBuffer(buffer);
				}
				// End of stream : 더 읽을 것이 없음
				if(readCnt < 0){
					// -1 means the peer closed the stream, so the thread ends.
					alive = false;
				}
			} catch (Exception e) {
				// Any failure ends the thread, including the IOException that a close from
				// shutdown causes in a blocked read.
				alive = false;
			}
		}
	}
}
