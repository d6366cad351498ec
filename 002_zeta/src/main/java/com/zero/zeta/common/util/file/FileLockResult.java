package com.zero.zeta.common.util.file;

/**
 * <pre>
 * FileUtil.isLock 의 결과 : 잠겨 있는지, 그리고 그 원인
 * </pre>
 */
public class FileLockResult {

	private boolean lock		= false;
	private Exception exception	= null;

	public FileLockResult(boolean lock, Exception exception) {
		this.lock		= lock;
		this.exception	= exception;
	}

	public boolean isLock() {
		return lock;
	}

	public Exception getException() {
		return exception;
	}
}
