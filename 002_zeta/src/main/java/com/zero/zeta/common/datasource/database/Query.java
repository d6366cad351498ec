/*
 * Runs one stored SQL string over a JDBC connection as a select, an update or an insert. Each
 * execute method first passes its parameter map through convertQuery, which collects the trimmed,
 * non-null values whose keys occur in the text and hands them to QueryStatement.convertQuery along
 * with the shared values map. The prepared statement then receives those values through
 * QueryStatement.setValues, and the columns list is bound in order, each at the index that
 * QueryStatement.nextIndex returns. setConnection must be called before any execute method, and
 * values is a field kept between calls.
 */
package com.zero.zeta.common.datasource.database;

import com.zero.zeta.common.datasource.database.QueryGenerator.Column;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {
	public static final String SELECT = "SELECT";
	public static final String INSERT = "INSERT";
	public static final String UPDATE = "UPDATE";
	public static final String DELETE = "DELETE";

	private String type = "";
	private String query = null;
	private List<Column> columns = new ArrayList<Column>();

	private Connection connection = null;

	// convertQuery 가 ? 로 바꾼 ${name} 의 값 (바인드 위치 → 값)
	private Map<Integer, String> values = new HashMap<Integer, String>();

	/**
	 * Private, so instances are only created inside the class; type keeps its empty default.
	 */
	private Query(String query) {
		this.query = query;
		
		
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public String convertQuery(Map param) {

		// The map is raw, so each key is cast to String below and a non-String key throws
		// ClassCastException.
		Iterator paramKeyIter = param.keySet().iterator();

		String key = "";
		String value = "";
		// Works on a copy so the stored query text stays the same for later calls.
		String currentQuery = new String(query);
		Map<String, String> converted = new HashMap<String, String>();

		// Map에 담겨온 값으로 쿼리 문자열의 바인드 변수들을 치환한다.
		if (currentQuery.indexOf("${") > -1) {
			// Runs only when the text contains "${"; otherwise the text is returned unchanged and
			// QueryStatement is not called.
			while (paramKeyIter.hasNext()) {
				key = (String) paramKeyIter.next();
				if (key == null || param == null) {
					continue;
				}

				// Null values are dropped. Other values go through toString and are trimmed, so "
				// 10 " becomes "10".
				value = param.get(key) == null ? null : param.get(key).toString();
				if (value == null) {
					continue;
				}
				value = value.trim();

				// This is a plain substring test on the whole text, so a key named "id" also
				// matches inside "userid".
				if (currentQuery.indexOf(key) > -1) {
					converted.put(key, value);
				}
			}
			currentQuery = QueryStatement.convertQuery(currentQuery, converted, values);
		}

		return currentQuery;
	}

	public ResultSet executeQuery(Map<String, Object> parameter) {

		ResultSet result = null;
		// Shadows the query field and holds the converted text with ? markers.
		String query = convertQuery(parameter);

		PreparedStatement pstmt = null;

		try {
			// A null connection throws NullPointerException here, which the catch below does not
			// handle.
			pstmt = connection.prepareStatement(query);
			QueryStatement.setValues(pstmt, values);
			Iterator<Column> columnsIter = this.columns.iterator();
			Column currentColumn = null;
			int idx = 1;
			while (columnsIter.hasNext()) {
				currentColumn = columnsIter.next();
				// Each column's position comes from QueryStatement.nextIndex, given the positions
				// already held in values.
				idx = QueryStatement.nextIndex(values, idx);
				Object obj = parameter.get(currentColumn.getColumnName());

				// A type name outside these six binds nothing and does not advance idx. A wrong
				// value type fails the cast with ClassCastException, and a null under NUMBER or
				// INTEGER fails unboxing; neither error is caught.
				if ("VARCHAR2".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setString(idx++, (String) obj);
				} else if ("VARCHAR".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setString(idx++, (String) obj);
				} else if ("CHAR".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setString(idx++, (String) obj);
				} else if ("NUMBER".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setInt(idx++, (Integer) obj);
				} else if ("INTEGER".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setInt(idx++, (Integer) obj);
				} else if ("DATE".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setDate(idx++, (Date) obj);
				}
			}

			result = pstmt.executeQuery();
		} catch (SQLException e) {
			// On SQLException the error is only printed and the method returns null.
			e.printStackTrace();
		} finally {
			// 돌려주는 ResultSet 은 Statement 를 닫으면 함께 닫히므로, 실패했을 때만 닫는다
			if (pstmt != null && result == null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// The caller owns the returned ResultSet and must close its statement through
		// result.getStatement().
		return result;
	}

	public int executeUpdate(Map<String, Object> parameter, Map<String, Object> key) {

		String query = convertQuery(parameter);

		PreparedStatement pstmt = null;
		int result = 0;

		try {
			pstmt = connection.prepareStatement(query);
			QueryStatement.setValues(pstmt, values);
			Iterator<Column> columnsIter = this.columns.iterator();
			List<Column> keys = new ArrayList<Column>();
			Column currentColumn = null;
			int idx = 1;
			while (columnsIter.hasNext()) {
				currentColumn = columnsIter.next();
				idx = QueryStatement.nextIndex(values, idx);

				// Key columns are set aside, so each non-key column is bound first in list order.
				if (currentColumn.isPrimaryKey()) {
					keys.add(currentColumn);
				} else {
					Object obj = parameter.get(currentColumn.getColumnName());

					if ("VARCHAR2".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
						pstmt.setString(idx++, (String) obj);
					} else if ("VARCHAR".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
						pstmt.setString(idx++, (String) obj);
					} else if ("CHAR".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
						pstmt.setString(idx++, (String) obj);
					} else if ("NUMBER".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
						pstmt.setInt(idx++, (Integer) obj);
					} else if ("INTEGER".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
						pstmt.setInt(idx++, (Integer) obj);
					} else if ("DATE".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
						pstmt.setDate(idx++, (Date) obj);
					}
				}
			}

			// 기본키 컬럼은 나머지 컬럼 뒤에 바인딩한다.
			Iterator<Column> keyIter = keys.iterator();
			// With columns [ID key, NAME] and no ${} values, NAME is bound at 1 and ID at 2, which
			// fits a SET ... WHERE ID = ? layout.
			while (keyIter.hasNext()) {
				currentColumn = keyIter.next();
				idx = QueryStatement.nextIndex(values, idx);
				Object obj = parameter.get(currentColumn.getColumnName());

				if ("VARCHAR2".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setString(idx++, (String) obj);
				} else if ("VARCHAR".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setString(idx++, (String) obj);
				} else if ("CHAR".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setString(idx++, (String) obj);
				} else if ("NUMBER".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setInt(idx++, (Integer) obj);
				} else if ("INTEGER".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setInt(idx++, (Integer) obj);
				} else if ("DATE".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setDate(idx++, (Date) obj);
				}
			}
			// Returns the affected row count; it stays 0 when preparing or binding fails.
			result = pstmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Unlike executeQuery, no result outlives the call, so the statement is always closed.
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
	 * Binds every column in list order with no key split, matching a column list followed by
	 * VALUES (?, ...).
	 */
	public int executeInsert(Map<String, Object> parameter) {

		String query = convertQuery(parameter);

		PreparedStatement pstmt = null;
		int result = 0;

		try {
			pstmt = connection.prepareStatement(query);
			QueryStatement.setValues(pstmt, values);
			Iterator<Column> columnsIter = this.columns.iterator();
			Column currentColumn = null;
			int idx = 1;
			while (columnsIter.hasNext()) {
				currentColumn = columnsIter.next();
				idx = QueryStatement.nextIndex(values, idx);
				Object obj = parameter.get(currentColumn.getColumnName());

				if ("VARCHAR2".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setString(idx++, (String) obj);
				} else if ("VARCHAR".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setString(idx++, (String) obj);
				} else if ("CHAR".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setString(idx++, (String) obj);
				} else if ("NUMBER".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setInt(idx++, (Integer) obj);
				} else if ("INTEGER".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setInt(idx++, (Integer) obj);
				} else if ("DATE".equalsIgnoreCase(currentColumn.getColumnTypeName())) {
					pstmt.setDate(idx++, (Date) obj);
				}
			}

			// The row count is returned, and it is 0 after any SQLException.
			result = pstmt.executeUpdate();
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

}
