/*
 * Reads engine.xml from the system config directory into an XMLDocument when an object is built,
 * then answers queries against it. Single values come from executeValue with an XMLPath. Groups of
 * values come from executeHash, using an XMLPathList that pairs each public key constant with an
 * attribute path under description or system/repository.
 */
package com.zero.zeta.config;

import com.zero.zeta.common.util.Directory;
import com.zero.zeta.common.xml.XMLDocument;
import com.zero.zeta.common.xml.XMLPath;
import com.zero.zeta.common.xml.XMLPathList;
import com.zero.zeta.common.xml.impl.jdom.JDOMDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.jdom2.JDOMException;

public class EngineProperties {
	private static final String PROPERTIES_NAME    = "engine.xml";
	
	public static final String DESCRIPTION_TITLE   = "TITLE";
	public static final String DESCRIPTION_VERSION = "VERSION";
	public static final String DESCRIPTION_AUTHOR  = "AUTHOR";
	
	public static final String REPOSITORY_TYPE     = "TYPE";
	public static final String REPOSITORY_SID      = "SID";
	public static final String REPOSITORY_USER     = "USER";
	public static final String REPOSITORY_PASSWORD = "PASSWORD";
	public static final String REPOSITORY_PORT     = "PORT";
	
	public static final String SERVICE_ERROR_LOG_PATH  = "PORT";
	
	private XMLDocument enginePropertiesXML = null;
	
	/**
	 * Builds the path from Directory.SYSTEM_CONFIG_DIRECTORY. A missing file becomes a
	 * FileNotFoundException, which is an IOException, so it is printed like any parse error and
	 * enginePropertiesXML stays null.
	 */
	private EngineProperties() {
		String enginePropertiesFilePath = Directory.SYSTEM_CONFIG_DIRECTORY+ File.separator + PROPERTIES_NAME;
		
		try {
			File enginePropFile = new File(enginePropertiesFilePath);
			if (enginePropFile.exists() == false) {
				throw new FileNotFoundException();
			}
			
			this.enginePropertiesXML  = new JDOMDocument(enginePropertiesFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}
	
	private static final EngineProperties instance = null;
	/**
	 * Synchronized. While instance is null it returns an object built by the private constructor,
	 * which reads engine.xml from disk.
	 */
	public static synchronized EngineProperties getInstance()
  {
    if(instance == null) return new EngineProperties();
    return instance;
  }

	
	public String getErrorLogFilePath() {
	  // Queries system/#errorLogPath and passes LOG_DIRECTORY, the separator and "Errors" joined
	  // as executeValue's second argument.
	  return enginePropertiesXML.executeValue(new XMLPath("system/#errorLogPath"), Directory.LOG_DIRECTORY + File.separator + "Errors");
	}
	
  public String getErrorLevel()
  {
    // Same pattern as the error log path, with "2" as the second argument for
    // system/#errorLogLevel.
    return enginePropertiesXML.executeValue(new XMLPath("system/#errorLogLevel"), "2");
  }
	
	/**
	 * Pairs TITLE, VERSION and AUTHOR with attributes of the description element and returns
	 * executeHash's map for that list.
	 */
	public HashMap getDescription() {
	  XMLPathList engineXMLPath = new XMLPathList();
	  engineXMLPath.setPath(DESCRIPTION_TITLE  , "description/#title");
	  engineXMLPath.setPath(DESCRIPTION_VERSION, "description/#version");
	  engineXMLPath.setPath(DESCRIPTION_AUTHOR , "description/#author");
	  
	  return this.enginePropertiesXML.executeHash(engineXMLPath);
	}
	
	/**
	 * 系统配置信息
	 * @return 包含系统配置信息的HashMap对象
	 */
  public HashMap getRepositoryInfomation()
  {
	  // Pairs the five REPOSITORY_ keys, TYPE through PORT, with attributes of system/repository
	  // in one list, so the whole group comes back from a single executeHash call.
	  XMLPathList engineXMLPath = new XMLPathList();
    engineXMLPath.setPath(REPOSITORY_TYPE    , "system/repository/#type");
    engineXMLPath.setPath(REPOSITORY_SID     , "system/repository/#sid");
    engineXMLPath.setPath(REPOSITORY_USER    , "system/repository/#user");
    engineXMLPath.setPath(REPOSITORY_PASSWORD, "system/repository/#password");
    engineXMLPath.setPath(REPOSITORY_PORT    , "system/repository/#port");
    
    return this.enginePropertiesXML.executeHash(engineXMLPath);
  }
}
