/*
 * Command-line tool that connects over JDBC, walks every table and view in one schema, and prints
 * generated SQL for each. For each table it reads column and primary key metadata, feeds them into
 * a QueryGenerator, then prints create, select, insert, update, delete and drop statements
 * followed by a separator line.
 */
package com.zero.zeta.common.datasource.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SmartQueryStatement {
	public static void main(String[] args) {
		// Positional arguments are driver class, connection URL, user, password and schema; any
		// position not given falls back to a built-in default.
		String driver = args.length > 0 ? args[0] : "oracle.jdbc.driver.OracleDriver";
		String connectionString = args.length > 1 ? args[1] : "jdbc:oracle:thin:@10.10.1.185:1521:orcl";
		String userId = args.length > 2 ? args[2] : "eai";
		String passWd = args.length > 3 ? args[3] : "PASSWORD";
		String schema = args.length > 4 ? args[4] : "EAI";
		String catalog = null;
		
		Connection conn = null;
		
		try {
			Class.forName(driver);
			
			conn = DriverManager.getConnection(connectionString, userId, passWd);
			
			DatabaseMetaData dbMeta = conn.getMetaData();
			
			// The % pattern matches all table names, and a null catalog means the catalog does not
			// narrow the search.
			ResultSet tableList = dbMeta.getTables(catalog, schema, "%", new String[]{"TABLE", "VIEW"});
			
			String tableName = "";
			String tableSchema = "";
			
			while(tableList.next()) {
				tableSchema = tableList.getString(2);
				tableName = tableList.getString(3);
				ResultSet rs = dbMeta.getColumns(catalog, schema, tableName, "%");
				ResultSet keys = dbMeta.getPrimaryKeys(catalog, schema, tableName);
				// Only the first primary key row is kept, so one column of a composite key is
				// flagged; with no key, the empty string matches no named column.
				String keyColumn = "";
				
				if(keys.next())
					keyColumn = keys.getString("COLUMN_NAME");
				
				QueryGenerator query = new QueryGenerator();
				query.setTableName(tableName);
				
				while(rs.next()) {
					boolean isPrimayKey = false;
					
					if(keyColumn.equalsIgnoreCase(rs.getString("COLUMN_NAME"))) {
						isPrimayKey = true;
					}
					
					// The nullable argument is true only when IS_NULLABLE is NO, so columns
					// reported as unknown are passed as false.
					query.addColumn(
						rs.getString("COLUMN_NAME"), 
						rs.getString("TYPE_NAME"), 
						rs.getInt("DATA_TYPE"), 
						rs.getInt("COLUMN_SIZE"), 
						"NO".equals(rs.getString("IS_NULLABLE")), 
						isPrimayKey
					);
				}
				
				System.out.println(query.getCreateTableQuery());
				System.out.println(query.getSelectQuery("${WHERE_KEY}"));
				System.out.println(query.getInsertQuery("${PRIMARY_KEY+} = ? "));
				System.out.println(query.getUpdateQuery("${PRIMARY_KEY} = ? "));
				System.out.println(query.getDeleteQuery("${PRIMARY_KEY} = ? "));
				System.out.println(query.getDropTableQuery());

				System.out.println("+---------------------------------------+");
			}
			
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			if(conn != null) {
				try {
					conn.close();
				} catch(SQLException e) {
					e.printStackTrace();
				}
			}
		}

		
	}
}
