package com.zero.zeta.common.datasource.jndi;

import com.zero.zeta.common.ejb.Naming;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JNDI 에 등록된 DataSource 를 찾아 Connection 을 제공하는 클래스.
 * Context 는 Naming 이 만든다.
 */
public class JDBCManager {

	private JDBCManager() {
	}

	/**
	 * 로컬 JNDI Context (Naming.lookup 과 같은 Context) 에서 DataSource 를 찾아 Connection 을 가져온다.
	 * 
	 * @param jndiName DataSource 의 JNDI 이름
	 * @return Connection
	 * @throws SQLException DataSource 를 찾지 못했거나 Connection 을 얻지 못했을 때
	 */
	public static Connection getTXConnection(String jndiName) throws SQLException {
		Context ctx = null;
		try {
			ctx = Naming.getInitialContext();
		} catch (Exception e) {
			throw new SQLException("Can't create InitialContext for [" + jndiName + "]", e);
		}
		return getConnection(ctx, jndiName, null);
	}

	/**
	 * 서버 URL 의 JNDI Context (Naming.URLlookup 과 같은 Context) 에서 DataSource 를 찾아 Connection 을 가져온다.
	 * 
	 * @param jndiName DataSource 의 JNDI 이름
	 * @param serverUrl JNDI 서버 URL (PROVIDER_URL)
	 * @return Connection
	 * @throws SQLException DataSource 를 찾지 못했거나 Connection 을 얻지 못했을 때
	 */
	public static Connection getURLTXConnection(String jndiName, String serverUrl) throws SQLException {
		Context ctx = null;
		try {
			ctx = Naming.getInitialContext(serverUrl);
		} catch (Exception e) {
			throw new SQLException("Can't create InitialContext for [" + jndiName + "] at [" + serverUrl + "]", e);
		}
		return getConnection(ctx, jndiName, serverUrl);
	}

	private static Connection getConnection(Context ctx, String jndiName, String serverUrl) throws SQLException {
		String location = "[" + jndiName + "]" + (serverUrl == null ? "" : " at [" + serverUrl + "]");

		try {
			return ((DataSource) ctx.lookup(jndiName)).getConnection();
		} catch (NamingException e) {
			throw new SQLException("Lookup DataSource " + location + " failed.", e);
		} finally {
			try {
				ctx.close();
			} catch (NamingException e) {
			}
		}
	}
}
