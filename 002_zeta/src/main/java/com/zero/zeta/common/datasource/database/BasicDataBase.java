package com.zero.zeta.common.datasource.database;

import org.apache.log4j.Logger;

/**
 * DataBase 구현체들의 공통 부분. dataSource.xml 의 database 설정값(DSN, DBMS, Driver, 접속 문자열,
 * 계정, Connection 한계치, 자동커밋)을 보관하고 init() 에서 드라이버를 로딩한다.
 * Connection 의 생성/반환/해제 방식은 하위 클래스가 정한다.
 */
public abstract class BasicDataBase implements DataBase {

	/**
	 * Logger named after the concrete subclass, so log lines show which implementation wrote them.
	 */
	protected Logger logger = Logger.getLogger(getClass());

	protected String dsName;

	protected String dbms;

	protected String driver;

	protected String connectionString;

	protected String userID;

	protected String userPW;

	/**
	 * Upper bound on connections held at once. Enforcing it is left to the subclass that hands out
	 * connections.
	 */
	protected int connectionLimit;

	/**
	 * Kept only as a setting here. Applying it to each Connection is left to the subclass.
	 */
	protected boolean autoCommit;

	/**
	 * 드라이버 클래스를 로딩한다.
	 * 
	 * @throws ClassNotFoundException 드라이버를 찾을 수 없을 때
	 */
	public void init() throws ClassNotFoundException {
		// Loading the class runs the driver's static initializer, which registers it with
		// DriverManager. driver must be set before init(). A null driver fails with
		// NullPointerException.
		Class.forName(driver);
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public void setConnectionString(String connectionString) {
		this.connectionString = connectionString;
	}

	public String getDbms() {
		return dbms;
	}

	public void setDbms(String dbms) {
		this.dbms = dbms;
	}

	public String getDSName() {
		return dsName;
	}

	public void setDSName(String dsName) {
		this.dsName = dsName;
	}

	public int getConnectionLimit() {
		return connectionLimit;
	}

	public void setConnectionLimit(int connectionLimit) {
		this.connectionLimit = connectionLimit;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserPW() {
		return userPW;
	}

	public void setUserPW(String userPW) {
		this.userPW = userPW;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}
}
