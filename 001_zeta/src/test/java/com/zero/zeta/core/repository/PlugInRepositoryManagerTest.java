package com.zero.zeta.core.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.util.Directory;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.SQLException;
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
		Files.copy (new File ("home/config/system/engine.xml").toPath (), new File (Directory.SYSTEM_CONFIG_DIRECTORY, "engine.xml").toPath ());
	}

	@After
	public void restore ()
	{
		shutdownDerby ();
		Directory.SYSTEM_CONFIG_DIRECTORY = configDirectory;
		Directory.REPOSITORY_DIRECTORY = repositoryDirectory;
		if (derbyHome == null) {
			System.clearProperty ("derby.system.home");
		}
		else {
			System.setProperty ("derby.system.home", derbyHome);
		}
		new EmbeddedDriver ();
	}

	@Test
	public void createsRepositoryAndListsPlugIns () throws Exception
	{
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

	private static void shutdownDerby ()
	{
		try {
			DriverManager.getConnection ("jdbc:derby:;shutdown=true");
		}
		catch (SQLException e) {
			// XJ015 : Derby 정지, 또는 기동 전
		}
	}
}
