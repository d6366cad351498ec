/*
 * Reads data source XML files into DataSourceInfo entries. getFileList keeps files ending in
 * "-ds.xml", and each file is parsed with external entities disabled. The direct children of the
 * root element are then scanned for xa-datasource or local-tx-datasource elements, and each one
 * becomes an entry. XA driver names come from a lookup in jbossXAConfig.properties, while non-XA
 * driver classes are read as written. A file that fails to parse or read is printed and skipped,
 * and entries added before the failure are kept.
 */
package com.zero.zeta.common.datasource.jndi;

import com.zero.zeta.common.util.properties.ServiceProperties;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSourceXML_Parser extends DataSourceParser {
	
    @Override
    protected Vector getFileList(String path){
	File file = new File(path);
		Vector fileList = new Vector();
     	
	File[] fileArray = file.listFiles();
	for(int i = 0; i < fileArray.length; i++){
	    // Only the "-ds.xml" suffix is checked here. The "-xa" split happens in resultParse, so
	    // "oracle-xa-ds.xml" passes this filter and is then routed to xaParser.
	    if(fileArray[i].getName().endsWith("-ds.xml")){
		fileList.add(fileArray[i]);
	    }
	}
	return fileList;
    }

    // 외부 엔티티 및 외부 DTD 로딩을 막는다. 지원하지 않는 파서면 그대로 둔다.
    private static void disableExternalEntities(DocumentBuilderFactory factory){
	// The three features share one try, so if the parser rejects one, the ones after it are not
	// set. The entity-reference setting below is applied either way.
	try {
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	} catch (ParserConfigurationException e) {
	    // 지원하지 않는 기능
	}
	factory.setExpandEntityReferences(false);
    }

    @Override
    protected void xaParser(File file){
    	try {
	    DocumentBuilderFactory docbuilderfactory =DocumentBuilderFactory.newInstance();
	    disableExternalEntities(docbuilderfactory);
	    DocumentBuilder docbuilder =docbuilderfactory.newDocumentBuilder();
	    Document document =docbuilder.parse(file);
	    Element root = document.getDocumentElement();

	    NodeList list = root.getChildNodes();          
	    // Only the exact name "mssql-xa-ds.xml" selects the SQL Server layout. Every other XA
	    // file, including names other than the two listed, is read with the Oracle layout.
	    if(file.getName().equals("mssql-xa-ds.xml")){
		mssqlXAParser(list);
	    }else if(file.getName().equals("oracle-xa-ds.xml")) {
		oracleXAParser(list);
	    }else {
		oracleXAParser(list);
	    }
    	} catch (Exception e) {
	    e.printStackTrace();
    	}
    }

    private void oracleXAParser(NodeList list){
	for(int i = 0; i < list.getLength(); i++){
	    Node node = list.item(i);         
		 
	    // Only direct children of the root are checked, so xa-datasource elements nested deeper
	    // are not found.
	    if (node.getNodeName().equals("xa-datasource")){
		DataSourceInfo dsInfo = new DataSourceInfo();
		NodeList childList = node.getChildNodes(); 
		for(int j = 0; j < childList.getLength(); j++){
		    Node child = childList.item(j);
			
		    String nodeName = child.getNodeName(); 

		    if(nodeName.equals("jndi-name")){
      		    dsInfo.setJNDIName(child.getFirstChild().getNodeValue());
		    }else if(nodeName.equals("xa-datasource-class")){
	    		// The element text is used as a key into jbossXAConfig.properties, and the value
	    		// under that key becomes the driver.
	    		String driver = ServiceProperties.getInstance("jbossXAConfig.properties")
					.getProperty(child.getFirstChild().getNodeValue());
	    		dsInfo.setDriver(driver);
	    	    }else if(nodeName.equals("xa-datasource-property")) {
		    Element el = (Element)child;
		    // Of the xa-datasource-property elements, only URL, User and Password are kept; other
		    // names are ignored.
		    if(el.getAttribute("name").equals("URL")){
			dsInfo.setURL(child.getFirstChild().getNodeValue());
		    }else if(el.getAttribute("name").equals("User")){
			dsInfo.setUser(child.getFirstChild().getNodeValue());
		    }else if(el.getAttribute("name").equals("Password")){
			dsInfo.setPassword(child.getFirstChild().getNodeValue());
		    }
	    	}
		}                 

		dataSourceInfoList.addElement(dsInfo);
	    }
	}
    }

    private void mssqlXAParser(NodeList list){
    	for(int i = 0; i < list.getLength(); i++){
    	    Node node = list.item(i); 
    	    if (node.getNodeName().equals("xa-datasource")){
    		DataSourceInfo dsInfo = new DataSourceInfo();
    		NodeList childList = node.getChildNodes(); 	    
    		// The URL is built from ServerName and DatabaseName in whichever order they appear.
    		// ServerName prepends the prefix and host, and DatabaseName appends the fixed port
    		// 1433 and the database name.
    		String url = null;

    		for(int j = 0; j < childList.getLength(); j++){
    		    Node child = childList.item(j);
    			
    		    String nodeName = child.getNodeName(); 

    		    if(nodeName.equals("jndi-name")){
          		    dsInfo.setJNDIName(child.getFirstChild().getNodeValue());
    		    }else if(nodeName.equals("xa-datasource-class")){
    		    		String driver = ServiceProperties.getInstance("jbossXAConfig.properties")
    						.getProperty(child.getFirstChild().getNodeValue());
    		    		dsInfo.setDriver(driver);
    		    }else if(nodeName.equals("user-name")){
		    	    // User and password may come from these elements or from
		    	    // xa-datasource-property. Whichever appears later inside the element
		    	    // overwrites the other.
		    	    dsInfo.setUser(child.getFirstChild().getNodeValue());
    		    }else if(nodeName.equals("password")){
		  	    dsInfo.setPassword(child.getFirstChild().getNodeValue());
		    }else if(nodeName.equals("xa-datasource-property")) {
			Element el = (Element)child;
			if(el.getAttribute("name").equals("ServerName")){
			    url = "jdbc:microsoft:sqlserver://" + child.getFirstChild().getNodeValue() + (url == null ? "" : url);
			}else if(el.getAttribute("name").equals("DatabaseName")){
			    url = (url == null ? "" : url) + ":1433";
			    url += ";DatabaseName=";
			    url += child.getFirstChild().getNodeValue();	    
			}else if(el.getAttribute("name").equals("User")){
			    dsInfo.setUser(child.getFirstChild().getNodeValue());
			}else if(el.getAttribute("name").equals("Password")){
			    dsInfo.setPassword(child.getFirstChild().getNodeValue());
			}
		    }
    		}                 

		// setURL also replaces a "localhost" host with the local address.
		dsInfo.setURL(url);
		dataSourceInfoList.addElement(dsInfo);
	    }
	}
    }
    
    @Override
    protected void nonXaParser(File file){
    	try {
	    DocumentBuilderFactory docbuilderfactory =DocumentBuilderFactory.newInstance();
	    disableExternalEntities(docbuilderfactory);
	    DocumentBuilder docbuilder =docbuilderfactory.newDocumentBuilder();
	    Document document =docbuilder.parse(file);
	    Element root = document.getDocumentElement();

	    NodeList list = root.getChildNodes();         
	    for(int i = 0; i < list.getLength(); i++){

	    	Node node = list.item(i);       

	    	// Each local-tx-datasource element directly under the root becomes one entry.
	    	if (node.getNodeName().equals("local-tx-datasource")){
		    DataSourceInfo dsInfo = new DataSourceInfo();
		    NodeList childList = node.getChildNodes(); 

		    for(int j = 0; j < childList.getLength(); j++){
			Node child = childList.item(j);
	    
			String nodeName = child.getNodeName(); 
			if(nodeName.equals("jndi-name")){
			    dsInfo.setJNDIName(child.getFirstChild().getNodeValue());
			}else if(nodeName.equals("connection-url")){
			    dsInfo.setURL(child.getFirstChild().getNodeValue());
			}else if(nodeName.equals("driver-class")){
			    dsInfo.setDriver(child.getFirstChild().getNodeValue());
			}else if(nodeName.equals("user-name")){
			    // An empty element has no text child, so getNodeValue throws a
			    // NullPointerException. That case, like a null value, stores an empty user instead
			    // of leaving it null.
			    try {
				String user = child.getFirstChild().getNodeValue();
				if(user == null){
				    dsInfo.setUser("");
				}else{
				    dsInfo.setUser(user);
				}
			    }
			    catch(NullPointerException e) {
				dsInfo.setUser("");
			    }
			}else if(nodeName.equals("password")){
			    try {
				String pass = child.getFirstChild().getNodeValue();
				if(pass == null){
				    dsInfo.setPassword("");
				}else{
				    dsInfo.setPassword(pass);
				}
			    }
			    catch(NullPointerException e) {
				dsInfo.setPassword("");
			    }
			}else if(nodeName.equals("connection-property")){
			    // Each connection-property element adds its name attribute and text as one extra
			    // connection property; a repeated name keeps the last value.
			    String _value = child.getFirstChild().getNodeValue();
			    Element _e = (Element)child;
			    String _name  = _e.getAttribute("name");
			    dsInfo.putConnectionProperty(_name, _value);
			}
		    }
		dataSourceInfoList.addElement(dsInfo);
	    	}
	    }
    	} catch (Exception e) {
	    e.printStackTrace();
    	}
    }
}
