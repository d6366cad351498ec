package com.zero.zeta.common.util.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** 
 * LogFileTailer는 tail -f 명령어와 같이 파일의 현재 위치부터
 * 파일에 새롭게 추가된 정보를 읽어 들인다.<br>
 * startAtBeginning 값을 설정함으로 처음부터 다시 읽는게 가능하다.
 * 
 *
 */
public class LogFileTailer extends Thread {
	/**
	 * Milliseconds between polls; the one-argument constructor keeps 5000.
	 */
	private long sampleInterval = 5000;
	private File logfile;
	/** 처음부터 내용을 읽어 들일것인가 end of file부터 읽어 들일것 인가를 설정 */
	private boolean startAtBeginning = false;
	/** 읽을 파일이 있을때는 계속 읽기 위해서 true로 설정하고 그렇지 않을 때에는
	 * false로 설정하여 Thread가 종료 되도록 함
	 */
	private boolean tailing = false;
	
	/**
	 * In a HashSet a listener added twice is notified once, and notification order is unspecified.
	 */
	private Set listeners = new HashSet();

	/** Creates a new instance of LogFileTailer */
	public LogFileTailer(File file) {
		logfile = file;
	}
	
	/** 
	 * Creates a new instance of LogFileTailer 
	 * @param file 읽을 파일
	 * @param sampleInterval 다음 파일을 읽을때가지의 기다리는 시간
	 * @param startAtBeginning 처음부터 읽을것인가 end of file부터 읽을것인가를 설정
	 * */
	public LogFileTailer(File file, long sampleInterval,
			boolean startAtBeginning) {
		logfile = file;
		this.sampleInterval = sampleInterval;
		this.startAtBeginning = startAtBeginning;
	}
	
	/**
	 * listener를 추가함 
	 * @param l
	 */
	public void addLogFileTailerListener(LogFileTailerListener l) {
		this.listeners.add(l);
	}
	
	/**
	 * listener를 삭제 함
	 * @param l
	 */
	public void removeLogFileTailerListener(LogFileTailerListener l) {
		this.listeners.remove(l);
	}
	
	protected void fireNewLogFileLine(String line,BufferedReader br) {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			LogFileTailerListener l = (LogFileTailerListener) i.next();
			l.newLogFileLine(line,br);
		}
	}
	
	/**
	 * Each line is followed by flush, so buffering listeners emit it immediately.
	 */
	protected void fireNewLogFileLine(String line) {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			LogFileTailerListener l = (LogFileTailerListener) i.next();
			l.newLogFileLine(line);
			l.flush();
		}
	}
	
	protected void fireNewLogFileLine2(String line, String line2) {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			LogFileTailerListener l = (LogFileTailerListener) i.next();
			// Two lines that both pass isValid are delivered separately; otherwise they are joined
			// with one space, e.g. "a" and "b" become "a b".
			if(l.isValid(line)&&l.isValid(line2)){
				l.newLogFileLine(line);
				l.flush();
				l.newLogFileLine(line2);
				l.flush();
			}else {
				l.newLogFileLine(line+" "+line2);
				l.flush();
			}
		}
	}
	
	/** 파일읽기를 중단함(false로 설정) */
	public void stopTailing() {
		// The loop sees this at its next check, after at most one sleep.
		tailing = false;
	}
	
	/** Thread를 시작할때 실행되는 부분 */
	public void run() {
		// 파일이 생성될때까지 1초 단위로 대기
		while(!logfile.exists()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		long filePointer = 0L;
		if (startAtBeginning) {
			filePointer = 0L;
		} else {
			// length() counts bytes while skip() counts characters; the two agree only for
			// single-byte content.
			filePointer = logfile.length();
		}
		
		Reader fr = null;
		BufferedReader br = null;
		try {
			tailing = true;
			fr = new FileReader(logfile);
			br = new BufferedReader(fr);
			String line = null;
			String line2 = "";
			
			br.skip(filePointer);
		    System.out.println(" SKIP LINE : "+filePointer);
			while (tailing) {
				try {
					// 두 줄을 모두 읽은 경우에만 전달하고 바로 다음 줄을 읽음
					if ((line != null || (line = br.readLine()) != null) && (line2 = br.readLine()) != null) {
						fireNewLogFileLine2(line,line2);
						line = null;
						continue;
					}
				}catch(Exception e){
					// On any read error the file is reopened and positioned at its current end;
					// the pending first line is dropped.
					fr = new FileReader(logfile);
					br = new BufferedReader(fr);
					line = null;
					filePointer = logfile.length();
					br.skip(filePointer);
					System.out.println(" SKIP LINE : "+filePointer);
					e.printStackTrace();
				}
				
				try {
					Thread.sleep(sampleInterval);
				} catch (InterruptedException e) {
					// The interrupt flag is restored and tailing ends.
					Thread.currentThread().interrupt();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
