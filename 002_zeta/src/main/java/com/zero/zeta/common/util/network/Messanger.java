package com.zero.zeta.common.util.network;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilder;
import com.zero.zeta.common.message.builder.MessageBuilderException;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.BinaryUtil;
import com.zero.zeta.common.util.dataset.TransactionQueue;
import com.zero.zeta.common.util.log.LogWriter;
import com.zero.zeta.common.util.log.Logger;
import com.zero.zeta.common.util.network.exception.ReceiveMessageException;
import com.zero.zeta.common.util.network.exception.SendMessageException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Socket을 통해 Message 송수신 초기화, 설정 및 Process를 수행하는 Interface Class 입니다.
 */
public class Messanger {

	/**
	 * Log 기록을 위한 Logger Instance
	 */
	public Logger logger = null;
	
	/**
	 * Message flow mode (Server)
	 */
	public static final String SERVER_MODE = "SERVER";
	/**
	 * Message flow mode (Client)
	 */
	public static final String CLIENT_MODE = "CLIENT";
	
	/**
	 * Message Type mode (HEX)
	 */
	public static final String HEX_MODE = "HEX";
	/**
	 * Message Type mode (ASCII)
	 */
	public static final String ASCII_MODE = "ASCII";
	/**
	 * Message Type mode (Binary)
	 */
	public static final String BINARY_MODE = "BINARY";
	
	/**
	 * Read Buffer Size (Default)
	 */
	public static final int DEFAULT_BUFFER = 1024;
	
	/**
	 * Timeout (Default)
	 */
	public static final int DEFAULT_TIMEOUT = 1000;
	
	/**
	 * Execute Mode (Send)
	 */
	public static final int SEND = 0;
	/**
	 * Execute Mode (Receive)
	 */
	public static final int RECEIVE = 1;
	
	// IP 주소값
	private String ip = "";
	// Port
	private int port = 0;
	// Timeout
	private int timeOut = 0;
	// Retry count
	private int retryCount = 0;
	// Current retry
	private int retry = 0;
	// Socket object
	private Socket client = null;
	// Read Stream
	private DataInputStream in = null;
	// Write Stream
	private DataOutputStream out = null;
	// Socket conenction 상태 flag
	private boolean isConnected = false;
	// 전문 출력여부 (true : Console 출력)
	private boolean printMessage = true;
	// Socket Auto Connection 여부
	private boolean autoConnection = true;
	// Socket Message Flow Mode
	private String mode = CLIENT_MODE;
	// Message Type mode 
	private String char_mode = BINARY_MODE;
	// BufferSize 상대값 (=Message length)를 사용할 경우 
	private boolean relativeBuffer = false;
	
	private String serviceName = "";

	public void setServiceName(String serviceName){
		this.serviceName = serviceName;
	}
	/**
	 * Client Getter
	 * @return Socket object
	 */
	public Socket getClient() {
		return client;
	}
	
	/**
	 * Binary type mode Setter
	 */
	public void setBinaryMode(){
		this.char_mode = BINARY_MODE;
	}
	
	/**
	 * 16 binary type mode Setter
	 */
	public void setHexMode(){
		this.char_mode = HEX_MODE;
	}
	/**
	 * Ascii Code mode Setter
	 */
	public void setAsciiMode(){
		this.char_mode = ASCII_MODE;
	}
	
	/**
	 * Logger Getter
	 * @return Logger instance
	 */
	public Logger getLogger() {
		return logger;
	}

	
	/**
	 * Logger Setter
	 * @param logger Logger instance
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Auto connection 여부값 Getter
	 * @return true : 자동 연결설정, false : 미사용
	 */
	public boolean isAutoConnection() {
		return autoConnection;
	}

	/**
	 * Auto connection 여부값 Setter
	 * @param autoConnection true : 자동 연결설정, false : 미사용
	 */
	public void setAutoConnection(boolean autoConnection) {
		this.autoConnection = autoConnection;
	}
	
	/**
	 * Print message to Console
	 * @param mode Send, Receive
	 * @param message 출력할 전문 data
	 */
	private void printMessage(int mode, byte[] message){
		String modeString = "";
		if(mode == SEND){
			modeString = "SND";
		}else if(mode == RECEIVE){
			modeString = "RCV";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if(message != null){
			sb.append((message.length));
		}else{
			sb.append("NULL");
		}
		sb.append("]");
		sb.append("[");
		if(message != null){
			sb.append(new String(message));
		}else{
			sb.append("");
		}
		sb.append("]");
		
		if(logger != null){
			// An empty serviceName labels the log line with the thread name and the remote
			// address, which needs client set.
			if("".equals(serviceName)){
				logger.log("["+Thread.currentThread().getName()+"("+client.getRemoteSocketAddress().toString()+")]["+modeString+"]", LogWriter.MESSAGE, sb.toString());
			}else{
				logger.log("["+serviceName+"]["+modeString+"]", LogWriter.MESSAGE, sb.toString());
			}
		}else{
			System.out.println(sb.toString());
		}
	}

	/**
	 * Print send message to Console
	 * @param message 출력할 전문 data
	 */
	private void printSendMessage(byte[] message){
		printMessage(Messanger.SEND, message);
	}
	
	/**
	 * Print receive message to Console
	 * @param message 출력할 전문 data
	 */
	private void printReceiveMessage(byte[] message){
		printMessage(Messanger.RECEIVE, message);
	}

	/**
	 * Print <b>Send + Receive</b> Messages to Console <br/>
	 * <br/><b>+---------------------------------------------------------------------+</b> <br/>
	 * <b>[Send Message Length][Send Message Contents]</b><br/>
	 * <b>[Receive Mesaage Length][Receive Message Contents]</b><br/>
	 * <b>+---------------------------------------------------------------------+</b> 
	 * @param send Send Message data
	 * @param receive Receive Message data
	 */
	private void printExecuteMessage(byte[] send, byte[] receive){
		// The frame lines always go to stdout, even when a logger is set.
		System.out.println("+----------------------------------------------------------------------+");
		printSendMessage(send);		// SEND message
		printReceiveMessage(receive);	// Receive message
		System.out.println("+----------------------------------------------------------------------+");
	}
	
	/**
	 * Constructor
	 * @param ip Server(Host) IP address
	 * @param port Server(Host) Port
	 * @param timeOut Server(Host) Timeout value.
	 * @param mode Flow mode. SERVER, CLIENT
	 */
	public Messanger(String ip, int port, long timeOut, String mode) {	
		this.ip = ip;
		this.port = port;
		// The long is parsed through its decimal string; a value beyond int range throws
		// NumberFormatException. Example: 3000L gives 3000.
		this.timeOut = Integer.parseInt(timeOut+"");
		this.mode = mode;
	}
	
	/**
	 * Ping testing to Server(Client)
	 * @return true : Success, false : fail
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public boolean ping() throws UnknownHostException, IOException{
		
		return InetAddress.getByName(ip).isReachable(this.timeOut);
	}
	
	/**
	 * Constructor
	 * @param client Client Socket object
	 */
	public Messanger(Socket client) {
		// A socket that is not connected leaves client null, so nothing can be sent until connect
		// succeeds.
		setClient(client);
		this.mode = CLIENT_MODE;
	}

	/**
	 * Socket Timeout 설정 method
	 * @param timeOut Socket Timeout value
	 * @throws SocketException 
	 */
	public void setTimeOut(int timeOut) throws SocketException{
		// Only positive values are applied, and only to an existing socket; the timeOut field used
		// by connect is not changed.
		if(client != null && timeOut > 0){
			this.client.setSoTimeout(timeOut);
		}
	}
	
	/**
	 * 사전 설정값을 통해 서버에 Socket Connection 설정 method
	 * @return true : Success, false : fail
	 * @throws IOException
	 * @throws ConnectException
	 */
	public boolean connect() throws IOException , ConnectException{
		// With autoConnection off this reports success without opening anything, so a socket must
		// come from setClient.
		if(autoConnection){
			return connect(new Socket());
		}else{
			return true;
		}
	}
	
	
	/**
	 * 서버로부터 수신 Message 확인 Stream Get method
	 * @param queue TransactionQueue
	 * @return InFlowStream 객체
	 * @throws IOException
	 */
	public InFlowStream getInFlowStream(TransactionQueue queue) throws IOException{
		return new InFlowStream(client.getInputStream(), queue, client.getInetAddress());
	}
	
	/**
	 * 서버로의 송신 Message Stream Get method
	 * @param queue TransactionQueue
	 * @return OutFlowStream 객체
	 * @throws IOException
	 */
	public OutFlowStream getOutFlowStream(TransactionQueue queue) throws IOException{
		return new OutFlowStream(client.getOutputStream(), queue, client.getInetAddress());
	}
	
	/**
	 * 특정 Socket으로 서버에 Connection 설정 method
	 * @param client 연결할 Socket
	 * @return true : Success, false : fail
	 * @throws IOException
	 * @throws ConnectException
	 */
	public boolean connect(Socket client) throws IOException, ConnectException{
		
		// 연결상태가 아닌경우에만 Connection
		if(!isConnected){
			try{
				this.client = client;
				InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
				client.connect(socketAddress, timeOut);
				client.setSoTimeout(this.timeOut);
				// Connection이 정상적으로 이루어진 경우 (Flag on)
				isConnected = true;
				out = new DataOutputStream(client.getOutputStream());
				in = new DataInputStream(client.getInputStream());
				retry = 0;
			}catch(ConnectException e){
				// Connection 실패 될 경우
				if(retry >= retryCount){	// 재시도 횟수를 넘은 경우 예외 throw
					retry = 0;
					throw e;
				}else{
					retry++;
					System.out.println(" Connection Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
					// The retry goes through connect(), which opens a new Socket, not the one
					// passed in. With autoConnection off it makes no attempt and isConnected stays
					// false.
					connect();
				}
			}catch(SocketTimeoutException e){
				// Time Out Exception 발생될 경우  
				if(retry >= retryCount){	// 재시도 retry 횟수보다 클경우 Socket 강제 Shutdown
					retry = 0;
					// Only the timeout path closes the socket before rethrowing; the
					// ConnectException path leaves it as is.
					close();
					throw e;
				}else{
					retry++;
					System.out.println(" Connection Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
					connect();
				}
			}
			
		}
		
		// Also true when already connected on entry, since no attempt is made then.
		return isConnected;
	}
	
	/**
	 * 서버로의 Message 전송 method
	 * @param data 전송 Message
	 * @param start byte array 시작 index
	 * @param count 전송할 byte 수
	 * @throws SendMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public void send(byte[] data, int start, int count) throws SendMessageException, ConnectException, IOException{
		
		if(!isConnected){	// 연결된 상태가 아니면 연결 process 
			connect();
		}
		
		try{
			out.flush();
			// 설정된 전송타입으로 기입
			if(this.char_mode.equals(BINARY_MODE)){				//BINARY mode
				out.write(data, start, count);
			}else if(this.char_mode.equals(ASCII_MODE)){
				int i = start;
				while(i < start + count){
					out.write(data[i]&0xff);
					i++;
				}
			}else if(this.char_mode.equals(HEX_MODE)){			//Hex mode
				out.writeBytes(BinaryUtil.byteToHex(Arrays.copyOfRange(data, start, start + count)));
			}
			out.flush();
			if(printMessage){
				// Prints the whole array, not only the start..count range sent.
				printSendMessage(data);	// Printing
			}
			retry = 0;
		}catch(Exception e){
			// SocketException 발생될 경우, 재시도 retry 횟수보다 클경우 Socket 강제 Shutdown
			if(retry >= retryCount){
				retry = 0;
				close();
				throw new SendMessageException(e);
			}else{
				retry++;
				System.out.println(" Send Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
				send(data, start, count);
			}
		}
	}
	
	/**
	 * 서버로의 Message 전송 method
	 * @param message 전송 Message
	 * @throws SendMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public void send(Message message) throws SendMessageException, ConnectException, IOException{
		
		byte[] data = null;
		
		try {
			MessageBuilder mb = MessageBuilderFactory.getInstance().getMessageBuilder("FIXED");
			
			data = mb.convert(message);
			
		} catch (MessageBuilderException e) {
			e.printStackTrace();
		} catch (MessageException e) {
			e.printStackTrace();
		}
		
		if(data != null){
			send(data, 0, data.length);
		}
		
		// Cleared even when conversion failed and nothing was sent.
		message.clear();
	}
	
	/**
	 * 서버로의 Message 전송 method
	 * @param data 전송할 Message byte array
	 * @throws SendMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public void send(byte[] data) throws SendMessageException, ConnectException, IOException{
		
		if(!isConnected){	// 연결된 상태가 아니면 연결 process 
			connect();
		}
		
		// The check comes after connect, so a connection is opened even for null data.
		if(data == null){	// 전송할 Message가 null일 경우 Error 처리
			throw new SendMessageException("Data is NULL");
		}else{
			try{
				out.flush();
				// 설정된 전송타입으로 기입
				if(this.char_mode.equals(BINARY_MODE)){				//BINARY mode
					out.write(data);
				}else if(this.char_mode.equals(ASCII_MODE)){
					int i = 0;
					while(i < data.length){
						out.write(data[i]&0xff);
						i++;
					}
				}else if(this.char_mode.equals(HEX_MODE)){			//Hex mode
					out.writeBytes(BinaryUtil.byteToHex(data));
				}
				out.flush();
				if(printMessage){
					printSendMessage(data);	// Printing
				}
				retry = 0;
			}catch(IOException e){
				// SocketException 발생될 경우, 재시도 retry 횟수보다 클경우 Socket 강제 Shutdown
				if(retry >= retryCount){
					retry = 0;
					close();
					throw new SendMessageException(e);
				}else{
					retry++;
					System.out.println(" Send Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
					send(data);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 서버로부터 Message 수신 method
	 * @param message 수신한 Message 
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 * @throws MessageBuilderException
	 */
	public void receive(Message message) throws ReceiveMessageException, ConnectException, IOException, MessageBuilderException{
		this.receive(message, "FIXED");
	}
	
	/**
	 * 서버로부터 Message 수신 method
	 * @param message 수신한 Message 
	 * @param messageType Message format Type (e.g. Fixed, Json)
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 * @throws MessageBuilderException
	 */
	public void receive(Message message, String messageType) throws ReceiveMessageException, ConnectException, IOException, MessageBuilderException{
		
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		
		try{
			// The receive buffer is sized to the expected message length only when relativeBuffer
			// is on and the length is known (greater than -1). It is put back to DEFAULT_BUFFER
			// after the read.
			if(relativeBuffer && message.getLength() > -1){
				client.setReceiveBufferSize(Integer.parseInt(message.getLength()+""));
			}
			
			this.receive(bo);
			
			if(relativeBuffer){
				client.setReceiveBufferSize(DEFAULT_BUFFER);
			}
			
			byte[] byteArray = bo.toByteArray();
			
			// An empty read, such as immediate end of stream, is reported as an error before
			// parsing.
			if(byteArray.length == 0){	// 전문이 없으면 Error class instance (=ReceiveMessageException) 생성 후 throw.
				throw new ReceiveMessageException("Message is ZERO");
			}else if(printMessage){
				printReceiveMessage(byteArray);	// Printing
			}
			
			try {
				// Assigning to the parameter does not reach the caller. Only changes that parse
				// makes to the passed object are visible outside.
				message = (Message) MessageBuilderFactory.getInstance().getMessageBuilder(messageType).parse(message, new ByteArrayInputStream(byteArray));
			} catch (MessageException e) {
				e.printStackTrace();
				throw new ReceiveMessageException(e.toString(), e, byteArray);			
			}
		}finally{
			bo.close();
		}
	}
	
	/**
	 * 서버로부터 Message 수신 method
	 * @return 수신한 Message byte array
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public byte[] receive() throws ReceiveMessageException, ConnectException, IOException{
		byte[] buffer = null;
		
		if (!isConnected && (client == null || !client.isConnected())) {	// 연결된 상태가 아니면 연결 process 
			connect();
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try{
			int readCount = -1;
			byte[] buff = new byte[DEFAULT_BUFFER];
			
			// Each pass reads up to 1024 bytes. A full buffer means more may follow, so it keeps
			// reading. A short read ends the loop once anything is collected. A 0-byte read waits
			// 100 ms. End of stream (-1) returns what was collected, possibly an empty array.
			// Example: 2500 bytes arriving as 1024+1024+452 return after the third read. A reply
			// of exactly 1024 bytes leaves the next read blocked until more data arrives, the
			// stream ends, or the socket timeout fires.
			while( true ){
				
				if((readCount = in.read(buff)) > -1){
					if(readCount > 0){
						
						baos.write(buff, 0, readCount);
						baos.flush();
						// Buffer가 가득 찬 경우 계속 수신
						if(readCount >= buff.length){
							continue;
						}
					}else{
						Thread.sleep(100);
						continue;
					}
				}
				
				if(baos.toByteArray().length > 0 || readCount < 0){
					buffer = baos.toByteArray();
					baos.close();
					break;
				}else{
					Thread.sleep(100);
				}
			}
		}catch(Exception e){
			// SocketException 발생될 경우, 재시도 retry 횟수보다 클경우 Socket 강제 Shutdown
			if(retry >= retryCount){
				retry = 0;
				close();
				throw new ReceiveMessageException(e);
			}else{
				retry++;
				System.out.println(" Receive Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
				buffer = receive();
			}
		}finally{
			if (printMessage) {
				// Runs on failure too; a null buffer prints as [NULL][].
				printReceiveMessage(buffer);	// Printing
			}
		}
		return buffer;
	}
	
	/**
	 * 서버로부터 Message 수신 method
	 * @param data byte array
	 * @return 수신된 byte count
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public int receive(byte[] data) throws ReceiveMessageException, ConnectException, IOException{
		return this.receive(data, 0, data.length, this.relativeBuffer);
	}
	
	/**
	 * 서버로부터 Message 수신 method
	 * @param data byte array
	 * @param pos 지정 byte array index
	 * @param length 할당할 수신 byte 수
	 * @return 수신된 byte count
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public int receive(byte[] data, int pos, int length) throws ReceiveMessageException, ConnectException, IOException{
		
		return this.receive(data, pos, length, this.relativeBuffer);
	}
	
	/**
	 * 서버로부터 Message 수신 method
	 * @param data byte array
	 * @param pos 지정 byte array index
	 * @param length 할당할 수신 byte 수
	 * @param relativeBuffer Buffer 설정이 Message Length와 상대적 설정일 경우 사용 (ex. CAT(RS-232))
	 * @return 수신된 byte count
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public int receive(byte[] data, int pos, int length, boolean relativeBuffer) throws ReceiveMessageException, ConnectException, IOException{
		
		int result = 0;
		
		if (!isConnected && (client == null || !client.isConnected())) {	// 연결된 상태가 아니면 연결 process 
			this.connect();
		}
		
		if(relativeBuffer){
			// Uses the whole array's length, not the length argument. It is restored to
			// DEFAULT_BUFFER after a successful read.
			client.setReceiveBufferSize(data.length);
		}
		
		try{
			
			// A single read: it may return fewer than length bytes, or -1 at end of stream, so
			// callers must check the count.
			result = in.read(data, pos, length);
			
			if (printMessage && result > 0) {
				byte[] printTemp = new byte[result];
				System.arraycopy(data, pos, printTemp, 0, result);
				printReceiveMessage(printTemp);	// Printing
			}
			
			retry = 0;
		}catch(Exception e){
			// SocketException 발생될 경우, 재시도 retry 횟수보다 클경우 Socket 강제 Shutdown
			if(retry >= retryCount){
				retry = 0;
				this.close();
				throw new ReceiveMessageException(e);
			}else{
				retry++;
				System.out.println(" Receive Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
				result = this.receive(data, pos, length, relativeBuffer);
			}
		}
		
		if(relativeBuffer){
			client.setReceiveBufferSize(DEFAULT_BUFFER);
		}
		
		return result;
	}

	/**
	 * 서버로부터 Message 수신 method
	 * @param data byte array
	 * @param relativeBuffer Buffer 설정이 Message Length와 상대적 설정일 경우 사용 (ex. CAT(RS-232))
	 * @return 수신된 byte count
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public int receive(byte[] data, boolean relativeBuffer) throws ReceiveMessageException, ConnectException, IOException{
		
		int result = 0;
		
		if (!isConnected && (client == null || !client.isConnected())) {	// 연결된 상태가 아니면 연결 process 
			this.connect();
		}
		
		if(relativeBuffer){
			client.setReceiveBufferSize(data.length);
		}
		
		try{
			
			result = in.read(data);
			
			if (printMessage) {
				printReceiveMessage(data);	// Printing
			}
			
			retry = 0;
		}catch(Exception e){
			// SocketException 발생될 경우, 재시도 retry 횟수보다 클경우 Socket 강제 Shutdown
			if(retry >= retryCount){
				retry = 0;
				this.close();
				throw new ReceiveMessageException(e);
			}else{
				retry++;
				System.out.println(" Receive Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
				result = this.receive(data);
			}
		}
		
		if(relativeBuffer){
			client.setReceiveBufferSize(DEFAULT_BUFFER);
		}
		
		return result;
	}

	/**
	 * OutputStream  object을 통한  Message 수신 method
	 * @param os OutputStream object
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public void receive(OutputStream os) throws ReceiveMessageException, ConnectException, IOException{
		
		// Unlike the other receive methods, this one never connects; it throws ConnectException
		// instead.
		if (!isConnected && (client == null || !client.isConnected())) {	// 연결된 상태가 아니면 예외처리
			throw new ConnectException();
		}
		
		try{
			
			int readCount = 0;
			byte[] buff = new byte[DEFAULT_BUFFER];
			
			// The loop repeats only while a read fills the buffer. The condition reads buff.length
			// after clearBuffer's result is assigned, so that result's length decides whether
			// reading continues.
			do {
				readCount = in.read(buff, 0, buff.length);
				
				if(readCount > 0) {
					os.write(buff, 0, readCount);
					os.flush();
					
					// 수신된 Buffer 초기화
					buff = BinaryUtil.clearBuffer(buff);
				}
				
			} while (readCount >= buff.length);
			
			retry = 0;
		}catch(Exception e){
			// SocketException 발생될 경우, 재시도 retry 횟수보다 클경우 Socket 강제 Shutdown
			if(retry >= retryCount){
				retry = 0;
				this.close();
				throw new ReceiveMessageException(e);
			}else{
				retry++;
				System.out.println(" Receive Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
				this.receive(os);
			}
		}
	}
	
	/**
	 * OutputStream  object을 통한  Message 수신 method (Online ready 시)
	 * @param os OutputStream object
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public void receiveOnline(OutputStream os) throws ReceiveMessageException, ConnectException, IOException{
		
		// No connection check here, so in must already be set by connect or setClient.
		try{
			
			int readCount = 0;
			byte[] buff = new byte[DEFAULT_BUFFER];

			do {
				readCount = in.read(buff, 0, buff.length);
				
				if(readCount > 0) {
					os.write(buff, 0, readCount);
					os.flush();
					
					// 수신된 Buffer 초기화
					buff = BinaryUtil.clearBuffer(buff);
				}
				
			} while (readCount >= buff.length);
			
			retry = 0;
		}catch(Exception e){
			// SocketException 발생될 경우, 재시도 retry 횟수보다 클경우 Socket 강제 Shutdown
			if(retry >= retryCount){
				retry = 0;
				this.close();
				throw new ReceiveMessageException(e);
			}else{
				retry++;
				System.out.println(" Receive Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
				this.receiveOnline(os);
			}
		}
	}
	
	/**
	 * 서버와 연결된 Socket 닫기 method
	 */
	public void close(){
		try {
            if (client != null) {
                if(in != null){
                	in.close();
                	in = null;
                }
                if(out != null){
                	out.close();
                	out = null;
                }
                // Fields are nulled and the flag cleared so the next send or receive reconnects.
                client.close();
                client = null;
                
                isConnected = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
		
	/**
	 * 송수신 method (Message -> byte[])
	 * @param send 전송할 Message byte array
	 * @param receive 수신할 Message byte array
	 * @return 수신된 byte array
	 * @throws SendMessageException
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public byte[] execute(byte[] send, byte[] receive) throws SendMessageException, ReceiveMessageException, ConnectException, IOException{
		
		this.send(send);
		this.receive(receive);
		
		return receive;
	}
	
	/**
	 * 송수신 method
	 * @param send 전송할 Message byte array
	 * @param receive 수신할 Message byte array
	 * @param offset 지정 byte array index
	 * @param length 할당할 수신 byte 수
	 * @return 수신된 byte count
	 * @throws SendMessageException
	 * @throws ReceiveMessageException
	 * @throws ConnectException
	 * @throws IOException
	 */
	public int execute(byte[] send, byte[] receive, int offset, int length) throws SendMessageException, ReceiveMessageException, ConnectException, IOException{
		
		this.send(send);
		
		return this.receive(receive, offset, length);
	}
	
	/**
	 * 송수신 method (Message -> Message)
	 * @param sendMessage 전송할 Message
	 * @param receiveMessage 수신할 Message
	 * @throws ConnectException
	 * @throws SendMessageException
	 * @throws ReceiveMessageException
	 * @throws IOException
	 */
	public void executeMessage(Message sendMessage, Message receiveMessage) throws ConnectException, SendMessageException, ReceiveMessageException, IOException {
		
		// The length is converted through its decimal string, so a value beyond int range throws
		// NumberFormatException. With a length of 0 or less nothing is sent at all.
		int receiveMessageSize = Integer.parseInt(receiveMessage.getLength()+"");
		
		byte[] receive = null;
		
		if (receiveMessageSize > 0) {
			
			receive = new byte[receiveMessageSize];
			
			this.executeMessage(sendMessage, receive);
			
			receiveMessage.clear();
			
			try {
				
				receiveMessage = (Message) MessageBuilderFactory.getInstance().getMessageBuilder("FIXED").parse(receiveMessage, receive);
				
			} catch (MessageException e) {
				e.printStackTrace();
			} catch (MessageBuilderException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 송수신 method (Message -> byte[])
	 * @param sendMessage 전송할 Message
	 * @param receiveMessage 수신할 Message byte array
	 * @throws ConnectException
	 * @throws SendMessageException
	 * @throws ReceiveMessageException
	 * @throws IOException
	 */
	public void executeMessage(Message sendMessage, byte[] receiveMessage) throws ConnectException, SendMessageException, ReceiveMessageException, IOException {
		
		byte[] send = null;
		
		try {
			// If getData fails, send stays null, and the send inside execute throws
			// SendMessageException ("Data is NULL").
			send = sendMessage.getData();
		} catch (ParsingException e) {
			e.printStackTrace();
		}
		
		this.execute(send, receiveMessage);
	}

	/**
	 * 송수신 method (after sending, receive data <b>once</b>.)
	 * @param sendMessage String 전송할 Message
	 * @param receiveBufferSize 수신할 buffer 최대 수신 크기
	 * @return String array 수신한 message 배열
	 * @throws UnknownHostException
	 * @throws SocketException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 */
	public String[] executeBatch(String sendMessage, int receiveBufferSize) throws IOException {
		
		String[] result = null;
		
		InputStream in = null;
		OutputStream out = null;
		byte[] buff = null;
		List responseList = new ArrayList();
		
		// Uses a socket of its own for each call; the client field, isConnected and retry are not
		// touched.
		Socket s = new Socket();
		try{
			InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
			
			s.connect(socketAddress, this.timeOut);
			s.setSoTimeout(this.timeOut);
			
			out = s.getOutputStream();
			
			buff = sendMessage.getBytes();
			out.write(buff);
			out.flush();
			
			int readCount = -1;
			
			// Without a positive size, chunks are the length of the sent bytes. Example: a 4-byte
			// request with a 10-byte reply read as 4, 4, 2 gives three strings.
			if(receiveBufferSize > 0){
				buff = new byte[receiveBufferSize];
			}else{
				buff = new byte[sendMessage.getBytes().length];	
			}
			
			in = s.getInputStream();
			
			do{
				if((readCount = in.read(buff, 0, buff.length)) > 0){
					responseList.add(new String(buff, 0, readCount));
					// 수신된 Buffer 초기화
					buff = BinaryUtil.clearBuffer(buff);
				}else{
					break;
				}
			}while(readCount >= buff.length);
			
		}catch(UnknownHostException e){
			// UnknownHostException is also an IOException; both are rethrown unchanged after the
			// finally block closes the socket.
			throw e;
		}catch(IOException e){
			throw e;
		}finally{
			try {
				
				if(in != null){
					in.close();
				}
				if(out != null){
					out.close();
				}
				
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		result = new String[responseList.size()];
		
		for(int i=0; i<responseList.size(); i++){
			result[i] = responseList.get(i).toString();
		}
		
		// Printing happens only after a successful exchange, when the socket is already closed.
		if(printMessage){
			printSendMessage(sendMessage.getBytes());
			for(int i=0; i<result.length; i++){
				printReceiveMessage(result[i].getBytes());	// Printing
			}
		}
		
		return result;
	}

	/**
	 * 송수신 method (byte[] -> byte[])
	 * @param message 전송 Message byte array
	 * @return 수신된 byte array
	 * @throws Exception
	 */
	public byte[] execute(byte[] message) throws Exception{
		
		// Writes the raw bytes whatever char_mode is set. Failures here are retried without
		// closing the socket.
		if (!isConnected) {	// 연결된 상태가 아니면 연결 process 
			connect();
		}
		
		byte[] response = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try{
			try{
				out.write(message);
				out.flush();
				if (printMessage) {
					printMessage(SEND, message);	// Printing
				}
				
			}catch(Exception e){	// Send Error
				throw new SendMessageException(e);
			}
			
			try{
				int readCount = -1;
				byte[] buff = new byte[DEFAULT_BUFFER];
				
				while((readCount = in.read(buff)) > 0){	// Receive
					
					baos.write(buff, 0, readCount);
					baos.flush();
					
					// 수신된 Buffer 초기화
					buff = BinaryUtil.clearBuffer(buff);
					
					// Stops on the first read shorter than the buffer; reads of 0 or -1 end the
					// loop in its condition.
					if(readCount < buff.length){
						break;
					}
				}
				
				response = baos.toByteArray();
				baos.close();
				
				if (printMessage) {
					printMessage(RECEIVE, response);	// Printing
				}
				
				retry = 0;
			}catch(Exception e){
				throw new ReceiveMessageException(e);
			}
			
		}catch(SendMessageException e){
			// Send Error 발생될 경우, 재시도 횟수를 넘으면 예외 throw
			if(retry >= retryCount){
				retry = 0;
				throw e;
			}else{
				retry++;
				System.out.println(" Send Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
				// A retry resends the whole message before reading again.
				response = execute(message);
			}
		}catch(ReceiveMessageException e){
			// Receive Error 발생될 경우, 재시도 횟수를 넘으면 예외 throw
			if(retry >= retryCount){
				retry = 0;
				throw e;
			}else{
				retry++;
				System.out.println(" Receive Error. Cause, " + e.toString() + " -> Retry " + retry+" (s)");
				response = execute(message);
			}
		}
		
		return response;
	}

	/**
	 * 주어진 서버 정보로 socket 생성 후 송수신 method
	 * @param ip Server IP address
	 * @param port Server Port
	 * @param message 전송 Message byte array
	 * @return 수신된 Message String
	 * @throws UnknownHostException
	 * @throws SocketException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 * @throws SendMessageException
	 * @throws ReceiveMessageException
	 */
	public static String executeCut(String ip, int port, byte[] message)
			throws UnknownHostException, SocketException,
			SocketTimeoutException, IOException, SendMessageException, ReceiveMessageException {
		
		String result = null;
		
		InputStream in = null;
		OutputStream out = null;
		// Static and on a fresh socket, with DEFAULT_TIMEOUT (1000 ms) for both connect and read.
		byte[] buff = message;
		int readCount = -1;
		
		InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
		
		Socket s = null;
		
		try {
			
			// connect
			s = new Socket();
			try{
				s.connect(socketAddress, DEFAULT_TIMEOUT);
				s.setSoTimeout(DEFAULT_TIMEOUT);
				
				out = s.getOutputStream();
				if (out == null) {
					throw new SendMessageException("Cannot connect on Server ["	+ socketAddress.toString() + "]");
				}
			}catch(UnknownHostException e){
				throw e;
			}catch(SocketException e){
				throw e;
			}
			
			try{
				
				// send
				out.write(buff);
				out.flush();
				
			}catch(Exception e){
				throw new SendMessageException(e);
			}
			
			// Only one read is made, into a buffer of at least 1024 bytes or the message length.
			// Example: a 3000-byte request gives a 3000-byte buffer.
			try{
				in = s.getInputStream();
				
				// initialize
				buff = new byte[Math.max(buff.length, DEFAULT_BUFFER)];
				
				// receive
				readCount = in.read(buff);
			}catch(Exception e){
				throw new ReceiveMessageException(e);
			}
			
			// Math.max turns an end-of-stream -1 into an empty string.
			result = new String(buff, 0, Math.max(readCount, 0));
			
			s.close();
			
		} catch (SocketTimeoutException e) {
			throw e;
		} finally {
			try { // close
				
				if(s != null){
					if(in != null){
						in.close();
					}
					
					if(out != null){
						out.close();
					}
					
					s.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * 전문송수신 method (Stream<br/>
	 * Client, Server mode 처리 가능.<br/>
	 *     1. Client(Tx) Message -> Server(Rx)<br/>
	 *     2. Response data(Tx) -> Client(Rx)<br/>
	 * @param message 전송할 String 값
	 * @return 수신한 전문
	 * @throws Exception
	 */
	public String execute(String message) throws Exception{ 
		
		// Both conversions use the platform default charset.
		return new String(this.execute(message.getBytes()));
	}
	

	/**
	 * 출력 Flag Getter
	 * @return true : Console 출력,  false : Console 해제
	 */
	public boolean isPrintMessage() {
		return printMessage;
	}

	/**
	 * 출력 Flag Setter
	 * @param printMessage true : Console 출력,  false : Console 해제
	 */
	public void setPrintMessage(boolean printMessage) {
		this.printMessage = printMessage;
	}

	/**
	 * Retry count Getter
	 * @return Retry count
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Retry count Setter
	 * @param retryCount Retry count
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Socket Setter
	 * @param client Socket
	 */
	public void setClient(Socket client) {
		// 연결된 상태인 경우에만 Socket 설정
		if(client.isConnected()){
			// A socket that is not connected is ignored entirely. A connected one first closes any
			// current connection.
			if(isConnected){
				this.close();
			}
			this.client = client;
			
			try {
				this.ip = client.getInetAddress().getHostAddress();
				this.port = client.getPort();
				// Taken from the socket's SO_TIMEOUT; 0 means reads block with no limit.
				this.timeOut = client.getSoTimeout();
				
				this.out = new DataOutputStream(client.getOutputStream());
				this.in = new DataInputStream(client.getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Set even if creating the streams failed above.
			this.isConnected = true;
		}
	}

	/**
	 * BufferSize 상대값 (=Message length)를 사용할 경우 true로 설정
	 * @param relativeBuffer [BufferSize 사용여부 Flag]
	 */
	public void setRelativeBufferUsage(boolean relativeBuffer) {
		this.relativeBuffer = relativeBuffer;
	}

	/**
	 * 서버와 통신 연결된 상태 Getter
	 * @return true: 연결상태, false: 미연결
	 */
	public boolean isConnect() {
		return isConnected;
	}
}
