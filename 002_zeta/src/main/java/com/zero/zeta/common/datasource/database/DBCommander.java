/*
 * Runs an interactive SQL console on standard input. Each line goes to disconnectOperation while
 * no connection is open, and to connectOperation once one is. While disconnected, only the
 * connect, disconnect, help and exit commands act. While connected, lines gather in a buffer until
 * one ends with ';', and the statement is then run according to its leading keyword, with result
 * sets printed as a bordered text table. The conn, isQueryInputMode and commandLineCount fields
 * are shared by the input loop, the prompt and the buffer reset, and showHeader must run before
 * showData because it stores the border that showData prints last.
 */
package com.zero.zeta.common.datasource.database;

import com.zero.zeta.common.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.StringTokenizer;

public class DBCommander {

	/**
	 * The one open connection; null or closed means the console is in disconnected mode.
	 */
	Connection conn = null;
	/**
	 * Border line built by showHeader for the current result and reused by showData as the closing
	 * line.
	 */
	public String headerLine =""; 
	/**
	 * True while a statement spans several lines; printPrompt then shows a line number instead of
	 * the SQL prompt.
	 */
	boolean isQueryInputMode = false;
	/**
	 * Continuation line number, which starts at 2 because the first line of a statement was typed
	 * at the SQL prompt.
	 */
	int commandLineCount = 2;
	
	public static void main(String args[]){ 
		new DBCommander().start(args);
	} 	
	
	public void start(String[] args){
		InputStreamReader isr   = new InputStreamReader(System.in);
		BufferedReader    br    = new BufferedReader (isr);
		String            inputQuery = null;
		StringBuffer 	  queryBuffer = new StringBuffer();
		String dbms = "";
		String id   = "";
		String pw   = "";
		String url  = "";
		
		// With no arguments the console starts disconnected. Four arguments connect at once, in
		// the order DBMS or driver class, URL, user, password. Any other count prints usage and
		// exits.
		if(args.length == 0){
			showMenu();			
		}else if(args.length == 4){
			dbms = args[0];
			url  = args[1];
			id   = args[2];
			pw   = args[3];
			showMenu();
			// A failed connect leaves conn null, so the loop starts in disconnected mode.
			conn = getConnection(dbms,url,id,pw);
		}else{
			System.out.println(" Usage : DBCommander [DBMS|JDBC Class] [URL] [userid] [userpassword]");
			System.exit(0);
		}
		
		boolean isContinue = true;
		try{
			printPrompt(conn);
			// The loop ends at end of input or when an operation returns false for exit; either
			// way the finally block closes the reader and any open connection.
			while((inputQuery = br.readLine()) != null){
				inputQuery = inputQuery.trim();
				// The mode is checked again for every line, so a connect or disconnect on one line
				// changes how the next line is handled.
				if(conn != null && !conn.isClosed()){
					isContinue = connectOperation(inputQuery, queryBuffer, br);
				}else{
					isContinue = disconnectOperation(inputQuery);
				}
				if(!isContinue) return;
				printPrompt(conn);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// 리소스 해제
			try{ isr.close(); br.close(); }catch (IOException e) {e.printStackTrace(); }
			if(conn != null){
				try{ conn.close(); }catch (Exception e) {e.printStackTrace(); }
			}
			System.out.println(" E2F DB Commander Terminated.");
		}
	} 	

	/**
	 * DB연결이 해제되어있을때
	 * @param inputQuery
	 * @return
	 * @throws SQLException
	 */
	private boolean disconnectOperation(String inputQuery) throws SQLException {
		boolean isContinue = true;
		StringTokenizer stringTokenizer = new StringTokenizer(inputQuery, " ");
		String startToken = null;
		// Only the first space-separated token, upper-cased, is matched; a blank line or any other
		// input, SQL included, is ignored in this mode and the loop continues.
		if (stringTokenizer.countTokens() != 0) {
			startToken = stringTokenizer.nextToken().toUpperCase();

			if (startToken.equals("CONNECT")) {
				// connectDB gets the whole line and expects exactly five tokens, the keyword
				// included.
				connectDB(inputQuery);
			} else if (startToken.equals("DISCONNECT")) {
				System.out.println(" Already disconnected.\n");
			} else if (startToken.equals("HELP")) {
				showHelp();
			} else if (startToken.equals("EXIT")) {
				isContinue = false;
			}
		}
		return isContinue;
	}

	/**
	 * DB 연결 상태에서의 입력 처리로직
	 * @param inputQuery
	 * @param queryBuffer
	 * @param br
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	private boolean connectOperation(String inputQuery,  StringBuffer queryBuffer, BufferedReader br) throws SQLException, IOException {
		boolean isContinue = true;
		//2. StringBuffer에 쌓여있는 쿼리를 ;검사해서 쿼리 실행.
		String organizedInputQuery = null;
		// Each call first appends the trimmed line to queryBuffer, then decides. A buffer that is
		// empty or just ';' is dropped, and a buffer ending in ';' is run as one statement.
		// Otherwise, if the line was not blank, the buffer's first token is checked for a console
		// command, and anything else is kept with a trailing space as the start of a multi-line
		// statement.
		String queryHeader = null;
		//쿼리 입력 받은 string StringBuffer에 넣어..
		queryBuffer.append(inputQuery);
		//buffer에 쌓여있는 ;가 따로 하나만 있다면.(쿼리입력시)
		if ((queryBuffer.indexOf(";")==0 && queryBuffer.length()==1) || queryBuffer.length()<=0) {
			// A lone ';' line, or an empty line with nothing buffered, resets input without
			// running anything.
			clearInputStringBuffer(queryBuffer);
		// ;이 마지막에 있으면 쿼리 입력 완료.
		}else if(queryBuffer.lastIndexOf(";")==queryBuffer.length()-1) {
			//끝의 ';' 지우고.
			organizedInputQuery = queryBuffer.substring(0, queryBuffer.length() - 1);
			//헤더 분리 -> 이게 DDL, DML인지...
			queryHeader = new StringTokenizer(organizedInputQuery, " ")
					.nextToken().toUpperCase();//처음토큰

			// Example: the lines 'select *' and 'from t;' give the buffer 'select * from t;',
			// which is printed and run here as 'select * from t' with header SELECT.
			System.out.println(" QUERY : [" + organizedInputQuery + "]");
			//쿼리타입별 실행.
			try {
				//select query execute
				if (queryHeader.equals("SELECT")) {
					// SELECT prints a result table; INSERT, UPDATE and DELETE print a row count;
					// CREATE, ALTER and DROP ask for confirmation first; any other statement runs
					// through plain execute.
					queryExecuteSelect(organizedInputQuery, conn);
					//update query execute
				} else if (queryHeader.equals("INSERT")||queryHeader.equals("UPDATE")||queryHeader.equals("DELETE")) {
					queryExecuteUpdate(organizedInputQuery, conn);
					//create,alter,drop
				} else if (queryHeader.equals("CREATE")||queryHeader.equals("ALTER")||queryHeader.equals("DROP")) {
					queryExecute(organizedInputQuery, conn, true, br);
					//query execute
				} else {
					queryExecute(organizedInputQuery, conn);
				}
			} catch (SQLException e) {
				// SQL errors are printed and not rethrown, so the console stays up and the buffer
				// is still cleared below.
				printSQLError(e);
			}
			//다 실행했으니 초기화.
			clearInputStringBuffer(queryBuffer);
			
			//쿼리 입력 않받음.. db 접속/종료/ex만.
		} else if(!"".equals(inputQuery)){
			// Commands are matched against the first token of the whole buffer, so during a
			// multi-line statement a line such as exit is just more SQL text. A line ending in ';'
			// such as 'exit;' never reaches here and is run as SQL.
			queryHeader = new StringTokenizer(queryBuffer.toString(), " ").nextToken().toUpperCase();
			//disconnect DB				
			if (queryHeader.equals("DISCONNECT")) {
				// Closing conn switches the loop to disconnected mode from the next line on.
				conn.close();
				printPrompt(conn);
				clearInputStringBuffer(queryBuffer);
				//connect DB	
			} else if (queryHeader.equals("CONNECT")) {
				// This has no effect while a connection is open, because connectDB refuses a
				// second connection.
				connectDB(queryBuffer.toString());
				printPrompt(conn);
				clearInputStringBuffer(queryBuffer);
				//exit DBCommender
			} else if (queryHeader.equals("EXIT")) {
				clearInputStringBuffer(queryBuffer);
				isContinue = false;
			}else if (queryHeader.equals("HELP")) {
				showHelp();
				clearInputStringBuffer(queryBuffer);
			} else {
				// The space keeps the last word of this line apart from the first word of the next
				// when the two are joined.
				queryBuffer.append(" ");
				isQueryInputMode = true;
			}
		}
		return isContinue;
	}

	// connect {DBMS|JDBCClass} {URL} {userid} {userpassword}
	//									0          1     2      3			4
	private void connectDB(String connectString) throws SQLException{
		// A second connection is refused while one is open. The string must split into exactly
		// five space-separated tokens, keyword first; otherwise usage is printed and conn is left
		// as it was.
		if(conn != null && !conn.isClosed()){
			System.out.println(" Already have connection");
		}else{
			StringTokenizer stringTokenizer = new StringTokenizer(connectString, " ");
			if (stringTokenizer.countTokens() == 5) {
				stringTokenizer.nextToken();// connect
				String dbType   = stringTokenizer.nextToken();
				String dbUrl    = stringTokenizer.nextToken();
				String dbUser   = stringTokenizer.nextToken();
				String dbPasswd = stringTokenizer.nextToken();
				// getConnection returns null on failure, so success is reported only for a real
				// connection.
				conn = getConnection(dbType, dbUrl, dbUser, dbPasswd);
				if(conn != null){
					System.out.println(" Get Connection Successfully");
				}
			} else {
				System.out.println(" Usage : connect {DBMS|JDBCClass} {URL} {userid} {userpassword}");
			}
		}
	}
	
	/**
	 * SQL Exception 처리 클래스
	 * @param e
	 */
	private void printSQLError(SQLException e) {
		// Walks the SQLException chain so every chained error is shown, not just the first.
		while(e != null) {
			System.out.println(e.toString()); 
			e = e.getNextException();
		}
	}
	
	/**
	 * Result Header 출력 클래스
	 * @param rsmd
	 * @throws SQLException
	 */
	private void showHeader(ResultSetMetaData rsmd) throws SQLException{
		int colCount     = rsmd.getColumnCount();
		String columnHeaderString = null;
		int columnlength = 0;
		
		StringBuffer header = new StringBuffer();
		header.append("|");
		StringBuffer headerLine = new StringBuffer();
		headerLine.append("+");
		
		int totalLength  = 1;

		for(int i = 1; i <= colCount; i++){
			columnHeaderString = rsmd.getColumnName(i);
			// LOB 컬럼은 표시 크기가 int 최대값에 가까우므로 폭을 Short.MAX_VALUE 까지로 한다
			columnlength = Math.min(rsmd.getColumnDisplaySize(i), Short.MAX_VALUE);
			// A header name longer than the display size widens the column to the name's length,
			// so the width is never below the name length; for example, a column named QUANTITY
			// with display size 3 gets width 8.
			if(columnHeaderString.length() > columnlength){
				columnlength = columnHeaderString.length();
			}
			totalLength += columnlength + 1;
			if(columnHeaderString.length() > columnlength){
				header.append(columnHeaderString.substring(0, columnlength));
				header.append("|");
			}else{
				// Names are padded with spaces to the column width; showData works out widths the
				// same way, so cells line up under the header.
				header.append(columnHeaderString + showChar(columnlength - columnHeaderString.length(), " "));
				header.append("|");
			}
			headerLine.append(showChar(columnlength,"-"));
			headerLine.append("+");
		}
		
		// Stored for showData, which prints it after the last row.
		this.headerLine = headerLine.toString();
		
		System.out.println(headerLine);
		System.out.println(header.toString());
		System.out.println(headerLine);
	}
	
	/**
	 * Result 내용 출력 클래스
	 * @param rs
	 * @throws SQLException
	 */
	private void showData(ResultSet rs) throws SQLException{
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount     = rsmd.getColumnCount();
		int columnlength = 0;
		String columnHeaderString = null;
		String columnString = null;
		
		int rowCnt = 0;
		while(rs.next()){
			System.out.print("|");
			for(int i = 1; i <= colCount; i++){
				// Every type is read as text except TINYINT, SMALLINT and INTEGER, read with
				// getInt, and FLOAT and DOUBLE. getInt gives 0 for SQL NULL, while string reads
				// give null, which concatenation prints as the text null.
				switch(rsmd.getColumnType(i)){
				case Types.TINYINT:
					columnString = rs.getInt   (i) + "";
					break;
				case Types.BIGINT:
					columnString = rs.getString(i) + "";
					break;					
				case Types.LONGVARBINARY:
					columnString = rs.getString(i) + "";
					break;
				case Types.BINARY:
					columnString = rs.getString(i) + "";
					break;
				case Types.LONGVARCHAR:
					columnString = rs.getString(i) + "";
					break;	
				case Types.CHAR:
					columnString = rs.getString(i) + "";
					break;	
				case Types.NUMERIC:
					columnString = rs.getString(i) + "";
					break;
				case Types.INTEGER:
					columnString = rs.getInt   (i) + "";
					break;
				case Types.SMALLINT:
					columnString = rs.getInt   (i) + "";
					break;
				case Types.FLOAT:
					columnString = rs.getFloat (i) + "";
					break;	
				case Types.DOUBLE:
					columnString = rs.getDouble(i) + "";
					break;	
				case Types.VARCHAR:
					columnString = rs.getString(i) + "";
					break;	
				case Types.TIME:
					columnString = rs.getString(i) + "";
					break;	
				case Types.TIMESTAMP:
					columnString = rs.getString(i) + "";
					break;						
		    	default :
		    		columnString = rs.getString(i) + "";
		    		break;
				}
				
				columnHeaderString = rsmd.getColumnName(i);
				// Width is worked out again for each cell with the same rule as showHeader, so
				// each cell lines up with its header.
				columnlength = Math.min(rsmd.getColumnDisplaySize(i), Short.MAX_VALUE);
				if(columnHeaderString.length() > columnlength){
					columnlength = columnHeaderString.length();
				}
				
				// Longer values are cut to the column width and shorter ones are padded; for
				// example, 'abc' in width 5 prints 'abc  '.
				if(columnString.length() > columnlength){
					System.out.print(columnString.substring(0, columnlength));
				}else{
					System.out.print(columnString + showChar(columnlength - columnString.length(), " "));
				}
				System.out.print("|");
			}
			System.out.print("\n");
			rowCnt++;
		}
		System.out.println(headerLine);
		System.out.println(" Total " + rowCnt + " Row(s) are selected.\n");
	}
	
	/**
	 * 문자열 cnt 만큼 만들어서 반환
	 * @param cnt
	 * @param str
	 * @return
	 */
	private String showChar(int cnt, String str){
		return Util.pattenString(str, cnt);
	}
	
	/**
	 * select query execute
	 * @param query
	 * @param connection
	 * @throws SQLException
	 */
	private void queryExecuteSelect(String query,Connection connection) throws SQLException{
		// The header must print before the data, since showData reads headerLine and consumes the
		// result set.
		Statement stmt = connection.createStatement();
		ResultSet rs   = stmt.executeQuery(query);
		
		//show header
		showHeader(rs.getMetaData());
		
		//show data
		showData(rs);
		rs.close();	
		stmt.close();
	}
	
	/**
	 * update query execute(insert,update,delete)
	 * @param query
	 * @param connection
	 */
	private void queryExecuteUpdate(String query,Connection connection) throws SQLException{
		Statement stmt = connection.createStatement();
		int result   = stmt.executeUpdate(query);
		
		// The caller only sends statements whose first token is INSERT, UPDATE or DELETE, so one
		// of these messages is printed with the affected row count.
		if(query.toUpperCase().startsWith("INSERT")){
			System.out.println(" Total " + result + "Row(s) are inserted.\n");
		}else if(query.toUpperCase().startsWith("UPDATE")){
			System.out.println(" Total " + result + "Row(s) are updated.\n");
		}else if(query.toUpperCase().startsWith("DELET")){
			System.out.println(" Total " + result + "Row(s) are deleted.\n");
		}
		stmt.close();
	}
	
	/**
	 * query execute default
	 * @param query
	 * @param connection
	 * @throws SQLException
	 * @throws IOException
	 */
	private void queryExecute(String query,Connection connection) throws SQLException, IOException{
		// Runs without asking for confirmation, so no reader is needed.
		queryExecute(query, connection, false, null);
	}
		
	/**
	 * query execute 
	 * @param query
	 * @param connection
	 * @param isCheck
	 * @param br
	 * @throws SQLException
	 * @throws IOException
	 */
	private void queryExecute(String query,Connection connection,boolean isCheck, BufferedReader br) throws SQLException, IOException{
		// With isCheck, the next stdin line is taken as the answer; anything other than Y,
		// ignoring case and surrounding spaces, cancels without running.
		if(isCheck){
			System.out.print(" Execute Query ? [Y/N] ");
			if(!br.readLine().trim().toUpperCase().equals("Y")){
				System.out.println(" Canceled Query.");
				return;
			}
		}
		
		Statement stmt = connection.createStatement();
		boolean result   = stmt.execute(query);
		
		// Failure is reported only when execute returned no result set and the update count is -1;
		// a result set or any update count is reported as complete.
		if(!result && stmt.getUpdateCount()==-1){
			System.out.println(" Execute Query falure.");
		}else{
			System.out.println(" Execute Query Complete.");
		}
		
		stmt.close();
	}
	
	/**
	 * create connection
	 * @param dbType
	 * @param dbUrl
	 * @param dbUser
	 * @param dbPasswd
	 * @return
	 */
	public Connection getConnection(String dbType,String dbUrl,String dbUser,String dbPasswd){
		Connection connection = null;
		try{
			String className = null;
			// Four fixed keywords, matched ignoring case, map to built-in driver class names; any
			// other value is loaded as a driver class name itself.
			if(dbType.equalsIgnoreCase("ORACLE")){
				className = "oracle.jdbc.driver.OracleDriver";
			}else if(dbType.equalsIgnoreCase("MSSQL")){
				className = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
			}else if(dbType.equalsIgnoreCase("MYSQL")){
				className = "com.mysql.jdbc.Driver";
			}else if(dbType.equalsIgnoreCase("ALTIBASE")){
				className = "Altibase.jdbc.driver.AltibaseDriver";
			}else{
				className = dbType;
			}
			
			Class.forName(className);
			connection = DriverManager.getConnection(dbUrl, dbUser, dbPasswd);  
		}catch(Exception ex){
			// Any failure, from loading the class or from connecting, is printed and null is
			// returned, so callers must test for null.
			ex.printStackTrace();
		}
		return connection;
	}
	
	public void printPrompt(Connection connection) throws SQLException{
		if(isQueryInputMode){
			// Continuation lines show a right-aligned number in 18 columns that counts up, so a
			// four-line statement shows the SQL prompt and then 2, 3, 4.
			System.out.format("%18d : ",commandLineCount);
			commandLineCount++;
		}else if(connection != null && !connection.isClosed()){
			System.out.print("[Connected   ] SQL > ");
		}else{
			System.out.print("[Disconnected] SQL > ");
		}
	}
	
	/**
	 * Show Menu
	 */
	private void showMenu(){
		System.out.println("+---------------------------------------------------------------------------------------------------------+");
		System.out.println("| E2F.DataBase.Management v0.9                                                                            |");
		System.out.println("|                                                                              Powered by Sample.Vendor   |");
		System.out.println("+---------------------------------------------------------------------------------------------------------+\n");
    }
	
	/**
	 * show Menu Help
	 */
	private void showHelp(){
		System.out.println("+---------------------------------------------------------------------------------------------------------+");
		System.out.println("| [Command]                                                                                               |");
		System.out.println("|     connect {DBMS|JDBCClass} {URL} {userid} {userpassword}                                              |");
		System.out.println("|     disconnect                                                                                          |");
		System.out.println("|     exit                                                                                                |");
		System.out.println("|     Some Queries                                                                                        |");
		System.out.println("+---------------------------------------------------------------------------------------------------------+\n");
    }
	
	private void clearInputStringBuffer(StringBuffer stringBuffer){
		// Resets both the text and the multi-line state, so the next prompt is the SQL prompt
		// again and numbering restarts at 2.
		stringBuffer.setLength(0);
		isQueryInputMode = false;
		commandLineCount = 2;
	}
}
