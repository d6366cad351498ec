/*
 * Keeps per-service daily counters and status in a serviceRepository table, with an
 * errorRepository table alongside. The constructor runs init(), which opens the repository
 * connection and creates either table when a probe query on it fails. startService, stopService
 * and the increase methods then read and write one row per service and per yyyyMMdd date. Each of
 * them commits, returns false only when a SQLException is thrown, and prints that exception.
 * getCount reads the same row back. The error overloads funnel into log calls on the engine's
 * error logger, and close() releases the shared connection.
 */
package com.zero.zeta.plugin.connector;

import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.log.LogWriter;
import com.zero.zeta.common.util.log.Logger;
import com.zero.zeta.common.util.string.UniqueIDGenerator;
import com.zero.zeta.config.EngineProperties;
import com.zero.zeta.core.Resources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class ServiceRepositoryManager {
	private Connection conn = null;

	/**
	 * Taken from Resources when the manager is built; the synchronized error overload checks it
	 * for null before logging.
	 */
	private Logger logger = Resources.getInstance().getErrorLogger();

	public ServiceRepositoryManager() {
		init();
	}

	/**
	 * The repository settings must hold USER, PASSWORD and SID entries, since each is read with
	 * toString(). A connection is opened only when none exists or the current one is closed, so
	 * calling init again reuses an open connection.
	 */
	public void init() {
		EngineProperties engineProp = EngineProperties.getInstance();

		HashMap repositoryProperties = engineProp.getRepositoryInfomation();
		try {

			if (this.conn == null || conn.isClosed()) {
				this.conn = getConnection(
						repositoryProperties.get("USER").toString(),
						repositoryProperties.get("PASSWORD").toString(),
						repositoryProperties.get("SID").toString());
			}

			// A count over the table serves as an existence probe; any failure of it, not only a
			// missing table, leads to the CREATE branch.
			String query = "select count(*) from serviceRepository";

			String createQuery = "CREATE TABLE serviceRepository( "
					+ " serviceName varchar(50) not null, "
					+ "startupDate varchar(20) not null, "
					+ "status varchar(10) not null, " + " totalCount int,  "
					+ " commitCount int,   " + " rollbackCount int,  "
					+ " errorCount int " + " )";

			String errorquery = "select count(*) from errorRepository";

			String createErrorQuery = "CREATE TABLE errorRepository( "
					+ " serviceName varchar(50) not null, "
					+ "errorDate varchar(20) not null, "
					+ "errorTime varchar(20) not null, "
					+ " inputMessage varchar(4000) , "
					+ "outputMessage varchar(4000), " + "detail varchar(4000) "
					+ " )";

			Statement stmt = this.conn.createStatement();
			try {
				stmt.execute(query);

			} catch (Exception e) {
				// The failure path replaces this.conn with a fresh connection and opens a new
				// statement on it before running the CREATE, so later methods use the new
				// connection.
				this.conn = getConnection(
						repositoryProperties.get("USER").toString(),
						repositoryProperties.get("PASSWORD").toString(),
						repositoryProperties.get("SID").toString());

				stmt.close();
				stmt = this.conn.createStatement();
				stmt.execute(createQuery);

				System.out.println(" Create New Service Repository.");
			} finally {
				stmt.close();
			}

			// The error table goes through the same probe-then-create steps on whatever connection
			// the first probe left in place.
			stmt = this.conn.createStatement();
			try {
				stmt.execute(errorquery);
			} catch (Exception e) {
				this.conn = getConnection(
						repositoryProperties.get("USER").toString(),
						repositoryProperties.get("PASSWORD").toString(),
						repositoryProperties.get("SID").toString());

				stmt.close();
				stmt = this.conn.createStatement();
				stmt.execute(createErrorQuery);
				System.out.println(" Create New Error Repository.");
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reduces the exception to its message and passes on to the AcceptedObject overload.
	 */
	public boolean error(String serviceName, AcceptedObject obj, Exception e) {
		String errorMessage = "";
		errorMessage = e.getMessage();
		return error(serviceName, obj, errorMessage);
	}

	/**
	 * Null input or output messages become empty strings before the four-String overload is
	 * called.
	 */
	public boolean error(String serviceName, AcceptedObject obj, String error) {
		String inputMessage = "";
		String outputMessage = "";

		if (obj != null) {
			if (obj.getInputMessage() != null) {
				inputMessage = obj.getInputMessage().toString();
			}

			if (obj.getOutputMessage() != null) {
				outputMessage = obj.getOutputMessage().toString();
			}
		}

		return error(serviceName, inputMessage, outputMessage, error);
	}

	/**
	 * Logs the error message.
	 * 
	 * @param serviceName
	 * @param inputMessage
	 * @param outputMessage
	 * @param cause
	 * @return always true
	 */
	public synchronized boolean error(String serviceName, String inputMessage,
			String outputMessage, Exception cause) {
		// A fresh id is placed in both log keys, so the summary line and the stack-trace line of
		// one error can be matched; cause must be non-null for toString().
		String uid = UniqueIDGenerator.generate();
		if (logger != null) {
			logger.log("[" + serviceName + "." + uid + "]", LogWriter.MESSAGE, "[IN] "
					+ inputMessage + "[OUT] " + outputMessage + "[EX] "
					+ cause.toString());
			logger.log("[" + serviceName + "." + uid + "]", LogWriter.DEBUG,
					"[Exception] ", cause);
		}

		return true;
	}

	public boolean error(String serviceName, String inputMessage,
			String outputMessage, String cause) {
		return true;
	}

	/**
	 * Rows are keyed by service name and today's date, so the first start on a new day inserts a
	 * RUNNING row with all four counters at 0. A later start that day only sets the status back to
	 * RUNNING and keeps the counts.
	 */
	public boolean startService(String serviceName) {
		boolean result = false;

		PreparedStatement pstmt = null;
		PreparedStatement selectStmt = null;
		try {
			String date = Util.getDate("yyyyMMdd");

			String selectQuery = "select count(*) from serviceRepository where serviceName =? and startupDate = ?";

			selectStmt = this.conn.prepareStatement(selectQuery);
			selectStmt.setString(1, serviceName);
			selectStmt.setString(2, date);
			ResultSet rs = selectStmt.executeQuery();

			int rowCount = 0;

			if (rs.next()) {
				rowCount = rs.getInt(1);
			}

			if (rowCount == 0) {
				StringBuffer query = new StringBuffer();
				query.append("insert into serviceRepository values(?,?,?,?,?,?,?)");

				pstmt = this.conn.prepareStatement(query.toString());

				pstmt.setString(1, serviceName);
				pstmt.setString(2, date);
				pstmt.setString(3, "RUNNING");
				pstmt.setInt(4, 0);
				pstmt.setInt(5, 0);
				pstmt.setInt(6, 0);
				pstmt.setInt(7, 0);

				pstmt.executeUpdate();
				pstmt.close();

				// This statement gets its parameters set here; it is closed neither here nor in
				// the finally block.
				PreparedStatement deletePstmt = this.conn
						.prepareStatement("delete from serviceRepository where serviceName=? and startupDate = ?");

				deletePstmt.setString(1, serviceName);
				deletePstmt.setString(2, serviceName);

			} else {
				StringBuffer query = new StringBuffer();
				query
						.append("update serviceRepository set status='RUNNING' where  serviceName =? and startupDate = ?");

				pstmt = this.conn.prepareStatement(query.toString());

				pstmt.setString(1, serviceName);
				pstmt.setString(2, date);

				pstmt.executeUpdate();
				pstmt.close();
			}

			rs.close();

			// Commits the insert or the update together with the select on the shared connection;
			// any SQLException skips the commit and leaves result false.
			this.conn.commit();

			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally also releases the statements when an exception skips the inline
			// close calls.
			if (selectStmt != null) {
				try {
					selectStmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Sets today's row to STANDBY only when it exists; with no row for today nothing changes, yet
	 * the result is still true.
	 */
	public boolean stopService(String serviceName) {
		boolean result = false;

		PreparedStatement pstmt = null;
		PreparedStatement selectStmt = null;
		try {
			String date = Util.getDate("yyyyMMdd");

			String selectQuery = "select count(*) from serviceRepository where serviceName =? and startupDate = ?";
			selectStmt = this.conn.prepareStatement(selectQuery);
			selectStmt.setString(1, serviceName);
			selectStmt.setString(2, date);
			ResultSet rs = selectStmt.executeQuery();

			int rowCount = 0;

			if (rs.next()) {
				rowCount = rs.getInt(1);
			}

			if (rowCount > 0) {
				StringBuffer query = new StringBuffer();
				query
						.append("update serviceRepository set status = ? where serviceName =? and startupDate = ?");

				pstmt = this.conn.prepareStatement(query.toString());

				pstmt.setString(1, "STANDBY");
				pstmt.setString(2, serviceName);
				pstmt.setString(3, date);

				pstmt.executeUpdate();
				pstmt.close();
			}

			rs.close();

			this.conn.commit();

			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			if (selectStmt != null) {
				try {
					selectStmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Adds one to totalCount and to commitCount and marks the service RUNNING. If no row exists
	 * for today the update matches nothing and the method still returns true, so startService
	 * should run first each day.
	 */
	public boolean increaseCommit(String serviceName) {
		boolean result = false;

		PreparedStatement pstmt = null;
		try {
			String date = Util.getDate("yyyyMMdd");

			StringBuffer query = new StringBuffer();
			query
					.append("update serviceRepository set totalCount = totalCount +1 , commitCount = commitCount+1 , status='RUNNING' where serviceName =? and startupDate = ?");

			pstmt = this.conn.prepareStatement(query.toString());

			pstmt.setString(1, serviceName);
			pstmt.setString(2, date);

			pstmt.executeUpdate();
			pstmt.close();

			this.conn.commit();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Same as increaseCommit but for rollbackCount; totalCount grows with both, so it equals
	 * commits plus rollbacks counted through these two methods.
	 */
	public boolean increaseRollback(String serviceName) {
		boolean result = false;

		PreparedStatement pstmt = null;
		try {
			String date = Util.getDate("yyyyMMdd");

			StringBuffer query = new StringBuffer();
			query
					.append("update serviceRepository set totalCount = totalCount +1 , rollbackCount = rollbackCount+1 , status='RUNNING' where serviceName =? and startupDate = ?");

			pstmt = this.conn.prepareStatement(query.toString());

			pstmt.setString(1, serviceName);
			pstmt.setString(2, date);

			pstmt.executeUpdate();
			pstmt.close();

			this.conn.commit();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Index 0 is total, 1 commit, 2 rollback, 3 error, and 4 is 1 when the status is RUNNING (in
	 * any letter case) and 0 otherwise. A row of 10, 8, 2, 0 with status RUNNING returns {10, 8,
	 * 2, 0, 1}. With no row for today, or on a SQLException, all five stay 0.
	 */
	public int[] getCount(String serviceName) {
		int[] result = { 0, 0, 0, 0, 0 };

		PreparedStatement pstmt = null;
		try {
			String date = Util.getDate("yyyyMMdd");

			StringBuffer query = new StringBuffer();
			query.append("select * from serviceRepository where serviceName =? and startupDate = ?");

			pstmt = this.conn.prepareStatement(query.toString());

			pstmt.setString(1, serviceName);
			pstmt.setString(2, date);

			ResultSet rs = pstmt.executeQuery();

			if (rs.next()) {
				result[0] = rs.getInt("totalCount");
				result[1] = rs.getInt("commitCount");
				result[2] = rs.getInt("rollbackCount");
				result[3] = rs.getInt("errorCount");
				result[4] = rs.getString("status").equalsIgnoreCase("RUNNING") ? 1
						: 0;
			}

			rs.close();
			pstmt.close();

			this.conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Needs init to have set conn; a connection that is already closed is left alone.
	 */
	public void close() {
		try {
			if (!this.conn.isClosed()) {
				this.conn.close();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All connections come from the core repository Connector, using the user, password and SID
	 * read from the engine properties.
	 */
	private Connection getConnection(String id, String password, String sid)
			throws SQLException {
		return com.zero.zeta.core.repository.Connector.getConnection(id, password, sid);
	}
}
