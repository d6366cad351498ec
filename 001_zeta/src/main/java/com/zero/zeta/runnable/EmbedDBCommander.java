/*
 * Runs an interactive SQL console against a Derby network server on localhost. main connects with
 * the user, password, database name and port from the command line, and userQueryListener then
 * reads statements from standard input and routes each one to a select, update or generic execute
 * path. Select results print as a fixed-width table: showHeader stores the rule line in headerLine
 * and showData reuses it as the footer, so showHeader must run first.
 */
package com.zero.zeta.runnable;

import com.zero.zeta.common.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

/**
 * EmbedDB client
 */
public class EmbedDBCommander 
{
	/**
	 * Rule line of the latest result header, made of '+' and one dash per display column; it stays
	 * empty until the first SELECT.
	 */
	public String headerLine = "";
    /**
     * 플랫폼 관리 툴 시작
     *  
     * @param args 커맨드 라인 파라미터 전달 변수  
     */
	public static void main(String[] args) {
		String id = "";
		String pw = "";
		String sid = "";
		String port = "";
		// Any failure reading the four positional arguments, such as fewer than four given, prints
		// the usage line and exits with status 0.
		try{
			id = args[0];
			pw = args[1];
			sid = args[2];
			port = args[3];
		}catch(Exception e){
			System.out.println(" Usage : EmbedDBCommander [userid] [userpassword] [sid] [port]");
			System.exit(0);
		}
		
		// The banner prints first and the connection closes only after the listener returns; a
		// connect failure prints the stack trace and skips the listener.
		try {
			EmbedDBCommander EDBC = new EmbedDBCommander();
			EDBC.showMenu();
			Connection conn = EDBC.getConnection(id, pw, sid, port);
			EDBC.userQueryListener(System.in,conn);
			conn.close();
			System.out.println("ZETA>Z.E.T.A System Terminated.");
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Reads lines until end of input or a line equal to EXIT in any case. Lines without ';' are
	 * buffered with a newline, and the first line containing one completes the statement. Example:
	 * 'SELECT *' then 'FROM t;' is sent as 'SELECT *\nFROM t'.
	 */
	public void userQueryListener(InputStream in, Connection conn){
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
		
		String inputQuery = "";
		StringBuffer queryBuffer = new StringBuffer();
		System.out.print("ZETA>");
		try {
			while( (inputQuery = br.readLine()) != null && !"EXIT".equalsIgnoreCase(inputQuery)) {	
				if (inputQuery.indexOf(";") > -1) {
					queryBuffer.append(inputQuery);
					try{
						// SELECT must be the prefix of the trimmed text, while INSERT, UPDATE and
						// DELETE match anywhere in it; other statements, such as CREATE, go to
						// execute.
						if ( queryBuffer.toString().trim().toUpperCase().startsWith("SELECT") ){
							executeSelectQuery(queryBuffer.toString().replaceFirst(";\\s*$", ""),conn);
						} else if ( queryBuffer.toString().toUpperCase().indexOf("INSERT") > -1
								||  queryBuffer.toString().toUpperCase().indexOf("UPDATE") > -1
								||  queryBuffer.toString().toUpperCase().indexOf("DELETE") > -1 ){
							executeUpdate(queryBuffer.toString().replaceFirst(";\\s*$", ""),conn);
						} else {
							execute(queryBuffer.toString().replaceFirst(";\\s*$", ""),conn);
						}
					} catch (SQLException e) {
						printSQLError(e);
					}	
					// Reset whether or not the statement succeeded, so a failed statement is not
					// carried into the next one.
					queryBuffer = new StringBuffer();
					System.out.print("ZETA>");
				} else if ("".equals(inputQuery)) {
					System.out.print("ZETA>");
				} else {
					queryBuffer.append(inputQuery).append("\n");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			isr.close();
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Follows getNextException so every chained error is printed.
	 */
	private void printSQLError(SQLException e) {
	    while (e != null) {
	      System.out.println(e.toString());
	      e = e.getNextException();
	    }
	}
	
	/**
	 * Each column name is cut or space-padded to the capped display size. Example: column NAME
	 * with display size 10 prints 'NAME      |' and adds ten dashes and '+' to the rule line.
	 */
	private void showHeader(ResultSetMetaData rsmd) throws SQLException {
		int colCount = rsmd.getColumnCount();
		String columnString = "";
		int columnlength = 0;
		StringBuffer header = new StringBuffer();
		header.append("|");
		
		StringBuffer headerLine = new StringBuffer();
		headerLine.append("+");
		
		int totalLength = 1;
		for (int i = 1; i <= colCount; i++) {
			columnString = rsmd.getColumnName(i);
			// LOB 컬럼은 표시 크기가 int 최대값에 가까우므로 폭을 Short.MAX_VALUE 까지로 한다
			columnlength = Math.min(rsmd.getColumnDisplaySize(i), Short.MAX_VALUE);
			totalLength += columnlength + 1;
			if (columnString.length() > columnlength) {
				header.append(columnString.substring(0, columnlength));
				header.append("|");
			} else {
				header.append(columnString + showChar(columnlength - columnString.length(), " "));
				header.append("|");
			}
			headerLine.append(showChar(columnlength, "-"));
			headerLine.append("+");
		}
		this.headerLine = headerLine.toString();
		
		System.out.println(headerLine);
		System.out.println(header.toString());
		System.out.println(headerLine);		
	}
	
	/**
	 * Cuts or pads each value to the same width showHeader used, so cells line up. Values become
	 * text via + "", so a NULL read with getString prints 'null', while INTEGER and SMALLINT use
	 * getInt, which yields 0.
	 */
	private void showData(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();
		
		int columnlength = 0;
		String columnString = "";
		int rowCnt = 0;
		while (rs.next()) {
			System.out.print("|");
			for (int i = 1; i <= colCount; i++) {
				switch (rsmd.getColumnType(i)) {
				case Types.CHAR:
					columnString = rs.getString(i) + "";
					break;
				case Types.TIME:
					columnString = rs.getString(i) + "";
					break;
				case Types.TIMESTAMP:
					columnString = rs.getString(i) + "";
					break;
				case Types.INTEGER:
					columnString = rs.getInt(i) + "";
					break;
				case Types.SMALLINT:
					columnString = rs.getInt(i) + "";
					break;
				case Types.NUMERIC:
					columnString = rs.getString(i) + "";
					break;
				case Types.DOUBLE:
					columnString = rs.getDouble(i) + "";
					break;
				case Types.FLOAT:
					columnString = rs.getFloat(i) + "";
					break;
				case Types.BIGINT:
					columnString = rs.getString(i) + "";
					break;
				case Types.VARCHAR:
					columnString = rs.getString(i) + "";
					break;
				case Types.LONGVARCHAR:
					columnString = rs.getString(i) + "";
					break;
				case Types.TINYINT:
					columnString = rs.getString(i) + "";
					break;
				case Types.BINARY:
					columnString = rs.getString(i) + "";
					break;
				case Types.LONGVARBINARY:
					columnString = rs.getString(i) + "";
					break;
				default:
					columnString = rs.getString(i) + "";
					break;
				}

				columnlength = Math.min(rsmd.getColumnDisplaySize(i), Short.MAX_VALUE);
				if (columnString.length() > columnlength) {
					System.out.print(columnString.substring(0, columnlength));
				} else {
					System.out.print(columnString
							+ showChar(columnlength
									- columnString.length(), " "));
				}
				System.out.print("|");
			}
			System.out.print("\n");
			rowCnt++;
		}
		System.out.println(headerLine);
		System.out.println(" Total "+rowCnt+" Row(s) are selected.");
	}
	
	/**
	 * Passes the text and count to Util.pattenString in swapped order.
	 */
	private String showChar(int cnt, String str) {
		return Util.pattenString(str, cnt);
	}	

	private void executeSelectQuery(String query, Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		
		ResultSet rs = stmt.executeQuery(query);
		showHeader(rs.getMetaData());	
		showData(rs);
		
		rs.close();
		stmt.close();
	}
	
	private void executeUpdate(String query, Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		int result = stmt.executeUpdate(query);
		// The message follows the first keyword found in the order INSERT, UPDATE, DELETE; e.g.
		// 'UPDATE t SET a = 1' changing 3 rows prints ' Total 3Row(s) are updated.'
		if ( query.toUpperCase().indexOf("INSERT") > -1 ){
			System.out.println(" Total " +result+"Row(s) are inserted.");
		} else if ( query.toUpperCase().indexOf("UPDATE") > -1 ){
			System.out.println(" Total " +result+"Row(s) are updated.");
		} else if ( query.toUpperCase().indexOf("DELETE") > -1 ){
			System.out.println(" Total " +result+"Row(s) are deleted.");
		}
	}
	
	private void execute(String query, Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		stmt.execute(query);
		System.out.println(" Execute Query Complete.");
	}

	
	/**
	 * 시작 메뉴 화면 보기
	 */
	private void showMenu() {
		System.out.println("===============================================================================");
		System.out.println(" Z.E.T.A - EmbedDB Management Tools v0.5");
		System.out.println("                                                   - Powered by Team Alpha -");
		System.out.println("===============================================================================");		
	}
		
	private Connection getConnection(String id, String password, String sid, String port) throws SQLException{
		String driver = "org.apache.derby.jdbc.ClientDriver";
		String protocol = "jdbc:derby://localhost:"+port+"/";
		
	    try {
	    	// Load failures are only printed, and the connection attempt still follows.
	    	Class.forName(driver).newInstance();
	    } catch (ClassNotFoundException e) {
	    	e.printStackTrace();
	    } catch (InstantiationException e) {
	    	e.printStackTrace();
	    } catch (IllegalAccessException e) {
	    	e.printStackTrace();
	    } 
		
		  Properties props = new Properties();
		  props.put("user", id);
		  props.put("password", password);
		  protocol += sid;
		  System.out.println("ZETA> Connect ["+protocol+"] Success.");
		  
		  /*
		   * 커넥션 오픈
		   */
		  return DriverManager.getConnection(protocol, props);
	}

}
