/*
 * Declares select, insert, update and delete operations for one table given a connection; the
 * constructor keeps neither argument, select returns null and the others return 0.
 */
package com.zero.zeta.common.datasource.database;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class TableStatement {
	private Logger logger = Logger.getLogger(TableStatement.class);

	public TableStatement(Connection conn, String tableName) {
		
	}

	public Object select(String options) {
		return null;
	}
	

	public int insert(Object parameter, String options) {
		return 0;
	}

	public int update(Object parameter, String options) {
		return 0;
	}

	public int delete(String options) {
		return 0;
	}
}
