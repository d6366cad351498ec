/*
 * Command-line tool that connects with a driver class name, JDBC URL, user and password given as
 * four arguments, then prints the database product name and version and the driver name and
 * versions from the connection's metadata. With fewer than four arguments, reading args throws
 * ArrayIndexOutOfBoundsException before any connection is tried.
 */
package com.zero.zeta.common.datasource.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;

/*
 * 드라이버 Jar의 버전확인을 하는 클래스
 * */
public class DriverVersionCheck {

	 // 인자(className, dbUrl, dbUser, dbPasswd)로 접속하여 DB 및 드라이버 정보를 출력한다.
    public static void main(String[] args) {
	        
    	String className = "";
    	String dbUrl = "";
    	String dbUser = "";
    	String dbPasswd = "";
    	
    	className = args[0];
    	dbUrl = args[1];
    	dbUser = args[2];
    	dbPasswd = args[3];
    	
    	try {    		
    		
    		// Any failure to load the driver or connect is printed as a stack trace, and main then
    		// ends normally.
    		Connection conn = getConnectionByDriver(className,dbUrl,dbUser,dbPasswd);
    		
    		DatabaseMetaData dbm = conn.getMetaData();
    		System.out.println("Product Name :" + dbm.getDatabaseProductName());
    		System.out.println("Product Version :" + dbm.getDatabaseProductVersion());        	
    		System.out.println("Driver Major Version :" + dbm.getDriverMajorVersion());        	
    		System.out.println("Driver Minor Version :" + dbm.getDriverMinorVersion());        	
    		System.out.println("Driver Name :" + dbm.getDriverName());
    		System.out.println("Driver Version :" + dbm.getDriverVersion());      	
    		
    		conn.close();
    		   		
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 
		
    }
	
    public static Connection getConnectionByDriver(String className, String dbUrl, String dbUser, String dbPasswd) throws Exception {
		Connection con = null;
		
		try {
			// Loading the class lets drivers that register themselves in a static initializer
			// become known to DriverManager before the connection is requested.
			Class.forName(className);
		    con = DriverManager.getConnection(dbUrl, dbUser, dbPasswd);			
		} 
		catch(Exception ex) {
			   throw ex;
		}
		return con;
	}
	
}
