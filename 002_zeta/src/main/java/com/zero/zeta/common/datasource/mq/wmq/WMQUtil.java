package com.zero.zeta.common.datasource.mq.wmq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.zero.zeta.common.util.log.LogWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * WebSphere MQ에 메시지를 송수신하는 Utility 클래스
 * 
 * 
 */
public class WMQUtil {
	public static final int DEFAULT_BUFFER_SIZE = 1024;

	private static Logger logger = org.apache.log4j.Logger.getLogger(WMQUtil.class);

	/**
	 * JMQ QueueManager에 접속하여, 메시지를 가져오는 메소드 - 사용자에 의한 CorrelID 선택
	 * 
	 * @param queueManagerName
	 * QueueManager
	 * @param queueName
	 * Target Queue 명
	 * @param waitTime
	 * Wait Time(ms)
	 * @param selectMessageId
	 * 선택하는 CorrelID
	 * @param logger
	 * 메시지를 로깅하기 위해 다중 로거 설정 가능
	 * @return 가져온 MQ Message
	 * @throws GetMessageFromMQException
	 */
	public static MQMessage getMQMessageFromMQ(String queueManagerName, String queueName, int waitTime, byte[] selectMessageId, com.zero.zeta.common.util.log.Logger logger) throws GetMessageFromMQException {
		// Connects to the queue manager and disconnects again on every call. A null
		// selectMessageId takes the next message; otherwise only a message with that correlation
		// ID is taken. Returns null when no message is available.
		boolean match = false;

		if (selectMessageId != null) {
			match = true;
		}
		MQMessage message = new MQMessage();
		MQQueueManager queueManager = null;
		try {
			queueManager = new MQQueueManager(queueManagerName);

			MQGetMessageOptions getMessageOption = new MQGetMessageOptions();
			// The get runs under syncpoint, so the message leaves the queue only when the commit
			// below succeeds.
			getMessageOption.options = getMessageOption.options | MQC.MQGMO_SYNCPOINT;

			// A waitTime of 0 means no wait: an empty queue fails at once with
			// MQRC_NO_MSG_AVAILABLE, which becomes a null result. Any other value waits that many
			// milliseconds.
			if (waitTime != 0) {
				getMessageOption.waitInterval = waitTime;
				getMessageOption.options = getMessageOption.options | MQC.MQGMO_WAIT;
			}

			int openOptions = MQC.MQOO_INPUT_AS_Q_DEF + MQC.MQOO_OUTPUT;

			if (match) {
				// The correlation ID must sit on the message before the get, because
				// MQMO_MATCH_CORREL_ID compares against this field.
				message.correlationId = selectMessageId;
			}

			MQQueue queue = queueManager.accessQueue(queueName, openOptions);
			if (match) {
				getMessageOption.matchOptions = MQC.MQMO_MATCH_CORREL_ID;
			}
			queue.get(message, getMessageOption);
			queueManager.commit();
		} catch (MQException e) {
			// Only an empty queue is mapped to null. Every other reason code reaches the caller as
			// GetMessageFromMQException.
			if (e.reasonCode == MQException.MQRC_NO_MSG_AVAILABLE) {
				message = null;
			} else {
				throw new GetMessageFromMQException(e);
			}
		} finally {
			// Close and disconnect failures are only printed, so they never replace the returned
			// message or the exception already in flight.
			if (queueManager != null) {
				try {
					queueManager.close();
					queueManager.disconnect();
				} catch (MQException e) {
					e.printStackTrace();
				}
			}
		}
		return message;
	}

	/**
	 * JMQ QueueManager에 접속하여, 메시지를 가져오는 메서드 - 사용자에 의한 CorrelID 선택
	 * 
	 * @param queueManagerName
	 * QueueManager
	 * @param queueName
	 * Target Queue 명
	 * @param waitTime
	 * Wait Time(ms)
	 * @param selectMessageId
	 * 선택하는 CorrelID
	 * @param logger
	 * 메시지를 로깅하기 위해 다중 로거 설정 가능
	 * @return byte[] 가져온 메시지를 byte[]로
	 * @throws GetMessageFromMQException
	 */
	public static byte[] getMessageFromMQ(String queueManagerName, String queueName, int waitTime, byte[] selectMessageId, com.zero.zeta.common.util.log.Logger logger) throws GetMessageFromMQException {
		// Same get as getMQMessageFromMQ, but returns the body bytes and logs them. Returns null
		// when no message is available.
		boolean match = false;
		byte[] result = null;

		if (selectMessageId != null) {
			match = true;
		}
		MQQueueManager queueManager = null;
		try {
			queueManager = new MQQueueManager(queueManagerName);

			MQGetMessageOptions getMessageOption = new MQGetMessageOptions();
			getMessageOption.options = getMessageOption.options | MQC.MQGMO_SYNCPOINT;

			if (waitTime != 0) {
				getMessageOption.waitInterval = waitTime;
				getMessageOption.options = getMessageOption.options | MQC.MQGMO_WAIT;
			}

			int openOptions = MQC.MQOO_INPUT_AS_Q_DEF + MQC.MQOO_OUTPUT;

			MQMessage message = new MQMessage();
			if (match) {
				message.correlationId = selectMessageId;
			}

			MQQueue queue = queueManager.accessQueue(queueName, openOptions);
			if (match) {
				getMessageOption.matchOptions = MQC.MQMO_MATCH_CORREL_ID;
			}
			queue.get(message, getMessageOption);
			queueManager.commit();

			// The body is read only after the commit, so a read failure cannot put the message
			// back on the queue.
			result = getMessageByte(message);

			if (logger != null) {
				// The body is decoded with the platform default charset for this log line only.
				// The returned bytes are unchanged.
				logger.log("", LogWriter.MESSAGE, queueName + " -> [" + new String(result) + "] " + result.length + " byte(s)");
			} else {
				WMQUtil.logger.info(queueName + " -> [" + new String(result) + "] " + result.length + " byte(s)");
			}
		} catch (MQException e) {
			if (e.reasonCode == MQException.MQRC_NO_MSG_AVAILABLE) {
				result = null;
			} else {
				throw new GetMessageFromMQException(e);
			}
		} finally {
			if (queueManager != null) {
				try {
					queueManager.close();
					queueManager.disconnect();
				} catch (MQException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * QueueManager에 메시지를 입력하는 메소드
	 * 
	 * @param queueManagerName
	 * QueueManager
	 * @param queueName
	 * Target Queue 명
	 * @param expiry
	 * expiry Interval, 0 이하인 경우 설정하지 않음
	 * @param ccsid
	 * CCSID 설정
	 * @param collid
	 * CollID - 메시지 상관키
	 * @param replyToQueueName
	 * 회신큐 명
	 * @param replyToQueueManagerName
	 * 회신 QMgr 명
	 * @param data
	 * 데이터
	 * @param logger
	 * 메시지를 로깅하기 위해 다중 로거 설정 가능
	 * @return byte[] messageId, 메시지 ID
	 * @throws PutMessageToMQException
	 */
	public static byte[] putMessagetoMQ(String queueManagerName, String queueName, int expiry, int ccsid, byte[] collid, String replyToQueueName, String replyToQueueManagerName, byte[] data, com.zero.zeta.common.util.log.Logger logger) throws PutMessageToMQException {
		// Puts data as a string-format message and returns the message ID assigned by the queue
		// manager.
		MQQueueManager qMgr = null;
		byte[] messageId = null;

		try {
			qMgr = new MQQueueManager(queueManagerName);
			MQQueue outQueue = qMgr.accessQueue(queueName, MQC.MQOO_OUTPUT);
			MQPutMessageOptions pmo = new MQPutMessageOptions();
			// The put is outside syncpoint, so the message is on the queue as soon as put returns.
			pmo.options = MQC.MQPMO_NO_SYNCPOINT;
			MQMessage outMessage = new MQMessage();
			outMessage.write(data);
			// A null collid keeps the default correlation ID. A ccsid or expiry of 0 or less keeps
			// the message defaults.
			if (collid != null) {
				outMessage.correlationId = collid;
			}
			if (ccsid > 0) {
				outMessage.characterSet = ccsid;
			}
			if (expiry > 0) {
				// MQ expiry is in tenths of a second, so 300 means 30 seconds.
				outMessage.expiry = expiry;
			}

			// MQFMT_STRING marks the body as character data, so a receiver can convert it using
			// characterSet.
			outMessage.format = MQC.MQFMT_STRING;
			// Both reply-to names must be non-null because they are trimmed.
			outMessage.replyToQueueName = replyToQueueName.trim();
			outMessage.replyToQueueManagerName = replyToQueueManagerName.trim();

			if (logger != null) {
				logger.log("", LogWriter.MESSAGE, queueName + " <- [" + new String(data) + "] " + data.length + " byte(s)");
			} else {
				WMQUtil.logger.info(queueName + " <- [" + new String(data) + "] " + data.length + " byte(s)");
			}

			outQueue.put(outMessage, pmo);
			// The message ID is filled in during put, so it can only be read after put.
			messageId = outMessage.messageId;
			outQueue.close();
			qMgr.commit();
		} catch (MQException e) {
			throw new PutMessageToMQException(e);
		} catch (IOException e) {
			throw new PutMessageToMQException(e);
		} finally {
			if (qMgr != null) {
				try {
					qMgr.close();
					qMgr.disconnect();
				} catch (MQException e) {
					e.printStackTrace();
				}
			}
		}
		return messageId;
	}

	/**
	 * QueueManager에 메시지를 입력하는 메소드 - MQMessage 인스턴스로 입력
	 * 
	 * @param queueManagerName
	 * QueueManager
	 * @param queueName
	 * Target Queue 명
	 * @param message
	 * MQMessage 인스턴스
	 * @param logger
	 * 메시지를 로깅하기 위해 다중 로거 설정 가능
	 * @return byte[] messageId, 메시지 ID
	 * @throws PutMessageToMQException
	 */
	public static byte[] putMQMessagetoMQ(String queueManagerName, String queueName, MQMessage message, com.zero.zeta.common.util.log.Logger logger) throws PutMessageToMQException {
		// Puts the caller's message as it is, under the same no-syncpoint options as
		// putMessagetoMQ. The body is not logged. The returned ID is the one the put set on that
		// message.
		MQQueueManager qMgr = null;
		byte[] messageId = null;

		try {
			qMgr = new MQQueueManager(queueManagerName);
			MQQueue outQueue = qMgr.accessQueue(queueName, MQC.MQOO_OUTPUT);
			MQPutMessageOptions pmo = new MQPutMessageOptions();
			pmo.options = MQC.MQPMO_NO_SYNCPOINT;
			MQMessage outMessage = message;

			if (logger != null) {
				logger.log("", LogWriter.MESSAGE, queueName + " <- ");
			} else {
				WMQUtil.logger.info(queueName + " <- ");
			}

			outQueue.put(outMessage, pmo);
			messageId = outMessage.messageId;
			outQueue.close();
			qMgr.commit();
		} catch (MQException e) {
			throw new PutMessageToMQException(e);
		} finally {
			if (qMgr != null) {
				try {
					qMgr.close();
					qMgr.disconnect();
				} catch (MQException e) {
					e.printStackTrace();
				}
			}
		}
		return messageId;
	}

	/**
	 * MQ Message를 byte 배열로 받아오는 메소드
	 * 
	 * @param message
	 * MQMessage
	 * @return 읽어온 메시지 데이터
	 */
	public static byte[] getMessageByte(MQMessage message) {
		// Reads the unread rest of the body in chunks of DEFAULT_BUFFER_SIZE. getDataLength counts
		// the bytes still unread, so the loop stops once all are read. For 2500 bytes it reads
		// 1024, 1024, then 452. A message already partly read yields only the rest. On IOException
		// the result is null.
		byte[] dataByte = null;
		/* 임시 버퍼 선언 */
		ByteArrayOutputStream tempStream = null;
		try {
			/* MQMessage로부터 전문 데이터를 읽는다. */
			tempStream = new ByteArrayOutputStream(message.getDataLength() + 1);
			byte[] buff = new byte[DEFAULT_BUFFER_SIZE];
			int readLen = DEFAULT_BUFFER_SIZE;
			int length = 0;
			while ((length = message.getDataLength()) > 0) {
				// readLen only ever shrinks, which holds because only the last chunk can be
				// shorter than the buffer.
				if (length < DEFAULT_BUFFER_SIZE) {
					readLen = length;
				}
				message.readFully(buff, 0, readLen);
				tempStream.write(buff, 0, readLen);
			}
			dataByte = tempStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				tempStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dataByte;
	}

}
