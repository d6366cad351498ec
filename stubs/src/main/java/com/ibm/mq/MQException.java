/*
 * Stands in for an IBM MQ queue manager (tests only; the real client is the build dependency).
 */
package com.ibm.mq;

/**
 * 큐 매니저 호출의 실패: 완료 코드와 사유 코드
 */
public class MQException extends Exception {
	public static final int MQCC_FAILED = 2;
	public static final int MQRC_NO_MSG_AVAILABLE = 2033;

	public int completionCode;
	public int reasonCode;

	public MQException(int completionCode, int reasonCode, Object source) {
		super("completion code " + completionCode + ", reason " + reasonCode);
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}
}
