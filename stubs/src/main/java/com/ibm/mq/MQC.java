/*
 * Stands in for an IBM MQ queue manager (tests only; the real client is the build dependency).
 * The constants WMQUtil and this stand-in use, with the values of the real client's MQC.
 */
package com.ibm.mq;

/**
 * MQ 상수
 */
public interface MQC {
	public static final int MQGMO_WAIT = 1;
	public static final int MQGMO_SYNCPOINT = 2;
	public static final int MQWI_UNLIMITED = -1;
	public static final int MQMO_MATCH_CORREL_ID = 2;
	public static final int MQOO_INPUT_AS_Q_DEF = 1;
	public static final int MQOO_OUTPUT = 16;
	public static final int MQPMO_NO_SYNCPOINT = 4;
	public static final String MQFMT_STRING = "MQSTR   ";
}
