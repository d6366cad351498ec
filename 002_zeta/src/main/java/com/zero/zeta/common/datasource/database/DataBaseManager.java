package com.zero.zeta.common.datasource.database;

import com.zero.zeta.common.datasource.database.exception.DataSourceException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds one pooled connection, taken at construction, and at most one open statement. Each call
 * closes the previous statement, which also closes any ResultSet it returned. close() hands the
 * connection back to the pool.
 */
public class DataBaseManager {
	private Map queryMap = null;

	private Connection connection = null;

	private PreparedStatement pstmt = null;

	private DataBase dbi = null;

	private Logger logger = Logger.getLogger(DataBaseManager.class);

	/**
	 * 질의어에 관한 HashMap은 null로 하여 질의어가 자신의 객체 내에서 표현 안되도록 함.
	 * 
	 * @param dbInfo
	 *            Connection을 얻어올 DataBase 정보
	 */
	public DataBaseManager(DataBase dbInfo) throws DataSourceException {
		// This constructor leaves queryMap null, so only executeQueryString works; calls that look
		// up a named query throw NullPointerException.
		this.dbi = dbInfo;
		try {
			this.setConnection(dbi.getConnection());

		} catch (Exception e) {
			e.printStackTrace();
			throw new DataSourceException(e);
		}

		init();
	}

	public DataBaseManager(DataBase dbInfo, Map queryMap) throws DataSourceException {
		this.dbi = dbInfo;

		logger.debug(" Create New DataBaseManager : " + dbi.getDSName());
		try {
			this.setConnection(dbi.getConnection());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DataSourceException(e);
		}
		this.setQueryHash(queryMap);
		init();
	}

	public void init() {
	}

	/**
	 * execute query
	 * 
	 * @param String
	 *            query ID
	 * @param String[]
	 *            parameters
	 * @return boolean
	 * @throws SQLException
	 */
	public boolean execute(String queryName) throws SQLException {
		clearStatment();
		boolean value = false;

		// An unknown queryName gives null here, so the next line throws NullPointerException.
		QueryInfo qi = (QueryInfo) this.queryMap.get(queryName);
		pstmt = connection.prepareStatement(qi.getQuery());

		value = pstmt.execute();

		return value;
	}

	public boolean execute(String queryName, String[] param)
			throws SQLException {
		clearStatment();

		boolean value = false;

		QueryInfo qi = (QueryInfo) this.queryMap.get(queryName);
		pstmt = connection.prepareStatement(qi.getQuery());

		setParameter(qi, param);

		value = pstmt.execute();

		return value;
	}

	/**
	 * execute query which returns int as same as SQL executeUpdate()
	 * 
	 * @param String
	 *            query ID
	 * @param String[]
	 *            parameters
	 * @return int
	 * @throws SQLException
	 */
	public int executeUpdate(String queryName) throws SQLException {
		clearStatment();
		int value = 0;

		QueryInfo qi = (QueryInfo) this.queryMap.get(queryName);
		pstmt = connection.prepareStatement(qi.getQuery());

		value = pstmt.executeUpdate();

		return value;
	}

	public int executeUpdate(String queryName, String[] param)
			throws SQLException {
		clearStatment();
		int value = 0;

		QueryInfo qi = (QueryInfo) this.queryMap.get(queryName);
		pstmt = connection.prepareStatement(qi.getQuery());
		setParameter(qi, param);
		value = pstmt.executeUpdate();

		return value;
	}

	/**
	 * execute query which has Resultset,
	 * 
	 * @param String
	 *            query ID
	 * @param String[]
	 *            parameters
	 * @return Resultset
	 * @throws SQLException
	 */

	public ResultSet executeQuery(String queryName) throws SQLException {

		clearStatment();

		ResultSet value = null;

		QueryInfo qi = (QueryInfo) this.queryMap.get(queryName);
		pstmt = connection.prepareStatement(qi.getQuery());

		value = pstmt.executeQuery();

		return value;
	}

	public ResultSet executeQuery(String queryName, String[] param)
			throws SQLException {
		
		clearStatment();

		QueryInfo qi = (QueryInfo) this.queryMap.get(queryName);
		pstmt = connection.prepareStatement(qi.getQuery());
		setParameter(qi, param);
		
		// The ResultSet stays usable only until the next call on this manager or close().
		return pstmt.executeQuery();

	}

	/**
	 * execute string query which has Resultset,
	 * 
	 * @param String
	 *            query string
	 * 
	 * @return Resultset
	 * @throws SQLException
	 */
	public ResultSet executeQueryString(String queryString) throws SQLException {
		clearStatment();
		ResultSet value = null;

		pstmt = connection.prepareStatement(queryString);

		value = pstmt.executeQuery();

		return value;

	}

	/**
	 * execute count query of the given query ID
	 * 
	 * @param String
	 *            query ID
	 * @param String[]
	 *            parameters
	 * @return count
	 * @throws SQLException
	 */

	public int executeCount(String queryName, String[] param)
			throws SQLException {
		int value=0;
		clearStatment();

		QueryInfo qi = (QueryInfo) this.queryMap.get(queryName);
		// The count query is bound with the same parameters as the main query.
		pstmt = connection.prepareStatement(qi.getCountQuery());
		setParameter(qi, param);

		ResultSet rs = pstmt.executeQuery();

		// An empty result counts as 0.
		if (rs.next()) {
			value = rs.getInt(1);
		}
		rs.close();

		return value;

	}

	
	public int executeCount(String queryName) throws SQLException {
		int value=0;
		clearStatment();

		QueryInfo qi = (QueryInfo) this.queryMap.get(queryName);
		pstmt = connection.prepareStatement(qi.getCountQuery());

		ResultSet rs = pstmt.executeQuery();

		if (rs.next()) {
			value = rs.getInt(1);
		}
		rs.close();

		return value;

	}
	
	
	/**
	 * The connection is returned to the pool, not closed. Do not use this manager afterwards.
	 */
	public void close() throws SQLException {

		if (pstmt != null)
			pstmt.close();

		dbi.freeConnection(connection);
	}

	/**
	 * set parameter
	 * 
	 * @param QueryInfo
	 *            query info
	 * @param String[]
	 *            parameters
	 * @throws SQLException
	 * @exception NumberFormatException
	 *                -when type is 'INT' but parameter is not integer
	 */
	private void setParameter(QueryInfo qi, String[] param)
			throws NumberFormatException, SQLException {

		if (pstmt == null)
			return;

		Iterator parameterIter = qi.getParameterTypeIterator();
		String paramType;
		int idx = 0;

		// Parameters are bound by position: param[i] goes to placeholder i+1, with its type taken
		// in order from qi. For example, types INT, STRING and param {"7","abc"} give setInt(1,7)
		// and setString(2,"abc"). An empty array binds nothing. A shorter array throws
		// ArrayIndexOutOfBoundsException. An unknown type leaves that placeholder unbound. DATE
		// values must have the form yyyy-mm-dd.
		if (param.length > 0) {
			for (int i = 0; i < qi.getParameterCount(); i++) {
				paramType = parameterIter.next().toString().trim().toUpperCase();

				if ("INT".equals(paramType))
					pstmt.setInt(idx + 1, Integer.parseInt(param[idx]));
				else if ("LONG".equals(paramType))
					pstmt.setLong(idx + 1, Long.parseLong(param[idx]));
				else if ("STRING".equals(paramType))
					pstmt.setString(idx + 1, param[idx]);
				else if ("DATE".equals(paramType))
					pstmt.setDate(idx + 1, Date.valueOf(param[idx]));

				idx++;
			}
		}
	}

	private void clearStatment() throws SQLException {
		if (pstmt != null) {
			pstmt.close();
			pstmt = null;
		}
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public Map getQueryMap() {
		return queryMap;
	}

	public void setQueryHash(Map queryMap) {
		this.queryMap = queryMap;
	}

	/**
	 * This is an ordinary method, not an override of Object.finalize, so it runs only when called
	 * explicitly.
	 */
	public void finalizer() throws Throwable {
		super.finalize();
		this.close();
	}
}
