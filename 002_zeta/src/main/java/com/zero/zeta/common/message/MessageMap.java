/*
 * Singleton front for MessageBuilderFactory: it loads message definitions from a file or a
 * directory tree into the factory's cache, then looks them up by name. loadMessageSet must run
 * before getMessageSet can return cached definitions. The lookup, existence and store calls all
 * delegate to the factory.
 */
package com.zero.zeta.common.message;

import com.zero.zeta.common.filter.ExtFileFilter;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.util.Directory;

import java.io.File;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class MessageMap {
  private Logger                        logger   = Logger.getLogger(MessageMap.class);

  /**
   * Created eagerly when the class loads, so getInstance always returns this one object.
   */
  private static MessageMap             instance = new  MessageMap();
  private MessageBuilderFactory         factory  = MessageBuilderFactory.getInstance();

  private MessageMap() {

  }

  public static MessageMap getInstance() {
	synchronized (MessageMap.class) {
	  return instance;
	}
  }

  /**
   * In a directory, the files the "xml" filter accepts are cached first, then each subdirectory is
   * loaded recursively. A plain file is cached directly, and a path that does not exist does
   * nothing.
   */
  public void loadMessageSet(String filePath) {
	File messageDir = new File(filePath);

	logger.info("Load MessageSet From [" + filePath + "] ");
	if (messageDir.exists()) {
	  if (messageDir.isDirectory()) {
		File[] messageFileList = messageDir.listFiles(new ExtFileFilter("xml"));

		for (int i = 0; i < messageFileList.length; i++) {
		  if (!messageFileList[i].isDirectory()) {
			factory.loadCache(messageFileList[i]);
		  }
		}
		File[] allList = messageDir.listFiles();
		for (int i = 0; i < allList.length; i++) { 
		  if (allList[i].isDirectory()) {
			loadMessageSet(allList[i].getAbsolutePath());
		  }
		}
	  }else
	  if (messageDir.isFile())
	  {
		factory.loadCache(messageDir);
	  }
	}
  }

  public void loadMessageSet() {
	loadMessageSet(Directory.MESSAGE_DIRECTORY);
  }

  public boolean isExistMessageSet(String messageName) {
	return factory.containsKey(messageName);
  }

  public void printKey() {
	Iterator keyIter = factory.keySet().iterator();
	while (keyIter.hasNext()) {
	  System.out.println(" - " + keyIter.next().toString());
	}
  }

  public Message getMessageSet(String messageName) {
	return factory.getMessage(messageName);
  }
  
  public Templete  getTempleteSet(String messageName) {
	return		null  ;
  }

  public void setMessageSet(String messageName, Message message) {
	factory.putMessage(messageName, message);
  }
   
}
