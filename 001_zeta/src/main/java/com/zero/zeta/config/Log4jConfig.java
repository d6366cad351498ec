/*
 * Sets up log4j in one of two ways. setProperties takes the first source that exists, in this
 * order: log4j.xml, then log4j.properties, in the endorsed config directory, then log4j.xml, then
 * log4j.properties, on the context class path. load instead builds the root logger's appenders in
 * code, with a layout of timestamp to the second, level padded to five characters, simple class
 * name and message.
 */
package com.zero.zeta.config;

import com.zero.zeta.common.util.Directory;

import java.io.File;
import java.net.URL;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

public class Log4jConfig {
  private static final Logger logger = Logger.getRootLogger();
  
  public static void setProperties() {
    String log4jPropPath = Directory.ENDORSED_CONFIG_DIRECTORY+ File.separator+ "log4j.xml";
    File log4jXML = new File(log4jPropPath);
    
    // Only this directory XML file is watched. configureAndWatch rechecks it every 30000 ms, that
    // is every 30 seconds, so edits take effect without a restart.
    if(log4jXML.exists()) {
      long interval = 30000L;
      System.out.println(" load From "+ log4jPropPath+ " and watch "+ interval+ " ms");
      DOMConfigurator.configureAndWatch(log4jPropPath, interval);
      
      return ;
    }
    
    log4jPropPath = Directory.ENDORSED_CONFIG_DIRECTORY+ File.separator+ "log4j.properties";
    File log4jPropertiesFile = new File(log4jPropPath);
    if(log4jPropertiesFile.exists()) {
      System.out.println(" load From "+ log4jPropPath);
      // The directory properties file is read once, with no watch, and the method returns.
      PropertyConfigurator.configure(log4jPropPath);
      
      return ;
    }
    
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    
    try {
      URL log4jURL = cl.getResource("log4j.xml");
      // A missing class path resource is turned into a NullPointerException so the catch below
      // falls back to log4j.properties on the class path.
      if(log4jURL == null) throw new NullPointerException("log4j.xml");
      DOMConfigurator.configure(log4jURL);
      System.out.println(" load From ClassPath log4j.xml");
    } catch(NullPointerException e) {
      System.out.println(" load From ClassPath log4j.properties");
      PropertyConfigurator.configure(cl.getResource("log4j.properties"));
    }
  }
  
  public static void load() {
    try {
      // If an appender named SYSTEM is already attached to the root logger, the method returns
      // before adding anything.
      if(logger.getAppender("SYSTEM") != null) return ;
      
      // 로그파일위치, 파일명
      String logFileDir    = "";
      String logFileName   = "";
      // Fixed at false, so the else branch below runs and the root logger gets a ConsoleAppender
      // named MONITOR writing to System.out.
      boolean isLog    = false;        //로그파일을 쓸것인가 아니면 화면에 출력할것인가를 결정한다
      
      //설정값을 프린트 한다
      System.out.println(" LOG FILE : "+ logFileDir+ File.separator+ logFileName);
      System.out.println(" Using : "+ isLog);
      
      //작업 디렉토리를 시스템으로 부터 얻는다
      String userDir = System.getProperty("user.dir");
      System.out.println("User Directory : "+ userDir);
      
      if(userDir.toUpperCase().indexOf("BIN") > -1);
      
      // 한라인 형식을 정의한다
      PatternLayout layout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} [%-5p] [%C{1}] : %m%n");
      
      // 옵션이 로그 파일쓸때
      if(isLog == true) {
        // The date pattern '.'yyyy-MM-dd rolls the file once a day, appending a dot and the day to
        // the closed file's name.
        DailyRollingFileAppender system = new DailyRollingFileAppender(layout, logFileDir+ File.separator+ logFileName, "'.'yyyy-MM-dd");
        system.setName("SYSTEM");
        logger.addAppender(system);
      } else {
        //그렇지 않을때 화면상에 로그정보를 출력한다
        ConsoleAppender monitor = new ConsoleAppender(layout, "System.out");
        monitor.setName("MONITOR");
        logger.addAppender(monitor);
      }
      System.out.println(" Log4J Properties Load Complete.");
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
