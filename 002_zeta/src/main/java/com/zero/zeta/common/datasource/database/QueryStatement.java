/*
 * Runs one configured query (a QueryInfo) on a JDBC connection. It rewrites ${name} placeholders
 * either into bind markers or into literal SQL text, binds typed parameters from a Map or a bean,
 * and maps result rows into a Message, objects, hashtables or a raw ResultSet. The usual order is:
 * setParameter(param) calls convertQuery, which fills query and values; init then prepares query
 * into queryStmt; setParameter(pstmt, param) binds values first and then QueryInfo's declared
 * parameters at the remaining positions. Each execute method falls back to setParameter(new
 * HashMap()) while queryStmt is null. The values map and queryStmt are shared state, so an
 * instance handles one statement at a time.
 */
package com.zero.zeta.common.datasource.database;

import com.zero.zeta.common.cache.CacheFactory;
import com.zero.zeta.common.data.DataException;
import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.properties.VariableConverter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class QueryStatement {
	private CacheFactory cache = CacheFactory.getInstance();
	public static final String SELECT = "SELECT";

	public static final String INSERT = "INSERT";

	public static final String UPDATE = "UPDATE";

	public static final String DELETE = "DELETE";

	/**
	 * Copy of the raw definition text made in init; the statement is prepared from query, not from
	 * this.
	 */
	private String origQuery = "";
	/**
	 * Rewritten SQL produced by convertQuery; init prepares exactly this text, so it must be set
	 * before init runs.
	 */
	private String query = "";

	/**
	 * Gates only the logger.debug call; logDebug writes to System.out whether this is set or not.
	 */
	private boolean isDebug = true;

	private QueryInfo myQueryInfo = null;

	// 설정 해 주어야 할 변수들

	private Connection connection = null;
	/**
	 * Null until the first setParameter; the execute methods test it to decide whether a statement
	 * still has to be prepared.
	 */
	private PreparedStatement queryStmt = null;

	// convertQuery 가 ? 로 바꾼 ${name} 의 값 (바인드 위치 → 값)
	private Map<Integer, String> values = new HashMap<Integer, String>();

	/**
	 * Zero keeps the driver default; the execute methods apply it to the ResultSet only when it is
	 * positive.
	 */
	private int fetchSize = 0;

	/**
	 * setLogger may replace this; logDebug tolerates null, but init and executeUpdate call the
	 * logger directly.
	 */
	private Logger logger = Logger.getLogger(QueryStatement.class);

	public void setLogger(Logger l) {
		logger = l;
	}

	public QueryStatement(QueryInfo qi) {
		this.myQueryInfo = qi;
	}

	/**
	 * The connection is used both by init and by executeCount, and it is handed back in close.
	 */
	public QueryStatement(QueryInfo qi, Connection conn) {
		this.myQueryInfo = qi;
		this.connection = conn;
	}

	/**
	 * Returns the definition's raw text, not the converted SQL held in query.
	 */
	public String getQuery() {
		return this.myQueryInfo.getQuery();
	}

	public String getCountQuery() {
		return this.myQueryInfo.getCountQuery();
	}

	public void logDebug(String message) {
		if (isDebug && logger != null) {
			logger.debug(this.myQueryInfo.getName() + ") " + message);
		}
		// Runs on every call, independent of isDebug and logger.
		System.out.println(this.myQueryInfo.getName() + ") " + message);
	}

	/**
	 * Closing the previous statement first lets repeated setParameter calls on one instance reuse
	 * it without leaving statements open.
	 */
	public void init() throws SQLException {
		try {
			if (this.queryStmt != null) {
				this.queryStmt.close();
				this.queryStmt = null;
			}
			
			this.origQuery = new String(myQueryInfo.getQuery());
			logDebug(" Create Statement [" + query + "]");
			// Prepares the converted query; if no conversion has run yet, query is still the empty
			// string set at construction.
			queryStmt = connection.prepareStatement(query);
		} catch (SQLException e) {
			e.printStackTrace();
			logger.info(" Connection Error ", e);
			throw e;
		}
	}

	public boolean isConvertAbleQuery() {
		return myQueryInfo.isConvertAble();
	}

	/**
	 * For a convertible query, keeps each key whose value is non-null, trims that value, and
	 * rewrites the query through the static convertQuery. For example, {id=" 7 ", x=null} gives
	 * converted {id="7"}. A non-convertible query is returned unchanged, and values keeps whatever
	 * an earlier conversion stored.
	 */
	public String convertQuery(Map param) {
		String query = myQueryInfo.getQuery();
		if (this.myQueryInfo.isConvertAble()) {
			Iterator paramKeyIter = param.keySet().iterator();
			Map<String, String> converted = new HashMap<String, String>();
			String key = "";
			String value = "";
			while (paramKeyIter.hasNext()) {
				key = (String) paramKeyIter.next();
				
				if (key != null && param != null) {
					value = param.get(key) == null ? null : param.get(key).toString();
				} else {
					continue;
				}

				if (value != null) {
					value = value.trim();

					// This substring test only prunes keys; for example "id" also passes for a
					// query holding ${uid}. The exact ${name} match happens in the static
					// convertQuery.
					if (query.indexOf(key) > -1) {
						converted.put(key, value);
					}
				}
			}
			query = convertQuery(query, converted, values);
		}

		return query;
	}

	/**
	 * Takes its names from QueryInfo's parameter list and reads each one through a public getter
	 * found by name. Reflection failures are printed and that name is skipped.
	 */
	public String convertQuery(Object param) {
		String query = myQueryInfo.getQuery();
		Method[] methods = param.getClass().getMethods();

		if (this.myQueryInfo.isConvertAble()) {
			Iterator<String> paramKeyIter = myQueryInfo.getParameterList();
			Map<String, String> converted = new HashMap<String, String>();
			String key = "";
			String value = "";
			while (paramKeyIter.hasNext()) {
				key = paramKeyIter.next();

				for (int i = 0; i < methods.length; i++) {
					// Case-insensitive, so the name userId matches getUserId as well as getUSERID.
					if (methods[i].getName().equalsIgnoreCase("get" + key)) {
						try {
							Object rs = methods[i].invoke(param);
							if (rs instanceof String) {
								value = (String) rs;
							} else if (rs instanceof Integer) {
								value = ((Integer) rs).toString();
							} else {
								value = rs == null ? null : rs.toString();
							}

							if (value != null && query.indexOf(key) > -1) {
								converted.put(key, value);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} 
					}
				}
			}
			query = convertQuery(query, converted, values);
		}

		return query;
	}

	/**
	 * 질의어의 ${name} 을 converted 의 값으로 바꾼다. 값 자리(따옴표 안, 비교 연산자나 LIKE 뒤)의 것은 ? 로 바꾸고
	 * 그 값을 바인드 위치와 함께 values 에 둔다. 그 밖의 자리(테이블/컬럼 이름, 조건절)의 것은 값 문자열로 바꾼다.
	 * 
	 * @param query ${name} 이 있는 질의어
	 * @param converted name → 값
	 * @param values ? 로 바꾼 값을 받을 곳 (바인드 위치 → 값)
	 * @return 바뀐 질의어
	 */
	static String convertQuery(String query, Map<String, String> converted, Map<Integer, String> values) {
		StringBuilder sb = new StringBuilder();
		int idx = 0;
		// values is cleared so every conversion starts fresh; idx counts every bind position in
		// left-to-right order.
		values.clear();
		for (int i = 0; i < query.length(); i++) {
			char c = query.charAt(i);
			// For a '$', rear is the index of the next closing brace; otherwise it is -1, which
			// blocks the ${ branch below.
			int rear = (c == '$') ? query.indexOf('}', i) : -1;
			// Finds the closing quote of a literal and steps over doubled '' escapes. For 'a''b'
			// at index 0, the scan finds 2, sees '' and jumps to 4, then stops at 5, which gives
			// the literal a'b.
			if (c == '\'') {
				rear = i + 1;
				while ((rear = query.indexOf('\'', rear)) > -1 && query.startsWith("''", rear)) {
					rear += 2;
				}
				// An unterminated literal is taken to run to the end of the query.
				if (rear < 0) {
					rear = query.length() - 1;
				}
				String literal = Util.replaceAll(query.substring(i + 1, rear), "''", "'");
				String value = VariableConverter.replaceVariable(literal, converted);
				// When the variable converter leaves the literal unchanged, the quoted text is
				// copied verbatim. Otherwise the whole literal, quotes included, becomes a single
				// ? bound to the converted text.
				if (value.equals(literal)) {
					sb.append(query, i, rear + 1);
				} else {
					sb.append('?');
					values.put(++idx, value);
				}
				i = rear;
			} else if (c == '?') {
				sb.append(c);
				idx++;
			} else if (query.startsWith("${", i) && rear > -1 && converted.containsKey(query.substring(i + 2, rear))) {
				// Inspects the SQL built so far, trimmed and upper-cased. The leading space lets
				// the \WLIKE test match even when LIKE begins the buffer. A value right after =,
				// <, > (which covers != and <>) or LIKE is bound; anything else is spliced into
				// the SQL as text, such as a table name or a whole condition.
				String before = " " + sb.toString().trim().toUpperCase();
				if (before.endsWith("=") || before.endsWith("<") || before.endsWith(">") || before.matches("(?s).*\\WLIKE")) {
					sb.append('?');
					values.put(++idx, converted.get(query.substring(i + 2, rear)));
				} else {
					sb.append(converted.get(query.substring(i + 2, rear)));
				}
				// Resumes after the closing brace; the loop's i++ moves past it.
				i = rear;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * convertQuery 가 ? 로 바꾼 값을 바인드한다.
	 */
	static void setValues(PreparedStatement pstmt, Map<Integer, String> values) throws SQLException {
		// Every converted value is bound with setString, whatever the column type.
		for (Map.Entry<Integer, String> value : values.entrySet()) {
			pstmt.setString(value.getKey(), value.getValue());
		}
	}

	/**
	 * @return idx 부터 convertQuery 가 바꾼 ? 가 아닌 첫 바인드 위치
	 */
	static int nextIndex(Map<Integer, String> values, int idx) {
		// Example: values {1,2} with idx 1 returns 3.
		while (values.containsKey(idx)) {
			idx++;
		}
		return idx;
	}

	/**
	 * Binds the converted values first, then gives each declared parameter the next position not
	 * held by values. A DataInfo argument is read with getString, getInt or getLong called with
	 * the parameter name; any other object is read through its getters.
	 */
	public PreparedStatement setParameter(PreparedStatement pstmt, Object param)
			throws NumberFormatException, SQLException {
		int type = 0;

		// A null return is assigned to queryStmt by the setParameter(Object) overload.
		if (param == null || pstmt == null) {
			this.logDebug("pstmt = " + pstmt);
			return null;
		} else {
			if (param instanceof DataInfo) {
				type = 1;
			}
		}

		// Parameter 정보 읽어오
		Method[] methods = param.getClass().getMethods();

		int idx = 1;
		String[] paramInfo = new String[2];
		String paramType = "";
		String paramValue = "";
		// Used only for the final log line; String, Integer and Long values are substituted into
		// its first remaining ?.
		String debugQuery = myQueryInfo.getQuery();
		String methodName = "";
		
		
		setValues(pstmt, values);
		if (myQueryInfo.hasParameter()) {
			myQueryInfo.parameterReset();
			while (myQueryInfo.parameterHasNext()) {

				// Skips positions already bound from values so declared parameters follow the
				// converted ones.
				idx = nextIndex(values, idx);
				paramInfo = myQueryInfo.parameterNext();

				paramType = paramInfo[0];
				paramValue = paramInfo[1];
				// Strips the braces so a declared name like ${id} becomes id.
				paramValue = Util.replaceAll(paramValue, "${", "");
				paramValue = Util.replaceAll(paramValue, "}", "");

				if (type == 0) { // 일반 객체 (getter 호출)
								
					// 먼저 Method 를 찾
					methodName = "get" + paramValue;
					// Every method whose name matches case-insensitively is invoked, so when
					// several match, the last one's result is used.
					for (int i = 0; i < methods.length; i++) {
						if (methods[i].getName().equalsIgnoreCase(methodName)) {
							try {
								Object rs = methods[i].invoke(param);
								if (rs instanceof String) {
									paramValue = (String) rs;
									debugQuery = Util.replaceFirst(debugQuery,
											"?", "'" + paramValue + "'");
								} else if (rs instanceof Integer) {
									paramValue = ((Integer) rs).toString();
									debugQuery = Util.replaceFirst(debugQuery,
											"?", paramValue);

								} else if (rs instanceof Long) {
									paramValue = ((Long) rs).toString();
									debugQuery = Util.replaceFirst(debugQuery,
											"?", paramValue);
								} else if (rs instanceof java.util.Date) {
									// Dates travel as epoch milliseconds so that the DATE branch
									// can parse them back into a Timestamp.
									paramValue = String.valueOf(((java.util.Date) rs).getTime());
								} else if (rs != null) {
									paramValue = rs.toString();
								} else {
									paramValue = null;
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						}
					}

					logDebug(" -> [Parameter] " + idx + " Type=" + paramType
							+ " " + methodName + " value=[" + paramValue + "]");

					// A getter returning null, or no matching getter, when the last read value was
					// null, binds SQL NULL.
					if (paramValue == null) {
						pstmt.setObject(idx, null);
					} else if ("INT".equalsIgnoreCase(paramType)) {
						pstmt.setInt(idx, Integer.parseInt(paramValue));
					} else if ("LONG".equalsIgnoreCase(paramType)) {
						pstmt.setLong(idx, Long.parseLong(paramValue));
					} else if ("STRING".equalsIgnoreCase(paramType)) {
						pstmt.setString(idx, paramValue);
					} else if ("DATE".equalsIgnoreCase(paramType)) {
						pstmt.setTimestamp(idx, new Timestamp(Long
								.parseLong(paramValue)));
					}

				} 
				
				else {
					// Each lookup method is invoked with the parameter name; a DATE value is read
					// through getLong as epoch milliseconds.
					Method getString = null;
					Method getInt = null;
					Method getLong = null;

					// get Method
					for (int i = 0; i < methods.length; i++) {
						if (methods[i].getName().equalsIgnoreCase("getString")) {
							getString = methods[i];
						} else if (methods[i].getName().equalsIgnoreCase(
								"getInt")) {
							getInt = methods[i];
						} else if (methods[i].getName().equalsIgnoreCase(
								"getLong")) {
							getLong = methods[i];
						}
					}

					// 실제 값 setting
					try {
						if ("INT".equalsIgnoreCase(paramType)) {
							pstmt.setInt(idx, Integer.parseInt(getInt.invoke(
									param, paramValue).toString()));
						} else if ("LONG".equalsIgnoreCase(paramType)) {
							pstmt.setLong(idx, Long.parseLong(getLong.invoke(
									param, paramValue).toString()));
						} else if ("STRING".equalsIgnoreCase(paramType)) {
							pstmt.setString(idx, getString.invoke(param,
									paramValue).toString());
						} else if ("DATE".equalsIgnoreCase(paramType)) {
							pstmt.setTimestamp(idx, new Timestamp(Long
									.parseLong(getLong.invoke(param, paramValue)
											.toString())));
						}
						
						logDebug(" -> [Parameter] " + idx + " Type="
								+ paramType + " " + methodName + " name=["
								+ paramValue + "] ");

					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (DataException e) {
						// A DataException from the lookup is only logged, and the loop goes on to
						// the next parameter.
						logDebug(" -> [Parameter Error] " + idx + " Type="
								+ paramType + " " + methodName + " name=["
								+ paramValue + "]");
					}
				}

				// The position advances even when nothing was bound, which keeps later parameters
				// in declared order.
				idx++;
			}

		} else {
			// 파라미터가 유효하지 않은 데이터 일 경우.
			myQueryInfo.getParameterCount();
		}
		
		
		logDebug("[DEBUG_QUERY] " + debugQuery);

		return pstmt;
	}

	/**
	 * Reads the value under the stripped parameter name and trims it; a missing or null entry
	 * binds SQL NULL. For example, a declared INT ${age} with {age=" 30 "} gives setInt(1, 30)
	 * when values is empty.
	 */
	public PreparedStatement setParameter(PreparedStatement pstmt, Map param)
			throws NumberFormatException, SQLException {
		if (param == null || pstmt == null) {
			return null;
		}

		int idx = 1;
		String[] paramInfo = new String[2];
		String paramType = "";
		String paramValue = "";

		try {
			setValues(pstmt, values);
			myQueryInfo.parameterReset();
			while (myQueryInfo.parameterHasNext()) {

				idx = nextIndex(values, idx);
				paramInfo = myQueryInfo.parameterNext();

				paramType = paramInfo[0];
				paramValue = paramInfo[1];
				paramValue = Util.replaceAll(paramValue, "${", "");
				paramValue = Util.replaceAll(paramValue, "}", "");
				paramValue = param.get(paramValue) == null ? null : param.get(paramValue).toString().trim();

				logDebug(" -> [Parameter] " + idx + " Type=" + paramType
						+ " value=[" + paramValue + "]");
				if (paramValue == null) {
					pstmt.setObject(idx, null);
				} else if ("INT".equalsIgnoreCase(paramInfo[0])) {
					pstmt.setInt(idx, Integer.parseInt(paramValue));
				} else if ("LONG".equalsIgnoreCase(paramType)) {
					pstmt.setLong(idx, Long.parseLong(paramValue));
				} else if ("STRING".equalsIgnoreCase(paramType)) {
					pstmt.setString(idx, paramValue);
				} else if ("DATE".equalsIgnoreCase(paramType)) {
					pstmt.setTimestamp(idx, new Timestamp(Long
							.parseLong(paramValue)));
				}

				idx++;
			}

		} catch (SQLException e) {
			// Prints the query, the last value and the map, then rethrows; a NumberFormatException
			// from parsing is not caught here.
			System.out.println(this.getQuery() + " ["+paramValue+"] " +param.toString() + " Cause," + e.toString());

			throw e;
		}

		return pstmt;
	}

	/**
	 * Must follow setParameter, because queryStmt is null before that; the stored size is also
	 * applied to each ResultSet.
	 */
	public void setFetchSize(int fetchSize) throws SQLException {
		this.queryStmt.setFetchSize(fetchSize);
		this.fetchSize = fetchSize;
	}

	/**
	 * The first call prepares the statement from this row's conversion. Later rows reuse that SQL
	 * and rebind onto it, including the values map from the first conversion.
	 */
	public void addBatch(Map param) throws NumberFormatException, SQLException {
		if (this.queryStmt == null) {
			setParameter(param);
		} else {
			setParameter(this.queryStmt, param);
		}
		this.queryStmt.addBatch();
	}

	public void addBatch(Object param) throws NumberFormatException,
			SQLException {
		if (this.queryStmt == null) {
			setParameter(param);
		} else {
			setParameter(this.queryStmt, param);
		}
		this.queryStmt.addBatch();
	}

	/**
	 * 파라미터 정보를 셋팅 해 준다.
	 * 
	 * @param param
	 * @throws NumberFormatException
	 * @throws SQLException
	 */
	public void setParameter(Map param) throws NumberFormatException,
			SQLException {
		if (param == null) {
			return;
		}
		
		// The order convert, then init, then bind is required, because init prepares this.query
		// and binding depends on the values map that the conversion filled.
		this.query = convertQuery(param);
		init();
		this.queryStmt = setParameter(this.queryStmt, param);
	}

	/**
	 * 파라미터 정보를 셋팅 해 준다.
	 * 
	 * @param param
	 * @throws SQLException
	 */
	public void setParameter(Object param) throws SQLException {
		if (param == null) {
			return;
		}
		
		this.query = convertQuery(param);
		init();
		this.queryStmt = setParameter(this.queryStmt, param);
	}

	/**
	 * Uses the result class configured on QueryInfo.
	 */
	public List<? extends Object> executeObject() throws SQLException {
		return executeObject(this.myQueryInfo.getResultObjectClass());
	}

	public Message executeMessage(String messageName) throws SQLException {
		// Message
		return executeMessage(MessageBuilderFactory.getInstance().getMessage(messageName));
	}

	/**
	 * The first row fills the message's current record, and each later row starts a new one with
	 * createRecord. Types are chosen by column type name; DATE becomes epoch milliseconds and null
	 * becomes "". Any failure is wrapped in SQLException, and the ResultSet is closed in finally.
	 */
	public Message executeMessage(Message message) throws SQLException {
		if (this.queryStmt == null) {
			setParameter(new HashMap());
		}
		// ResultSet
		ResultSet rs = this.queryStmt.executeQuery();
		ResultSetMetaData meta = rs.getMetaData();
		
		if (this.fetchSize > 0) {
			rs.setFetchSize(this.fetchSize);
		}

		int columnCount = meta.getColumnCount();
		String columnName = "";
		String columnType = "";
		String columnValue = null;

		try {
			int loopCount = 1;
			while (rs.next()) {
				// 첫 번째 row는 기존 record를 사용하고, 두 번째 row부터 새 record를 생성한다.
				if (loopCount != 1) {
					message.createRecord();
				}

				for (int i = 1; i <= columnCount; i++) {
					columnName = meta.getColumnName(i);
					columnType = meta.getColumnTypeName(i);

					if ("VARCHAR2".equals(columnType)) {
						columnValue = rs.getString(i);
					} else if ("NUMBER".equals(columnType)) {
						// getInt truncates fractions and returns 0 for SQL NULL, so a null NUMBER
						// is stored as "0".
						columnValue = rs.getInt(i) + "";
					} else if ("DATE".equals(columnType)) {
						Date date = rs.getDate(i);
						columnValue = date == null ? null : date.getTime() + "";
					} else {
						columnValue = rs.getString(i);
					}
					message.setChildData(columnName, columnValue == null ? "" : columnValue);
				}
				loopCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e);
		} finally {
			rs.close();
		}

		return message;
	}

	/**
	 * Builds one clazz instance per row, which needs a public no-argument constructor. Type 0
	 * calls every method named set plus the column name, matched case-insensitively, with a
	 * String, Integer or Long value. DataInfo, or a class whose simple name is ValueObject,
	 * instead uses set(Object, Object) with the column name and a string value.
	 */
	public List<? extends Object> executeObject(Class clazz)
			throws SQLException {
		int type = 0;
		
		try {
			if (clazz.newInstance() instanceof DataInfo) {
				type = 1;
			}
			
			//TODO ValueObject도 type가 1로 되는지 확인이 필요함.
			if("ValueObject".equals(clazz.getSimpleName())) {
				type = 1;
			}
		} catch (InstantiationException e1) {
			// If the probe instance cannot be made, type stays 0; the per-row newInstance then
			// fails and is wrapped in SQLException.
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		if (this.queryStmt == null) {
			setParameter(new HashMap());
		}

		// ResultSet
		List result = new ArrayList();
		ResultSet rs = this.queryStmt.executeQuery();
		ResultSetMetaData meta = rs.getMetaData();

		if (this.fetchSize > 0) {
			rs.setFetchSize(this.fetchSize);
		}

		Object o = null;

		int columnCount = meta.getColumnCount();
		String columnName = "";
		String columnType = "";
		Object columnValue = null;

		StringBuilder sb = new StringBuilder();
		Method[] methods = clazz.getMethods();
		try {
			while (rs.next()) {
				o = clazz.newInstance();
				for (int i = 1; i <= columnCount; i++) {
					columnName = meta.getColumnName(i);
					columnType = meta.getColumnTypeName(i);
					if (type == 0) {
						if ("VARCHAR2".equals(columnType)) {
							columnValue = rs.getString(i);
						} else if ("NUMBER".equals(columnType)) {
							// The Integer is boxed, so the setter must accept it, or invoke throws
							// and the row fails as a SQLException.
							columnValue = rs.getInt(i);
						} else if ("DATE".equals(columnType)) {
							Timestamp date = rs.getTimestamp(i);
							columnValue = date == null ? null : date.getTime();
						} else {
							columnValue = rs.getString(i);
						}
						// sb is reused for each column and emptied after the column is handled.
						sb.append("set");
						sb.append(columnName);

						// 파라메터와 메소드 정보에 의한 셋팅
						for (int j = 0; j < methods.length; j++) {
							if (methods[j].getName().equalsIgnoreCase(
									sb.toString())) {

								methods[j].invoke(o, columnValue);

							}
						}
					} else {
						Method setString = null;
						Method setInt = null;
						Method setLong = null;
						Method set = null;

						// Picks the set method taking two parameters whose simple type names are
						// both Object; the first such method found wins.
						for (int j = 0; j < methods.length; j++) {
							if (methods[j].getName().equalsIgnoreCase(
									"setString")) {
								setString = methods[j];
							} else if (methods[j].getName().equalsIgnoreCase(
									"setInt")) {
								setInt = methods[j];
							} else if (methods[j].getName().equalsIgnoreCase(
									"setLong")) {
								setLong = methods[j];
							} else if (methods[j].getName().equalsIgnoreCase(
									"set")
									&& set == null
									&& methods[j].getParameterTypes()[0]
											.getSimpleName().equals("Object")
									&& methods[j].getParameterTypes()[1]
											.getSimpleName().equals("Object")) {
								set = methods[j];
							}
						}

						if ("VARCHAR2".equals(columnType)) {
							columnValue = rs.getString(i);
						} else if ("NUMBER".equals(columnType)) {
							columnValue = rs.getInt(i) + "";
						} else if ("DATE".equals(columnType)) {
							Timestamp date = rs.getTimestamp(i);
							if (date != null) {
								columnValue = date.getTime() + "";
							} else {
								columnValue = "";
							}
						} else {
							columnValue = rs.getString(i);
						}

						if (columnValue == null) {
							columnValue = "";
						}

						// The String array passed as Object[] expands into the two arguments, name
						// and value.
						Object[] param = new String[2];
						param[0] = columnName;
						param[1] = columnValue;

						set.invoke(o, param);
					}
					
					sb.delete(0, sb.length());
				}
				result.add(o);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e);
		} finally {
			rs.close();
		}

		return result;
	}

	/**
	 * Returns the first row, or a fresh empty instance when there are no rows; null only if that
	 * instance cannot be created.
	 */
	public Object executeObjectOne(Class clazz) throws SQLException {
		List rs = executeObject(clazz);

		if (rs.size() > 0) {
			return rs.get(0);
		} else {
			try {
				return clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Each row becomes its own Hashtable keyed both by ${COLUMN} and by COLUMN.
	 */
	public List<Hashtable<String, String>> executeHash() throws SQLException {
		if (this.queryStmt == null) {
			setParameter(new HashMap());
		}
		// ResultSet
		List<Hashtable<String, String>> result = new ArrayList<Hashtable<String, String>>();
		ResultSet rs = this.queryStmt.executeQuery();
		ResultSetMetaData meta = rs.getMetaData();
		
		if (this.fetchSize > 0) {
			rs.setFetchSize(this.fetchSize);
		}

		int columnCount = meta.getColumnCount();
		String columnName = "";
		String columnValue = "";

		while (rs.next()) {
			Hashtable<String, String> currentRow = new Hashtable<String, String>();
			
			for (int i = 1; i <= columnCount; i++) {
				columnName = meta.getColumnName(i);
				columnValue = rs.getString(i);
				
				// Hashtable rejects null values, so SQL NULL is stored as "".
				if (columnValue != null) {
					currentRow.put("${" + columnName + "}", rs.getString(i));
					currentRow.put(columnName, rs.getString(i));
				} else {
					currentRow.put("${" + columnName + "}", "");
					currentRow.put(columnName, "");
				}
				
				 logDebug("  [C]" + columnName + "/" +rs.getString(i));
			}
			
			//Row 저장
			result.add(currentRow);
		}
		
		rs.close();
		
		return result;
	}

	/**
	 * All rows go into one table keyed only by ${COLUMN}, so each later row overwrites the earlier
	 * one and the last row's values remain.
	 */
	public Hashtable<String, String> executeHashTable() throws SQLException {
		// Result
		Hashtable<String, String> result = new Hashtable<String, String>();

		if (queryStmt == null) {
			setParameter(new HashMap());
		}
		// ResultSet

		ResultSet rs = this.queryStmt.executeQuery();
		ResultSetMetaData meta = null;

		meta = rs.getMetaData();

		if (this.fetchSize > 0) {
			rs.setFetchSize(this.fetchSize);
		}

		int columnCount = meta.getColumnCount();
		String columnName = "";
		String columnValue = "";

		while (rs.next()) {
			for (int i = 1; i <= columnCount; i++) {
				columnName = meta.getColumnName(i);
				columnValue = rs.getString(i);

				if (columnValue != null) {
					result.put("${" + columnName + "}", rs.getString(i));
					logDebug("[C]" + columnName + "/" + rs.getString(i));
				} else {
					result.put("${" + columnName + "}", "");
					logDebug("[C]" + columnName + "/" + rs.getString(i));
				}
			}
		}

		rs.close();

		return result;
	}

	/**
	 * The caller owns the returned ResultSet and must close it.
	 */
	public ResultSet execute(PreparedStatement pstmt) throws SQLException {
		return pstmt.executeQuery();
	}

	public ResultSet execute() throws SQLException {
		if (this.queryStmt == null) {
			setParameter(new HashMap());
		}
		
		return execute(queryStmt);
	}

	public int executeUpdate(Object obj) throws SQLException {
		return executeUpdate(obj, null, false);
	}

	/**
	 * Always re-prepares and rebinds from obj before running. On failure, a null exceptionCode
	 * rethrows; "" or "*" matches any error; any other code matches as a substring of the message.
	 * A matching error returns -1 when ignore is true and is rethrown otherwise.
	 */
	public int executeUpdate(Object obj, String exceptionCode, boolean ignore)
			throws SQLException {
		int result = 0;

		setParameter(obj);
		try {
			result = queryStmt.executeUpdate();
		} catch (SQLException e) {
			logger.debug(obj.toString() + " Error Cause, \n" + e.toString());
			if (exceptionCode != null) {
				if ("".equals(exceptionCode) || "*".equals(exceptionCode)) {
					if (ignore) {
						result = -1;
					} else {
						throw e;
					}
				} else {
					if (e.getMessage().indexOf(exceptionCode) > -1) {
						if (ignore) {
							result = -1;
						} else {
							throw e;
						}
					} else {
						throw e;
					}
				}
			} else {
				throw e;
			}
		}

		return result;
	}

	/**
	 * Logs query, which is the converted SQL, not the definition text.
	 */
	public int executeUpdate() throws SQLException {
		if (this.queryStmt == null) {
			setParameter(new HashMap());
		}
		int result = -1;
		try {
			result = queryStmt.executeUpdate();
		} catch (SQLException e) {
			logger.error("[QUERY] " + query, e);
			throw e;
		}
		return result;
	}

	/**
	 * Runs whatever addBatch queued; with no prior call it first prepares the statement from an
	 * empty map.
	 */
	public int[] executeBatch() throws SQLException {
		if (this.queryStmt == null) {
			setParameter(new HashMap());
		}
		
		return queryStmt.executeBatch();
	}

	public ResultSet execute(Map param) throws SQLException {
		setParameter(param);
		return execute();
	}

	/**
	 * Prepares the count query in a separate statement that is closed here, and returns 0 when no
	 * row comes back.
	 */
	public int executeCount(Map param) throws SQLException {
		int result = 0;
		PreparedStatement countStmt = this.connection
				.prepareStatement(myQueryInfo.getCountQuery());
		// The count text is not converted. Binding still uses the values map from the last
		// conversion of the main query and QueryInfo's declared parameters.
		countStmt = setParameter(countStmt, param);

		ResultSet rs = countStmt.executeQuery();

		if (rs.next()) {
			logDebug("     Count Exist.");
			result = rs.getInt(1);
		}

		rs.close();
		countStmt.close();

		logDebug("     Count : " + result);

		return result;
	}

	/**
	 * True when at least one row was affected.
	 */
	public boolean executeUpdate(Map param) throws SQLException {
		setParameter(param);
		return executeUpdate() > 0;
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	public void clear() throws SQLException {
	}

	/**
	 * Closes the statement, then returns the connection through DataSource together with
	 * QueryInfo's connection setting.
	 */
	public void close() throws SQLException {
		if (queryStmt != null) {
			queryStmt.close();
		}

		DataSource.closeConnection(myQueryInfo.getConnection(), connection);
	}
}
