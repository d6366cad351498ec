/*
 * Starts one tail for each ApacheMonitor element of the XML file named by the first argument. Each
 * element's targetFilePath, log4jProperties, filter and filterClass attributes go to an
 * ApacheTail, whose filter class is set before start is called. A missing argument or file, an XML
 * parse failure or any other exception during setup prints a message and exits with status 0.
 */
package com.zero.zeta.common.util.log;

import java.io.File;
import java.util.Iterator;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class Monitor {
	
	/**
	 * Tail Local apache logs at real-time;
	 */
	public static void main( String[] args )
	{
		if( args.length < 1 ) {
			System.out.println("Usage: Monitor <configFilePath>");
			System.exit(0);
		}
		
		String monitorXML = args[0];
		File monitorXMLFile = new File( monitorXML );
		if( !monitorXMLFile.exists() ) {
			System.err.println("Config File [" + monitorXML + "] Not Exist.");
			System.exit(0);
		}
		
		SAXBuilder saxb = new SAXBuilder();
		// Do not resolve external entities from the configuration file.
		saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Document monitorConfigDoc = saxb.build( monitorXMLFile );
			Element root = monitorConfigDoc.getRootElement();
			Iterator apacheMonitorIter = root.getChildren("ApacheMonitor").iterator();
			
			String fileName = "";
			String configFile = "";
			String period = "";
			String filterClass = "";
			
			while( apacheMonitorIter.hasNext() ) {
				Element currentMonitor = (Element) apacheMonitorIter.next();
				fileName = currentMonitor.getAttributeValue("targetFilePath");
				configFile = currentMonitor.getAttributeValue("log4jProperties");
				// The filter attribute is passed as the constructor's third argument; an absent
				// attribute arrives as null.
				period = currentMonitor.getAttributeValue("filter");
				filterClass = currentMonitor.getAttributeValue("filterClass");
				
				ApacheTail currentTail = new ApacheTail( fileName, configFile, period );
				try {
					// Failures from setting the filter class are only printed, and the tail is
					// still started.
					currentTail.setFilterClassName( filterClass );
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				currentTail.start();
			}
		} catch (JDOMException e) {
			System.err.println("Config File [" + monitorXML + "] XML Load Error.");
			System.exit(0);
		} catch (Exception e) {
			System.err.println("Config File [" + monitorXML + "] IO Error.");
			System.exit(0);
		}		
	}
}
