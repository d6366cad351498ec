/*
 * Polls a directory on its own thread and hands each newly seen file to consumers through a queue.
 * run lists the listen path every pollingTime milliseconds through one NewFileFilter, which
 * remembers every absolute path it has accepted, so each file is queued once, oldest modification
 * first. Consumers take files with getFile, which waits for the next one, or with getFile with a
 * timeout, which returns null when nothing arrives in time. close and shutdown only clear the
 * alive flag, so the loop stops after its current sleep.
 */
package com.zero.zeta.common.util.file;

import com.zero.zeta.common.util.dataset.Queue;

import java.io.File;

import org.apache.log4j.Logger;

public class FileListener extends Thread{
	private Queue fileQueue				= new Queue();
	private String fileExt 				= "";
	private String listenPath 			= "";
	private long pollingTime 			= 1000;
	private boolean existFileLoad 		= false;
	private static final String NOTIFY_STRING = "FILE_LISTENER_NOTIFY";
	private NewFileFilter newFileFilter = new NewFileFilter();
	private Logger logger	= Logger.getLogger(FileListener.class);
	private boolean alive	= false;
	
	
	public FileListener()
	{
	}
	
	/**
	 * Set the listen path first: readDirectory throws when the path is not a directory.
	 */
	public void startup()
	{
		alive = true;
		this.setName("FileListener");
		this.start();
	}
	
	public void close()
	{
		alive = false;
	}
	
	public void run()
	{
		while(alive) {
			logger.debug(" Listening -> ["+ listenPath +"] ["+ fileExt +"]");
			File[] fList = FileUtil.readDirectory(listenPath, newFileFilter, true);
			if(fList.length >0){
				logger.info(" File(s) in "+ listenPath + " are changed.");
				for(int i=0; i< fList.length; i++){
					if(fList[i].exists()){
						fileQueue.put(fList[i]);
					}
				}
			}
			try {
				Thread.sleep(pollingTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized File getFile(){
		File result = null;
		try {
			result = (File)fileQueue.pull();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public synchronized File getFile(final long timeOut){
		// wakes the waiting pull with an empty marker once the timeout has passed, unless a file came first
		final boolean[] waiting = { true };
		Thread timeOutThread = new Thread(new Runnable(){
			public void run(){
				long myInteval = 0;
				// Sleeps in whole seconds until the count reaches the timeout, so 2500 ms waits
				// 3000 ms.
				while(timeOut > myInteval){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					myInteval += 1000;
				}
				synchronized (fileQueue) { if (waiting[0] && fileQueue.isEmpty()) fileQueue.put(""); }
			} 
		});
		timeOutThread.start();
		
		Object file = null;
		try {
			synchronized (fileQueue) { file = fileQueue.pull(); waiting[0] = false; }
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		timeOutThread = null;
		// The empty-string marker is not a File, so a timeout yields null.
		if(file instanceof File){
			return (File)file;
		}else{
			return null;
		}
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getListenPath() {
		return listenPath;
	}

	public void setListenPath(String listenPath) {
		this.listenPath = listenPath;
	}

	public long getPollingTime() {
		return pollingTime;
	}

	public void setPollingTime(long pollingTime) {
		this.pollingTime = pollingTime;
	}

	public void shutdown() {
		alive = false;
		logger.info(" File Listener Shutdown.");
	}

	public boolean isExistFileLoad() {
		return existFileLoad;
	}

	public void setExistFileLoad(boolean existFileLoad) {
		this.existFileLoad = existFileLoad;
	}
}
