package com.zero.zeta.common.datasource.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zero.zeta.common.util.properties.ServiceProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tomcat 의 JVM 내 JNDI (org.apache.naming) 에 Derby DataSource 를 등록하고 Connection 을 얻는다.
 * service.properties 는 server.home 의 config 에서 읽는다.
 */
public class JndiConnectionTest {

	/**
	 * These system properties are changed by setUp, so they are saved before and restored after
	 * every test.
	 */
	private static final String[] PROPERTIES = { "server.home", Context.INITIAL_CONTEXT_FACTORY, Context.URL_PKG_PREFIXES };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Properties saved = new Properties();

	private String dbPath;

	@Before
	public void setUp() throws Exception {
		dbPath = new File(tmp.getRoot(), "db").getAbsolutePath();
		File config = tmp.newFolder("config");
		// DBPOOL names the same pool the test binds below, which the no-argument getConnection is
		// checked against. DSINFO is the deploy folder where the JBoss files are written.
		write(new File(config, "service.properties"), "CONTEXT=org.apache.naming.java.javaURLContextFactory\nSERVERURL=local\n"
				+ "DBPOOL=jdbc/zetaTestDS\nDSINFO=" + tmp.newFolder("deploy").getAbsolutePath() + "\n");
		for (String name : PROPERTIES) {
			if (System.getProperty(name) != null) {
				saved.setProperty(name, System.getProperty(name));
			}
		}
		// This must run after the loop above, or the saved values would be this test's own.
		System.setProperty("server.home", tmp.getRoot().getAbsolutePath());
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
		// This must come after server.home is set, so the temporary config is read.
		ServiceProperties.init();
	}

	@After
	public void tearDown() {
		for (String name : PROPERTIES) {
			if (saved.containsKey(name)) {
				System.setProperty(name, saved.getProperty(name));
			} else {
				System.clearProperty(name);
			}
		}
		// This reloads the configuration from the restored properties.
		ServiceProperties.init();
		try {
			// Both tests may have booted the database, so it is shut down after each one. An
			// exception is swallowed even when the database was never booted.
			DriverManager.getConnection("jdbc:derby:" + dbPath + ";shutdown=true");
		} catch (SQLException e) {
			// Derby 는 shutdown 을 SQLException 으로 알린다
		}
	}

	@Test
	public void connectionsFromDataSourceBoundInTomcatNaming() throws Exception {
		EmbeddedDataSource ds = new EmbeddedDataSource();
		ds.setDatabaseName(dbPath);
		ds.setCreateDatabase("create");
		// createSubcontext fails if "jdbc" already exists, so the finally block removes it for the
		// next test.
		Context jdbc = new InitialContext().createSubcontext("jdbc");
		jdbc.bind("zetaTestDS", ds);
		try {
			assertWorks(ConnectionManager.getConnection("jdbc/zetaTestDS"));
			assertWorks(JDBCManager.getTXConnection("jdbc/zetaTestDS"));
			assertWorks(ConnectionManager.getConnection());
			assertWorks(DBConnector.getDBConnection("jdbc/zetaTestDS"));
		} finally {
			// The binding is removed first because a JNDI context that is not empty cannot be
			// destroyed.
			jdbc.unbind("zetaTestDS");
			new InitialContext().destroySubcontext("jdbc");
		}
	}

	@Test
	public void jbossDataSourceFilesGiveUrlsWhateverTheElementOrder() throws Exception {
		write(new File(tmp.getRoot(), "config/jbossXAConfig.properties"), "com.microsoft.sqlserver.jdbc.SQLServerXADataSource=com.microsoft.jdbc.sqlserver.SQLServerDriver\n");
		// DatabaseName comes before ServerName here, yet the URL must still come out server-first.
		// Port 1433 is not in the file; the parser adds it.
		write(new File(tmp.getRoot(), "deploy/mssql-xa-ds.xml"), "<datasources><xa-datasource><jndi-name>MSSQLXADS</jndi-name>"
				+ "<xa-datasource-class>com.microsoft.sqlserver.jdbc.SQLServerXADataSource</xa-datasource-class>"
				+ "<xa-datasource-property name='DatabaseName'>zeta</xa-datasource-property>"
				+ "<xa-datasource-property name='ServerName'>dbhost</xa-datasource-property>"
				+ "<user-name>sa</user-name><password>pw</password></xa-datasource></datasources>");
		write(new File(tmp.getRoot(), "deploy/derby-ds.xml"), "<datasources><local-tx-datasource><jndi-name>ZetaDS</jndi-name>"
				+ "<connection-url>jdbc:derby:" + dbPath + ";create=true</connection-url>"
				+ "<driver-class>org.apache.derby.jdbc.EmbeddedDriver</driver-class>"
				+ "<user-name>zeta</user-name><password>zeta</password></local-tx-datasource></datasources>");

		Vector infos = new DataSourceXML_Parser().resultParse();

		// The two files in deploy give exactly two entries.
		assertEquals(2, infos.size());
		for (Object o : infos) {
			DataSourceInfo info = (DataSourceInfo) o;
			// JNDI names come back with the "java:/" prefix.
			if ("java:/MSSQLXADS".equals(info.getJNDIName())) {
				assertEquals("jdbc:microsoft:sqlserver://dbhost:1433;DatabaseName=zeta", info.getURL());
				assertEquals("com.microsoft.jdbc.sqlserver.SQLServerDriver", info.getDriver());
			} else {
				assertEquals("java:/ZetaDS", info.getJNDIName());
				// The Derby entry is checked only by connecting; create=true in its URL makes the
				// database.
				assertWorks(ConnectionManager.getThinConnection(info.getDriver(), info.getURL(), info.getUser(), info.getPassword()));
			}
		}
	}

	/**
	 * The connection is closed in finally so a failed assertion does not leave it open.
	 */
	private static void assertWorks(Connection conn) throws SQLException {
		try {
			ResultSet rs = conn.createStatement().executeQuery("VALUES 1");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		} finally {
			conn.close();
		}
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
