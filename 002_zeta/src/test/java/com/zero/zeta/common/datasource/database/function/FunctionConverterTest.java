package com.zero.zeta.common.datasource.database.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zero.zeta.common.datasource.database.function.mssql.MSSQLFunction;
import com.zero.zeta.common.util.properties.ServiceProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * service.properties 의 DBTYPE 으로 고른 방언의 SQL 조각을 Derby 에서 실행한다.
 */
public class FunctionConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mssqlTrimIsSqlThatTrimsBothSides() throws Exception {
		// server.home is pointed at the temporary root, so service.properties has to sit in its
		// config folder. DBTYPE=MSSQL is what should make the converter pick the MSSQL dialect.
		File config = tmp.newFolder("config");
		Files.write(new File(config, "service.properties").toPath(), "DBTYPE=MSSQL\n".getBytes(StandardCharsets.UTF_8));
		// The old value is kept so the finally block can put it back. It may be null, in which
		// case the property is cleared instead.
		String serverHome = System.getProperty("server.home");
		FunctionCall f;
		try {
			System.setProperty("server.home", tmp.getRoot().getAbsolutePath());
			ServiceProperties.init();
			// The dialect is fixed when the converter is created, so f stays MSSQL after the
			// configuration is restored below.
			f = FunctionConverter.getInstance().createConverter();
		} finally {
			if (serverHome == null) {
				System.clearProperty("server.home");
			} else {
				System.setProperty("server.home", serverHome);
			}
			// This reloads the restored configuration so later tests do not read this test's
			// DBTYPE.
			ServiceProperties.init();
		}
		assertTrue(f instanceof MSSQLFunction);

		String url = "jdbc:derby:" + new File(tmp.getRoot(), "db").getAbsolutePath();
		try (Connection conn = DriverManager.getConnection(url + ";create=true")) {
			// Derby 에도 LTRIM, RTRIM 이 있다
			ResultSet rs = conn.createStatement().executeQuery("VALUES '[' || " + f.trim("  x  ") + " || ']'");
			assertTrue(rs.next());
			// The brackets show that spaces were removed on both sides, not only one.
			assertEquals("[x]", rs.getString(1));
		} finally {
			try {
				// This shuts down only the database in the temporary folder; Derby itself keeps
				// running.
				DriverManager.getConnection(url + ";shutdown=true");
			} catch (SQLException e) {
				// Derby 는 shutdown 을 SQLException 으로 알린다
			}
		}
	}
}
