/*
 * Keeps a pool of JDBC connections for one data source. getConnection hands out an idle pooled
 * connection, opens a new one while under the limit, or blocks until freeConnection returns one;
 * freeConnection puts the connection back and wakes one waiter. All three public methods are
 * synchronized on the instance, so the free list and the checked-out count change together under
 * one lock. release closes only the idle pooled connections.
 */
package com.zero.zeta.common.datasource.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class DataBaseImpl extends BasicDataBase {

	/**
	 * Idle connections ready for reuse; returns are appended and remove(0) takes from the front,
	 * so the oldest returned connection is reused first.
	 */
	private Vector<Connection> freeConnections = new Vector<Connection>();

	/**
	 * Count of connections handed out and not yet returned, compared with connectionLimit to
	 * decide whether a new connection may be opened.
	 */
	private int checkedOut = 0;

	public DataBaseImpl() {
	}

	@Override
	public synchronized void freeConnection(Connection con) throws SQLException {
		freeConnections.addElement(con);
		checkedOut--;
		logger.info(getDSName()+"["+checkedOut + "/" + connectionLimit+ ":" + freeConnections.size()  + "] : Free Connection. ");
		// Wakes one thread blocked in getConnection's wait loop, which works because both methods
		// hold the same monitor.
		notify();
	}

	@Override
	public synchronized Connection getConnection() throws SQLException {
		Connection conn = null;

		try {
			if (freeConnections.size() > 0) {
				conn = freeConnections.remove(0);
			} else if (connectionLimit <= 0 || checkedOut < connectionLimit) {
				conn = newConnection();
			} else {
				// Loops rather than waiting once, so a woken thread that finds the freed
				// connection already taken waits again.
				while (freeConnections.size() <= 0) {
					wait();
				}
				conn = freeConnections.remove(0);
			}
			
			if(conn == null) {
				conn = newConnection();
			}else if(conn.isClosed()) {
				conn = newConnection();
			}
			checkedOut++;
			logger.info(getDSName()+"["+checkedOut + "/" + connectionLimit  + "] : Create Connection. ");
			return conn;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public synchronized void release() {
		Connection con;
		Enumeration allConnections = freeConnections.elements();
		while (allConnections.hasMoreElements()) {
			con = (Connection) allConnections.nextElement();
			try {
				con.close();
			} catch (SQLException e) {
			}
		}
		freeConnections.removeAllElements();
	}

	/**
	 * Loads the driver class, opens a connection with the stored URL and credentials and applies
	 * autoCommit; an empty driver name or a missing class is reported as SQLException.
	 */
	private Connection newConnection() throws SQLException {
		Connection conn = null;
		String className = driver;

		try {
			logger.debug(" Create Connection of Name : " +dsName);
			logger.info("Driver Loading... "+driver);

			if ("".equals(driver)) {
				throw new SQLException("Empty Driver." + dsName);
			}
			className = driver;
			Class.forName(className);
			conn = DriverManager.getConnection(connectionString, userID, userPW);

			conn.setAutoCommit(autoCommit);

		} catch (SQLException e) {
			logger.debug(" Connection Error.", e);
			throw e;
		} catch (ClassNotFoundException e) {
			logger.debug(" Driver Not Found Error.", e);
			throw new SQLException("Can't find class : " + className, e);
		}
		return conn;
	}
}
