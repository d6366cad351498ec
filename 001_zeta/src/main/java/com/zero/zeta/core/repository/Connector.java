package com.zero.zeta.core.repository;

import com.zero.zeta.common.util.Directory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * ZETA Repository(Embedded Derby) 에 접속한다.
 * Repository DB 는 Directory.REPOSITORY_DIRECTORY 아래에 놓인다.
 */
public class Connector
{
	/**
	 * Class name of the Derby embedded driver, loaded reflectively on every connection.
	 */
	private static final String driver = "org.apache.derby.jdbc.EmbeddedDriver";

	private static final String protocol = "jdbc:derby:";

	public static Connection getConnection(String id, String password, String sid) throws SQLException
	{
		// Empty attributes give a URL of just "jdbc:derby:" plus sid, so a database that does not
		// exist yet fails instead of being created.
		return getConnection(id, password, sid, "");
	}

	/**
	 * Repository DB 가 없으면 만들고 접속한다.
	 */
	public static Connection getConnectionWithCreateDatabase(String id, String password, String sid) throws SQLException
	{
		return getConnection(id, password, sid, ";create=true");
	}

	private static Connection getConnection(String id, String password, String sid, String attributes) throws SQLException
	{
		// Derby reads derby.system.home only when its engine boots, so this setting takes effect
		// only before the first boot in the JVM.
		System.setProperty("derby.system.home", Directory.REPOSITORY_DIRECTORY);
		try {
			Class.forName(driver).newInstance();
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		} catch (InstantiationException e) {
			throw new SQLException(e);
		} catch (IllegalAccessException e) {
			throw new SQLException(e);
		}
		
		Properties props = new Properties();
		props.put("user", id);
		props.put("password", password);

		// For example, sid "zeta" with create gives "jdbc:derby:zeta;create=true", which resolves
		// under the repository directory.
		return DriverManager.getConnection(protocol + sid + attributes, props);
	}
}
