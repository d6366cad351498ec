package com.zero.zeta.exception.listener;

import com.zero.zeta.plugin.connector.AcceptedObject;

/**
 * Checked exception carrying commit, sync, stop and must-stop flags plus an optional
 * AcceptedObject; all default to false or null.
 */
public class ListenerException extends Exception {		
	
	protected boolean isCommit = false;
	
	protected boolean isSync = false;
	
	protected boolean isStop = false;
	
	/**
	 * No constructor sets this flag; only setMustStop changes it.
	 */
	protected boolean isMustStop = false;
	
	protected AcceptedObject obj = null;
		
	
	public AcceptedObject getObject() {
		return obj;
	}
	
	public void setObject(AcceptedObject obj) {
		this.obj = obj;
	}
	
	public boolean isCommit() {
		return isCommit;
	}

	public void setCommit(boolean isCommit) {
		this.isCommit = isCommit;
	}

	public boolean isSync() {
		return isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public boolean isMustStop() {
		return isMustStop;
	}

	public void setMustStop(boolean isMustStop) {
		this.isMustStop = isMustStop;
	}
	
	public ListenerException() {
		super();
	}
	
	public ListenerException(String errorMessage) {
		super(errorMessage);		
	}
	
	public ListenerException(Exception e) {
		super(e);	
	}	
	
	/**
	 * The only constructor that sets flags from arguments; the others leave all three false.
	 */
	public ListenerException(
			Exception e, 
			boolean isCommit, 
			boolean isSync, 
			boolean isStop
	) {
		super(e);	
		this.isCommit = isCommit;
		this.isSync = isSync;
		this.isStop = isStop;
	}		
}
