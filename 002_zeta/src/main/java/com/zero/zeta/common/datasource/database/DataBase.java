package com.zero.zeta.common.datasource.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * db 대한 driver 정보( DBMS, Connection String, DSN 정보등)와 Connection Factory 메소드를 정의한다.
 * DataBase 인터페이스를 구현하여 다양한 DB 대한 접근이 가능하다.
 */
public interface DataBase {

	/**
	 * Declared to throw the checked ClassNotFoundException, so callers must handle it. Every
	 * Connection taken through getConnection is meant to go back through freeConnection exactly
	 * once, so the pool's count of checked-out connections stays correct.
	 */
	public void init() throws ClassNotFoundException;

	/**
	 * 자동커밋 모드를 적용할 것인가?
	 * 
	 * @return true 자동 커밋을 한다, false 커밋을 하지 않는다.
	 */
	public abstract boolean isAutoCommit();

	/**
	 * 자동커밋 설정 속성을 설정한다.
	 * 
	 * @param autoCommit
	 */
	public abstract void setAutoCommit(boolean autoCommit);

	/**
	 * db 대한 접속 문자열
	 * 
	 * @return string 접속문자열
	 */
	public abstract String getConnectionString();

	/**
	 * 데이터베이스 접속 문자열
	 * 
	 * @param connectionString 접속문자열
	 */
	public abstract void setConnectionString(String connectionString);

	/**
	 * @return 데이터베이스 종류
	 */
	public abstract String getDbms();

	/**
	 * @param dbms
	 */
	public abstract void setDbms(String dbms);

	/**
	 * @return DataSource의 이름
	 */
	public abstract String getDSName();

	/**
	 * @param dsName
	 */
	public abstract void setDSName(String dsName);

	/**
	 * @return Connection의 한계치
	 */
	public abstract int getConnectionLimit();

	/**
	 * @param connectionLimit
	 */
	public abstract void setConnectionLimit(int connectionLimit);

	/**
	 * @return userID
	 */
	public abstract String getUserID();

	/**
	 * @param userID
	 *            을 설정한다.
	 */
	public abstract void setUserID(String userID);

	/**
	 * @return userPW
	 */
	public abstract String getUserPW();

	/**
	 * @param userPW
	 */
	public abstract void setUserPW(String userPW);

	/**
	 * @return driver
	 */
	public abstract String getDriver();

	/**
	 * @param driver
	 */
	public abstract void setDriver(String driver);

	/**
	 * 처리된 Connection Instance를 Free 상태로 전환하여 Pool로 반환한다.
	 * 
	 * @param conn
	 * @throws SQLException
	 */
	public abstract void freeConnection(Connection conn) throws SQLException;

	/**
	 * 사용 가능한 Connection을 반환한다. Connection 획득과 정상 Close 관리를 위해서 사용 된다. 사용 가능한
	 * Connection이 없을 경우 새로 생성하고 설정한 한계치 이상의 Connection 생성 요구는 대기 된다. 중간에 모종의 이유로
	 * Connection이 Close된 경우도 처리한다.
	 * 
	 * @return 사용가능한 Connection
	 * @throws SQLException
	 */
	public abstract Connection getConnection() throws SQLException;

	/**
	 * 자원을 해제한다. Connection들에 대해서 Close() 메소드를 호출한다.
	 */
	public abstract void release();

}
