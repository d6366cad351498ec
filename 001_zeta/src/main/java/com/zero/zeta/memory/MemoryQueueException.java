/*
 * Checked exception for the memory queue layer that can carry an integer error code alongside the
 * usual message and cause.
 */
package com.zero.zeta.memory;

public class MemoryQueueException extends Exception{
	
	/**
	 * Blocking 상태에서 QUEUE가 삭제될 경우 내는 오류
	 */
	public static final int ERR_QUEUE_REMOVED = 100;
	
	/**
	 * 해당 QUEUE가 없는 경우
	 */
	public static final int ERR_QUEUE_NOT_EXIST = 200;	
	
	/**
	 * QUEUE가 이미 있는 경우
	 */
	public static final int ERR_QUEUE_ALREADY_EXIST = 200;
	
	/**
	 * Stays 0 whenever a constructor without an errorCode argument is used, for example new
	 * MemoryQueueException("x").
	 */
	private int errorCode = 0;
	
	public MemoryQueueException() {
		super();
	}
	
	public MemoryQueueException(String message) {
		super(message);
	}
	
	public MemoryQueueException(String message, int errorCode) {
		super(message);
		setErrorCode(errorCode);
	}
	
	public MemoryQueueException(Exception e) {
		super(e);		
	}
	
	public MemoryQueueException(Exception e, int errorCode) {
		super(e);
		setErrorCode(errorCode);
	}
	
	public MemoryQueueException(String message, Exception e) {
		super(message, e);
	}
	
	public MemoryQueueException(String message, Exception e, int errorCode) {
		super(message, e);
		setErrorCode(errorCode);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
