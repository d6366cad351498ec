package com.zero.zeta.core.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.data.EventInfo;
import com.zero.zeta.common.util.Directory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Repository(Embedded Derby) 를 임시 폴더에 만들고 PlugIn 목록을 읽는다.
 */
public class PlugInRepositoryManagerTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder ();

	private String configDirectory = Directory.SYSTEM_CONFIG_DIRECTORY;

	private String repositoryDirectory = Directory.REPOSITORY_DIRECTORY;

	private String derbyHome = System.getProperty ("derby.system.home");

	@Before
	public void useTempHome () throws Exception
	{
		// Derby 는 기동할 때의 derby.system.home 을 쓰므로 새로 기동시킨다.
		shutdownDerby ();
		Directory.SYSTEM_CONFIG_DIRECTORY = temp.newFolder ("system").getPath ();
		Directory.REPOSITORY_DIRECTORY = temp.newFolder ("repository").getPath ();
		// The shipped engine.xml is copied so the managers read their settings from the temp
		// system folder.
		Files.copy (new File ("home/config/system/engine.xml").toPath (), new File (Directory.SYSTEM_CONFIG_DIRECTORY, "engine.xml").toPath ());
	}

	@After
	public void restore ()
	{
		shutdownDerby ();
		Directory.SYSTEM_CONFIG_DIRECTORY = configDirectory;
		Directory.REPOSITORY_DIRECTORY = repositoryDirectory;
		// The property may have been unset at first. Clearing it restores that state instead of
		// storing a value.
		if (derbyHome == null) {
			System.clearProperty ("derby.system.home");
		}
		else {
			System.setProperty ("derby.system.home", derbyHome);
		}
		// A full Derby shutdown deregisters the embedded driver. Creating one registers it again
		// for later tests.
		new EmbeddedDriver ();
	}

	@Test
	public void createsRepositoryAndListsPlugIns () throws Exception
	{
		// Creates database "zeta" under the temp repository. service.properties shows it landed
		// there.
		Connector.getConnectionWithCreateDatabase ("zeta", "zeta", "zeta").close ();
		assertTrue (new File (Directory.REPOSITORY_DIRECTORY, "zeta/service.properties").isFile ());

		PlugInRepositoryManager prm = PlugInRepositoryManager.getInstance ();
		assertEquals (0, prm.getPlugInList ().size ());

		DataInfo plugin = new DataInfo ();
		plugin.set ("plugInID", "echo-1.0");
		plugin.set ("plugInName", "echo");
		plugin.set ("version", "1.0");
		plugin.set ("mainClass", "sample.Echo");
		plugin.set ("plugInType", "STANDALONE");
		prm.setPlugIn (plugin);

		List list = prm.getPlugInList ();
		assertEquals (1, list.size ());
		assertEquals ("sample.Echo", ((DataInfo) list.get (0)).getString ("mainClass"));
		assertTrue (prm.getStandAlonePlugInHash ().containsKey ("echo"));
	}

	/**
	 * Event 를 저장하고 수행할 Event 로 꺼낸 뒤, 그 동안 만든 Statement 가 모두 닫혀 있다.
	 */
	@Test
	public void closesEventStatements () throws Exception
	{
		Connector.getConnectionWithCreateDatabase ("zeta", "zeta", "zeta").close ();
		EventRepositoryManager erm = EventRepositoryManager.getInstance ();
		erm.init ();
		Field field = EventRepositoryManager.class.getDeclaredField ("conn");
		field.setAccessible (true);
		Connection conn = (Connection) field.get (erm);
		List statements = new ArrayList ();
		// The proxy forwards every call to the real connection and records each Statement it
		// returns, so the test can check all of them are closed.
		field.set (erm, Proxy.newProxyInstance (getClass ().getClassLoader (), new Class[] { Connection.class }, (proxy, method, args) -> {
			Object result = method.invoke (conn, args);
			if (result instanceof Statement) {
				statements.add (result);
			}
			return result;
		}));

		EventInfo event = new EventInfo ();
		event.setEventId (7);
		event.setEventType (1);
		event.setEventName ("echo");
		event.setGenerator ("sample.Echo");
		event.setParameter ("");
		erm.setEvent (event);
		assertNotNull (erm.getEventForExecute (EventRepositoryManager.EVENT_STANDBY));
		// setEvent and getEventForExecute together are expected to create exactly three
		// statements.
		assertEquals (3, statements.size ());
		for (Object statement : statements) {
			assertTrue (statement.toString (), ((Statement) statement).isClosed ());
		}
	}

	/**
	 * Repository 에 접속하지 못하면 그 원인을 알린다.
	 */
	@Test
	public void reportsEventRepositoryConnectError () throws Exception
	{
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		System.setErr (new PrintStream (out, true));
		try {
			// No database was created in this test and Derby restarts with the empty temp home, so
			// init cannot find 'zeta'. The cause is printed to System.err.
			EventRepositoryManager.getInstance ().init ();
		}
		finally {
			System.setErr (err);
		}
		assertTrue (out.toString (), out.toString ().contains ("Database 'zeta' not found"));
	}

	private static void shutdownDerby ()
	{
		try {
			// An empty database name with shutdown=true stops the whole Derby system. The call
			// always ends in an SQLException.
			DriverManager.getConnection ("jdbc:derby:;shutdown=true");
		}
		catch (SQLException e) {
			// XJ015 : Derby 정지, 또는 기동 전
		}
	}
}
