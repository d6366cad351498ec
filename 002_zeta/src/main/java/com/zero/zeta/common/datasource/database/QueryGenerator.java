package com.zero.zeta.common.datasource.database;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * 테이블 이름과 컬럼 정보(DatabaseMetaData.getColumns 의 결과 등)로 CREATE/DROP TABLE 과
 * SELECT/INSERT/UPDATE/DELETE 질의어를 만든다.
 * 값은 모두 바인드 변수(?)로 만들며, 컬럼 순서는 addColumn 한 순서를 따른다.
 */
public class QueryGenerator {

	private String tableName = null;

	private List<Column> columns = new ArrayList<Column>();

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 컬럼을 추가한다.
	 * 
	 * @param name 컬럼 이름
	 * @param typeName DBMS 의 타입 이름 (VARCHAR2, NUMBER, ...)
	 * @param sqlType java.sql.Types 의 타입
	 * @param size 컬럼 크기 (문자열/이진 타입의 길이, 숫자 타입의 자릿수)
	 * @param notNull NOT NULL 컬럼인가?
	 * @param primaryKey 기본키 컬럼인가?
	 */
	public void addColumn(String name, String typeName, int sqlType, int size, boolean notNull, boolean primaryKey) {
		columns.add(new Column(name, typeName, sqlType, size, notNull, primaryKey));
	}

	/**
	 * @return CREATE TABLE 질의어. 기본키 컬럼은 NOT NULL 로 만든다.
	 */
	public String getCreateTableQuery() {
		StringBuilder sb = new StringBuilder();
		StringBuilder keys = new StringBuilder();

		sb.append("CREATE TABLE ").append(tableName).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			Column column = columns.get(i);
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(column.getColumnName()).append(' ').append(column.getColumnTypeName());
			if (column.hasSize()) {
				sb.append('(').append(column.size).append(')');
			}
			if (column.notNull || column.isPrimaryKey()) {
				sb.append(" NOT NULL");
			}
			if (column.isPrimaryKey()) {
				keys.append(keys.length() == 0 ? "" : ", ").append(column.getColumnName());
			}
		}
		if (keys.length() > 0) {
			sb.append(", PRIMARY KEY (").append(keys).append(')');
		}
		sb.append(')');

		return sb.toString();
	}

	/**
	 * @return DROP TABLE 질의어
	 */
	public String getDropTableQuery() {
		return "DROP TABLE " + tableName;
	}

	/**
	 * @param where WHERE 조건. 비어 있으면 전체를 조회한다.
	 * @return SELECT 질의어
	 */
	public String getSelectQuery(String where) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(columns.get(i).getColumnName());
		}
		sb.append(" FROM ").append(tableName);
		if (!isEmpty(where)) {
			sb.append(" WHERE ").append(where.trim());
		}
		return sb.toString();
	}

	/**
	 * INSERT 에는 WHERE 절이 없으므로 where 는 쓰지 않는다 (다른 질의어 생성 메소드와 모양을 맞춘 인자).
	 * 
	 * @param where 쓰지 않음
	 * @return 모든 컬럼을 바인드 변수로 넣는 INSERT 질의어
	 */
	public String getInsertQuery(String where) {
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				names.append(", ");
				values.append(", ");
			}
			names.append(columns.get(i).getColumnName());
			values.append('?');
		}
		return "INSERT INTO " + tableName + " (" + names + ") VALUES (" + values + ")";
	}

	/**
	 * 기본키가 아닌 컬럼들을 "컬럼 = ?" 로 갱신한다. 바인드 순서는 기본키가 아닌 컬럼들, 그 다음 WHERE 조건이다.
	 * 
	 * @param where WHERE 조건
	 * @return UPDATE 질의어
	 */
	public String getUpdateQuery(String where) {
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ").append(tableName).append(" SET ");
		int count = 0;
		for (Column column : columns) {
			if (column.isPrimaryKey()) {
				continue;
			}
			if (count++ > 0) {
				sb.append(", ");
			}
			sb.append(column.getColumnName()).append(" = ?");
		}
		sb.append(getWhere(where));
		return sb.toString();
	}

	/**
	 * @param where WHERE 조건
	 * @return DELETE 질의어
	 */
	public String getDeleteQuery(String where) {
		return "DELETE FROM " + tableName + getWhere(where);
	}

	// 주어진 조건, 없으면 빈 문자열
	private String getWhere(String where) {
		if (isEmpty(where)) {
			return "";
		}
		return " WHERE " + where.trim();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 테이블 컬럼 하나의 정보
	 */
	public static class Column {
		private String columnName;

		private String columnTypeName;

		private int sqlType;

		private int size;

		private boolean notNull;

		private boolean primaryKey;

		private Column(String columnName, String columnTypeName, int sqlType, int size, boolean notNull, boolean primaryKey) {
			this.columnName = columnName;
			this.columnTypeName = columnTypeName;
			this.sqlType = sqlType;
			this.size = size;
			this.notNull = notNull;
			this.primaryKey = primaryKey;
		}

		public String getColumnName() {
			return columnName;
		}

		public String getColumnTypeName() {
			return columnTypeName;
		}

		public boolean isPrimaryKey() {
			return primaryKey;
		}

		// 길이/자릿수를 붙이는 타입인가?
		private boolean hasSize() {
			if (size <= 0 || columnTypeName == null) {
				return false;
			}
			switch (sqlType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.DECIMAL:
			case Types.NUMERIC:
				return true;
			default:
				return false;
			}
		}
	}
}
