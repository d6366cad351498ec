package com.zero.zeta.common.datasource.jndi;

import com.zero.zeta.common.util.properties.ServiceProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * JDBCManager를 이용해 Connection을 제공하는 클래스
 *
 */
public class ConnectionManager {

	protected static Hashtable getDSInfo = new Hashtable();
	protected static Hashtable getXADSInfo = new Hashtable();
	protected static JDBCManager jm = null;

	protected static String jdbcUrl = null;
	protected static String jdbcDriver = null;
	protected static String userName = null;
	protected static String password = null;

	protected static Hashtable getHash = new Hashtable();
	protected static Hashtable rtnHash = new Hashtable();

	protected static String jndiName;
	protected static String ConnectionURL;
	protected static String DriverClass;
	protected static String UserName;
	protected static String Password = null;


	/**
	 *
	 * 이 메소드는 JDBCManager에서 정의한 getTXConnection()를 이용하는 메소드로
	 * DBPOOL 설정의 Context DB로 부터 Connection()를 가져옵니다.
	 * 실패하면 null을 리턴합니다.
	 *
	 * @return Connection
	 */
	public static Connection getConnection() {

		Connection conn = null;

		try {
			// Any failure, including a missing DBPOOL property, returns null instead of throwing,
			// so callers must null-check.
			conn = JDBCManager.getTXConnection(ServiceProperties.getInstance().getProperty("DBPOOL"));

		} catch(Exception e) {
			// TODO
			// 로깅.
			return null;
		}

		return conn;
	}


	/**
	 *
	 * 이 메소드는 JDBCManager에서 정의한 getTXConnection()를 이용하는 메소드로
	 * 클라이언트에서 요청하는 JNDI Context 명으로 부터 Connection()를 가져옵니다.
	 * 실패하면 null을 리턴합니다.
	 *
	 * @param jndiName
	 * @return Connection
	 */
	public static Connection getConnection(String jndiName) {

		Connection conn = null;
		try {
			conn = JDBCManager.getTXConnection(jndiName);

		} catch(SQLException e) {
			// TODO
			// 로깅.
			return null;
		} catch(Exception e) {
			// TODO
			// 로깅.
			return null;
		}
		return conn;
	}

	/**
	 *
	 * 이 메소드는 JDBCManager에서 정의한 getURLTXConnection()
	 * 함수를 이용하는 함수로 클라이언트에서 요청하는
	 * 서버의 URL에 해당하는 Context 명으로 부터 Connection()를 가져옵니다.
	 * JBoss인 경우 Thin Connection을 사용합니다. 실패하면 null을 리턴합니다.
	 *
	 * @return Connection
	 */
	public static Connection getURLConnection() {

		Connection conn = null;
		try {
			// WebLogic and OC4J take the same pooled path, built from the DBPOOL and SERVERURL
			// properties.
			String DBPool = ServiceProperties.getInstance().getProperty("DBPOOL");
			String ServerURL = ServiceProperties.getInstance().getProperty("SERVERURL");
			// Weblogic
			if(WASInformation.isWeblogic()) {
				conn = JDBCManager.getURLTXConnection(DBPool, ServerURL);
			} else if(WASInformation.isOc4j()) {
				conn = JDBCManager.getURLTXConnection(DBPool, ServerURL);
			} else if(WASInformation.isJboss()) {
				// JBoss bypasses the pool and opens a direct driver connection from the DBDRIVER,
				// CONNSTRING, USERID and PASSWORD properties.
				conn = getThinConnection();
			}

		} catch(SQLException e) {
			// TODO
			// 로깅.
			return null;
		} catch(Exception e) {
			// TODO
			// 로깅.
			return null;
		}

		// Stays null when CONTEXT matches none of the three servers.
		return conn;
	}


	/**
	 *
	 * 이 메소드는 Thin DRIVER Connection을 리턴하는 메소드.
	 * 실패하면 null을 리턴합니다.
	 *
	 * @return Connection
	 */
	public static Connection getThinConnection() {
		Connection conn = null;
		try {
			String DBDriver     =  ServiceProperties.getInstance().getProperty("DBDRIVER");
			String ConnString   =  ServiceProperties.getInstance().getProperty("CONNSTRING");
			String UserID       =  ServiceProperties.getInstance().getProperty("USERID");
			String Password     =  ServiceProperties.getInstance().getProperty("PASSWORD");

			 // Loading the driver class lets older JDBC drivers register themselves with
			 // DriverManager before getConnection is called.
			 Class.forName(DBDriver);

			 conn = DriverManager.getConnection(ConnString, UserID, Password);

		} catch(ClassNotFoundException e) {
			// TODO
			// 로깅.
			return null;
		} catch(SQLException e) {
			// TODO
			// 로깅.
			return null;
		} catch(Exception e) {
			return null;
		}
		return conn;
	}


	/**
	 *
	 * 이 메소드는 Thin DRIVER Connection을 리턴하는 메소드.
	 * 실패하면 null을 리턴합니다.
	 *
	 * @param dbdriver
	 * @param connstring
	 * @param userid
	 * @param password
	 * @return Connection
	 */
	public static Connection getThinConnection(String dbdriver, String connstring, String userid, String password) {
		// Same as the no-argument version, but the caller supplies the values and failures also
		// print a stack trace.
		Connection conn = null;
		try {
			String DBDriver     =  dbdriver;
			String ConnString   =  connstring;
			String UserID       =  userid;
			String Password     =  password;

			 Class.forName(DBDriver);

			 conn = DriverManager.getConnection(ConnString, UserID, Password);

		} catch(ClassNotFoundException e) {
			// TODO
			// 로깅.
			e.printStackTrace();
			return null;
		} catch(SQLException e) {
			// TODO
			// 로깅.
			e.printStackTrace();
			return null;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return conn;
	}

}
