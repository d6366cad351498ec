/*
 * Builds a pooled JDBC DataSource from connection settings inherited from BasicDataBase and hands
 * out connections from it. init must run before getConnection, because ds stays null until then.
 * Connections come from a commons-dbcp SharedPoolDataSource over a DriverAdapterCPDS, capped at
 * connectionLimit active connections.
 */
package com.zero.zeta.common.datasource.database;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.cpdsadapter.DriverAdapterCPDS;
import org.apache.commons.dbcp.datasources.SharedPoolDataSource;

public class ConnectionPoolDataBaseImpl extends BasicDataBase{
	private javax.sql.DataSource ds = null;
	
	public ConnectionPoolDataBaseImpl(){
		super();
	}
		
	@Override  
	public void init() throws ClassNotFoundException{

		logger.info (" - DataBase Information - ");
		logger.info ("      - DataSource Name : " + dsName);
		logger.info ("      - DBMS \t\t\t : " + dbms);
		logger.info ("      - Driver \t\t : " + driver);
		logger.info ("      - Connection String: " + connectionString);
		logger.debug("      - UserID : " + userID);
		logger.debug("      - UserPW : ********");
		logger.info ("      - AutoCommit      : " + autoCommit);
		logger.info ("      - Connection Limit: " + connectionLimit);

		DriverAdapterCPDS cpds = new DriverAdapterCPDS();
		
		cpds.setDriver(driver);
		cpds.setUrl(connectionString);
		cpds.setUser(userID);
		cpds.setPassword(userPW);
		
		SharedPoolDataSource tds = new SharedPoolDataSource();
		tds.setConnectionPoolDataSource(cpds);
		tds.setMaxActive(connectionLimit);
		ds = tds;
	}
	
	@Override
	public void freeConnection(Connection con) throws SQLException{
		// Closing a pooled connection hands it back to the pool rather than ending the physical
		// connection.
		con.close();
	}
		
	@Override
	public Connection getConnection() throws SQLException{
		Connection c_conn = ds.getConnection();
		// Applied on every checkout, since a pooled connection may come back with a different
		// auto-commit setting.
		c_conn.setAutoCommit(autoCommit);
		return c_conn;

	}
		
	@Override
	public void release(){
		
	}
}
