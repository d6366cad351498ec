package com.zero.zeta.common.datasource.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DBCommander, DriverVersionCheck, SmartQueryStatement 를 Derby 에 대고 실행하여 출력을 확인한다.
 */
public class ConsoleProgramsTest {

	/**
	 * Embedded Derby runs inside the test JVM, and each test gets a new database in its own
	 * temporary folder.
	 */
	private static final String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String dbUrl;

	private PrintStream out;

	private InputStream in;

	private ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUp() {
		dbUrl = "jdbc:derby:" + new File(tmp.getRoot(), "db").getAbsolutePath();
		// The programs read System.in and write System.out. Both are saved here and restored in
		// tearDown so later tests use the real streams.
		out = System.out;
		in = System.in;
		// Autoflush makes every println reach printed before the assertions read it.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void tearDown() {
		System.setOut(out);
		System.setIn(in);
		try {
			// Shutting the database down releases Derby's hold on its files before the temporary
			// folder is deleted.
			DriverManager.getConnection(dbUrl + ";shutdown=true");
		} catch (SQLException e) {
			// Derby 는 shutdown 을 SQLException 으로 알린다
		}
	}

	@Test
	public void dbCommanderRunsPipedSqlSession() {
		// The create statement spans two lines, so a statement ends at ';' and not at a line
		// break. 'a;b' checks that a quoted ';' does not split the statement. 3000000000 exceeds
		// the int range, and X'CAFE' is expected back as lower-case hex.
		System.setIn(new ByteArrayInputStream(("connect " + DRIVER + " " + dbUrl + ";create=true zeta zeta\n"
				+ "create table t (id bigint, amount numeric(10,2),\n"
				+ "  data char(2) for bit data);\n"
				+ "y\n"
				+ "insert into t values (3000000000, 12.34, X'CAFE');\n"
				+ "select id, amount, data from t;\n"
				+ "select 'a;b' from t;\n"
				+ "exit\n").getBytes(StandardCharsets.UTF_8)));

		new DBCommander().start(new String[0]);

		String text = printed.toString();
		assertTrue(text, text.contains("Get Connection Successfully"));
		assertTrue(text, text.contains("Execute Query Complete."));
		assertTrue(text, text.contains("Total 1Row(s) are inserted."));
		assertTrue(text, text.contains("|3000000000"));
		assertTrue(text, text.contains("|12.34"));
		assertTrue(text, text.contains("|cafe"));
		assertTrue(text, text.contains("Total 1 Row(s) are selected."));
		assertTrue(text, text.contains("|a;b|"));
		assertTrue(text, text.contains("DB Commander Terminated."));
	}

	/**
	 * The timeout makes a read that blocks fail the test instead of stalling the build.
	 */
	@Test(timeout = 60000)
	public void dbCommanderShowsClobColumn() {
		System.setIn(new ByteArrayInputStream(("connect " + DRIVER + " " + dbUrl + ";create=true zeta zeta\n"
				+ "create table c (note clob);\n"
				+ "y\n"
				+ "insert into c values ('clob text');\n"
				+ "select note from c;\n"
				+ "exit\n").getBytes(StandardCharsets.UTF_8)));

		new DBCommander().start(new String[0]);

		String text = printed.toString();
		// The trailing space is column padding after the value.
		assertTrue(text, text.contains("|clob text "));
		assertTrue(text, text.contains("Total 1 Row(s) are selected."));
	}

	@Test
	public void dbCommanderReportsNoSuccessForAFailedConnect() {
		// Without ;create=true a missing database is not created, so connect fails and the prompt
		// stays disconnected.
		System.setIn(new ByteArrayInputStream(("connect " + DRIVER + " jdbc:derby:nosuchdb zeta zeta\nexit\n").getBytes(StandardCharsets.UTF_8)));

		new DBCommander().start(new String[0]);

		String text = printed.toString();
		assertFalse(text, text.contains("Get Connection Successfully"));
		assertTrue(text, text.contains("[Disconnected] SQL > "));
	}

	@Test
	public void driverVersionCheckPrintsDerbyVersion() {
		DriverVersionCheck.main(new String[] { DRIVER, dbUrl + ";create=true", "zeta", "zeta" });

		String text = printed.toString();
		assertTrue(text, text.contains("Product Name :Apache Derby"));
		assertTrue(text, text.contains("Driver Name :Apache Derby Embedded JDBC Driver"));
	}

	@Test
	public void smartQueryStatementPrintsQueriesOfSchemaTables() throws Exception {
		try (Connection conn = DriverManager.getConnection(dbUrl + ";create=true", "zeta", "zeta"); Statement stmt = conn.createStatement()) {
			stmt.execute("CREATE TABLE ITEM (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20))");
		}

		// Derby's default schema is the user name in upper case, so ITEM created as zeta lives in
		// ZETA.
		SmartQueryStatement.main(new String[] { DRIVER, dbUrl, "zeta", "zeta", "ZETA" });

		String text = printed.toString();
		// The primary key is printed as a separate clause, not on the column.
		assertTrue(text, text.contains("CREATE TABLE ITEM (ID INTEGER NOT NULL, NAME VARCHAR(20), PRIMARY KEY (ID))"));
		assertTrue(text, text.contains("SELECT ID, NAME FROM ITEM WHERE ${WHERE_KEY}"));
		assertTrue(text, text.contains("INSERT INTO ITEM (ID, NAME) VALUES (?, ?)"));
		assertTrue(text, text.contains("UPDATE ITEM SET NAME = ? WHERE ${PRIMARY_KEY} = ?"));
		assertTrue(text, text.contains("DELETE FROM ITEM WHERE ${PRIMARY_KEY} = ?"));
		assertTrue(text, text.contains("DROP TABLE ITEM"));
	}
}
