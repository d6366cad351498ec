/*
 * Keeps a numeric count per file name in a properties file at the working directory's config/check
 * path. The single instance loads that file once; the get, set and add methods change only memory
 * until store rewrites the whole file.
 */
package com.zero.zeta.common.util.file;

import com.zero.zeta.common.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class CheckFile {
	private Logger logger			= Logger.getLogger(CheckFile.class);
	/**
	 * Built eagerly, so the check file is created and read the first time the class is used.
	 */
	private static CheckFile instance		= new CheckFile();
	private Properties prop					= new Properties();
	private File check 						= null;

	public static CheckFile getInstance() {
		return instance;
	}

	private CheckFile() {
		init();
	}

	private void init() {
		String fileCheckPoint = System.getProperty("user.dir") + File.separator + "config" + File.separator + "check";
		check = new File(fileCheckPoint);
		if(!check.exists()){
			try {
				check.createNewFile();
			} catch (IOException e) {
				logger.error(e);
				// The process ends with status 1 when the check file cannot be created.
				System.exit(1);
			}
		}
		try {
			prop.load(new FileInputStream (check));
		} catch (FileNotFoundException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		}
		
	}

	public void close() {

	}

	public long getLastLine(String fileName) {
		if(prop.containsKey(fileName)){
			// Throws NumberFormatException if the stored text is not a whole number.
			return Long.parseLong(prop.getProperty(fileName));
		}else{
			return 0;
		}
	}

	public void setLastLine(String fileName, long lineNumber) {
		if(prop.containsKey(fileName)){
			prop.remove(fileName);
		}
		prop.setProperty(fileName, lineNumber + "");
	}

	/**
	 * With 100 stored, adding 20 stores 120; a missing name starts from 0.
	 */
	public synchronized void addLastLine(String fileName, int lineNumber) {
		long old = getLastLine(fileName);
		setLastLine(fileName, old+lineNumber);
	}

	public void store() {
		if(check !=null){
			try {
				// false truncates, so the file holds only the current properties.
				FileOutputStream fos = new FileOutputStream(check, false);
				prop.store(fos, Util.getDate("yyyyMMddHHmmss") + "_Stored");
				fos.flush();
				fos.close();
			} catch (IOException e) {
				logger.error(e);
			}
		}
	}
}
