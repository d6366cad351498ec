package com.zero.zeta.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 배포되는 home 의 사본으로 Engine 을 별도 JVM 에서 기동(startup)하고, manager 로 접속한 뒤 TERM 으로 종료시킨다.
 */
public class EngineTest
{
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder ();

	private static File home;

	private static int repositoryPort, webPort, tunnelPort;

	private static Process engine;

	private static File log;

	@BeforeClass
	public static void startup () throws Exception
	{
		home = temp.newFolder ("home");
		// The engine runs against this copy (app.home and the working directory), so the edits
		// below touch only the copy.
		for (String part : new String[] { "config", "conf", "apps" }) {
			copy (new File ("home", part).toPath (), new File (home, part).toPath ());
		}
		// Swaps the fixed ports in the shipped config for free ones, so the run does not depend on
		// those ports being unused.
		repositoryPort = freePort ();
		webPort = freePort ();
		tunnelPort = freePort ();
		// The replacement is a literal text match. If the shipped file's wording changes, nothing
		// is replaced and the fixed port stays.
		replace ("config/system/engine.xml", "<port>9711</port>", "<port>" + repositoryPort + "</port>");
		replace ("config/system/webServer.xml", "\"9780\"", "\"" + webPort + "\"");
		replace ("config/system/webServer.xml", "\"9781\"", "\"" + tunnelPort + "\"");

		log = temp.newFile ("engine.log");
		// Output goes to a file so output() can reread the whole log at any time while the process
		// keeps writing. stderr is merged in by java().
		engine = java ("startup").redirectOutput (log).start ();
		// Polls for up to 60 s and stops early if the process dies. The assertion below then shows
		// the log.
		long limit = System.currentTimeMillis () + 60000;
		while (!output ().contains (" - Z.E.T.A Engine Startup Complete. -") && engine.isAlive () && System.currentTimeMillis () < limit) {
			Thread.sleep (100);
		}
		assertTrue (output (), output ().contains (" - Z.E.T.A Engine Startup Complete. -"));
	}

	@AfterClass
	public static void shutdown () throws Exception
	{
		// engine is still null when startup failed before the process started, so there is nothing
		// to stop.
		if (engine == null) {
			return;
		}
		// destroy sends a termination signal, so the shutdown hooks run. The checks below look
		// only at text after the hook message.
		engine.destroy ();
		assertTrue (engine.waitFor (30, TimeUnit.SECONDS));
		String output = output ();
		assertTrue (output, output.contains ("Shutdown Hooking on Exit."));
		String shutdown = output.substring (output.indexOf ("Shutdown Hooking on Exit."));
		assertTrue (output, shutdown.matches ("(?s).*Apache Derby Network Server - [^\n]* shutdown.*"));
		assertTrue (output, shutdown.contains ("Web Server Shutdown."));
	}

	@Test
	public void startupServesRepositoryAndWebApps () throws Exception
	{
		String output = output ();
		assertTrue (output, output.contains (" Z.E.T.A Integration Engine [Version 1.0]"));
		assertTrue (output.contains ("Repository Status : OK"));
		assertTrue (output.contains ("PlugIn Status : OK"));

		// Reaches the repository through the Derby network server on repositoryPort. A fresh copy
		// holds no plugins, so the count is 0.
		assertEquals ("0", queryOverNetwork ("zeta", "SELECT COUNT(*) FROM pluginRepository"));

		String index = new String (Files.readAllBytes (new File (home, "apps/ROOT/index.html").toPath ()), StandardCharsets.UTF_8);
		// The same index.html must come back both directly and through the tunnel port.
		assertEquals (index, get (webPort));
		assertEquals (index, get (tunnelPort));
	}

	@Test
	public void startupLoadsDataSourceAndQuery () throws Exception
	{
		String output = output ();
		assertTrue (output, output.contains ("DataSource [local] Connection Success."));
		assertTrue (output.contains ("query.xml] Loaded."));
		// the data source created its database under the home's repository
		assertTrue (Integer.parseInt (queryOverNetwork ("local", "SELECT COUNT(*) FROM SYS.SYSTABLES")) > 0);
	}

	@Test
	public void managerRunsStatementsOnRepository () throws Exception
	{
		String text = manager ("CREATE TABLE memo (id INT);\nSELECT * FROM pluginRepository;\nEXIT\n");
		assertTrue (text, text.contains ("Connect [jdbc:derby://localhost:" + repositoryPort + "/zeta] Success."));
		assertTrue (text, text.contains ("ZETA> Execute Query Complete."));
		assertTrue (text, text.contains ("|PLUGINID") && text.contains (" Total 0 Row(s) are selected."));
		assertTrue (text, text.contains ("Z.E.T.A System Terminated."));
	}

	@Test (timeout = 60000)
	public void managerShowsBigintAndNumericColumns () throws Exception
	{
		String text = manager ("CREATE TABLE big (id BIGINT, amount NUMERIC(12,2), note CLOB);\nINSERT INTO big VALUES (3000000000, 12.5, 'memo');\nSELECT * FROM big;\nEXIT\n");
		assertTrue (text, text.contains ("|3000000000") && text.contains ("|12.50") && text.contains ("|memo "));
	}

	@Test
	public void managerJoinsAStatementTypedOverSeveralLines () throws Exception
	{
		// One statement spans several lines and has a ';' inside quotes, and it must still run as
		// a single statement.
		String text = manager ("CREATE TABLE word (id INT, note VARCHAR(9));\nINSERT INTO word\nVALUES (7, 'a;b');\nSELECT id, note FROM\nword;\nEXIT\n");
		assertTrue (text, text.contains ("|7") && text.contains (" Total 1 Row(s) are selected."));
		assertTrue (text, text.contains ("|a;b"));
	}

	/**
	 * shutdown 을 인자로 준 새 Engine 은 기동한 것이 없으므로 오류 없이 끝난다.
	 */
	@Test
	public void shutdownArgumentEndsWithoutError () throws Exception
	{
		Process shutdown = java ("shutdown").start ();
		// All output is read before waitFor, so the child never blocks on a full pipe.
		String text = new String (shutdown.getInputStream ().readAllBytes ());
		assertTrue (shutdown.waitFor (30, TimeUnit.SECONDS));
		assertEquals (text, 0, shutdown.exitValue ());
	}

	private static String manager (String input) throws Exception
	{
		Process manager = java ("manager").start ();
		// Closing stdin gives the manager end of input after EXIT.
		try (OutputStream in = manager.getOutputStream ()) {
			in.write (input.getBytes ());
		}
		String text = new String (manager.getInputStream ().readAllBytes ());
		assertTrue (manager.waitFor (30, TimeUnit.SECONDS));
		return text;
	}

	private static ProcessBuilder java (String command)
	{
		// The child gets the test's class path, the copy as app.home and working directory, and
		// merged stderr. The --add-opens flags open those packages to reflective access from class
		// path code.
		return new ProcessBuilder (System.getProperty ("java.home") + File.separator + "bin" + File.separator + "java",
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
				"--add-opens", "java.rmi/sun.rmi.transport=ALL-UNNAMED", "-Dapp.home=" + home.getPath (),
				"-cp", System.getProperty ("java.class.path"), Engine.class.getName (), command)
				.directory (home).redirectErrorStream (true);
	}

	private static String queryOverNetwork (String database, String query) throws Exception
	{
		try (Connection conn = DriverManager.getConnection ("jdbc:derby://127.0.0.1:" + repositoryPort + "/" + database, "zeta", "zeta");
				ResultSet rs = conn.createStatement ().executeQuery (query)) {
			// Expects at least one row and returns its first column as text.
			rs.next ();
			return rs.getString (1);
		}
	}

	private static String get (int port) throws IOException
	{
		try (InputStream in = new URL ("http://127.0.0.1:" + port + "/").openStream ()) {
			return new String (in.readAllBytes (), StandardCharsets.UTF_8);
		}
	}

	private static String output () throws IOException
	{
		return new String (Files.readAllBytes (log.toPath ()));
	}

	private static int freePort () throws IOException
	{
		try (ServerSocket socket = new ServerSocket (0)) {
			return socket.getLocalPort ();
		}
	}

	private static void replace (String file, String from, String to) throws IOException
	{
		Path path = new File (home, file).toPath ();
		Files.write (path, new String (Files.readAllBytes (path), StandardCharsets.UTF_8).replace (from, to).getBytes (StandardCharsets.UTF_8));
	}

	private static void copy (Path from, Path to) throws IOException
	{
		try (Stream<Path> files = Files.walk (from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Files.walk yields the root first, so each directory is copied (created empty)
				// before the files inside it.
				Files.copy (file, to.resolve (from.relativize (file).toString ()));
			}
		}
	}
}
