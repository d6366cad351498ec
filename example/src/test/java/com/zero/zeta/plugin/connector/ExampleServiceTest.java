package com.zero.zeta.plugin.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zero.zeta.common.util.log.LogConfig;
import com.zero.zeta.common.util.log.Logger;
import com.zero.zeta.control.script.Script;
import com.zero.zeta.core.Resources;
import com.zero.zeta.core.control.StandAloneController;
import com.zero.zeta.example.InboxListener;
import com.zero.zeta.services.ServiceFactoryImpl;
import com.zero.zeta.services.information.StandAloneInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example plug-in's service run by the engine's own classes, from the shipped service and message
 * definitions: StandAloneParser, StandAloneController, Listener, ServiceInvoker, BusinessClassExecutor.
 */
public class ExampleServiceTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static File home;
	private static ClassLoader testLoader;
	/**
	 * One hour back, and each drop adds 1000 ms, so the dropped files get past, strictly
	 * increasing modification times in drop order.
	 */
	private static long stamp = System.currentTimeMillis() - 3600000;

	@BeforeClass
	public static void startService() throws Exception {
		home = temp.getRoot();
		// A relative path, so the tests must run with the example module as working directory.
		FileUtils.copyDirectory(new File("../001_zeta/home/message"), new File(home, "message"));
		FileUtils.copyDirectory(new File("../001_zeta/home/service"), new File(home, "service"));
		File system = new File(home, "config/system");
		system.mkdirs();
		Files.write(new File(system, "engine.xml").toPath(), ("<engine><system><repository><type>DERBY</type>"
				+ "<sid>zeta</sid><user>zeta</user><password>zeta</password><port>-1</port></repository></system></engine>")
				.getBytes(StandardCharsets.UTF_8));
		// the plug-in jar: its manifest only, the classes are on the test class path
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue("Application-Name", "example");
		attributes.putValue("Application-Version", "1.0");
		// The jar holds no classes, so this class must be on the test class path.
		attributes.putValue("Main-Class", "com.zero.zeta.example.InboxListener");
		attributes.putValue("Application-Type", "STANDALONE");
		new File(home, "plugin").mkdirs();
		new JarOutputStream(new FileOutputStream(new File(home, "plugin/example.jar")), manifest).close();
		// Set before any Resources call below, once the home is fully written.
		System.setProperty("app.home", home.getAbsolutePath());

		// Kept so stopService can put the thread's context class loader back once the services
		// stop.
		testLoader = Thread.currentThread().getContextClassLoader();
		Resources resources = Resources.getInstance();
		resources.getEngineDescription();
		resources.loadRepository();
		resources.loadPlugIn();
		resources.loadServiceMap();
		resources.loadMessageMap();
		resources.loadErrorLogger();
		StandAloneController.getInstance().loadServices();
		StandAloneController.getInstance().startAll();
		// Waits at most 100 x 100 ms = 10 s; it does not fail here if the service never appears,
		// the tests do.
		for (int i = 0; i < 100 && StandAloneController.getInstance().getEngagedService("ExampleService") == null; i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stopService() throws Exception {
		StandAloneController.getInstance().stopAll();
		Thread.currentThread().setContextClassLoader(testLoader);
	}

	/**
	 * The service definition's folders are built on ${HOME_DIRECTORY}; each dropped file is written
	 * into the outbox as XML by the default route, then moved to done. The file name of a message stays out of the
	 * service's variables.
	 */
	@Test
	public void exportsEachInboxFileAndCommitsIt() throws Exception {
		Map variables = ((StandAloneInfo) ServiceFactoryImpl.getInstance().getService("ExampleService")).getVariableMap();
		// Both sides go through File so the separators compare alike.
		assertEquals(new File(home, "export/inbox").getPath(), new File((String) variables.get("INBOX")).getPath());

		drop("a.dat", order("ORDER", 42));
		waitFor("export/done/a.dat");
		assertEquals("<CODE><![CDATA[ORDER]]></CODE><AMOUNT><![CDATA[42]]></AMOUNT>", body("export/outbox/a.dat.xml"));
		assertFalse(new File(home, "export/inbox/a.dat").exists());
		assertNull(variables.get("fileName"));
	}

	/**
	 * The &lt;if&gt; rule calls its script only for a message whose CODE is its value; the default rule runs for both.
	 */
	@Test
	public void routesByTheFieldValue() throws Exception {
		// Only the script of the URGENT rule creates this file.
		File flag = new File(home, "export/urgent.flag");
		drop("plain.dat", order("PLAIN", 1));
		waitFor("export/done/plain.dat");
		assertFalse(flag.exists());

		drop("urgent.dat", order("URGENT", 2));
		waitFor("export/done/urgent.dat");
		assertTrue(flag.exists());
		assertEquals("<CODE><![CDATA[URGENT]]></CODE><AMOUNT><![CDATA[2]]></AMOUNT>", body("export/outbox/urgent.dat.xml"));
	}

	/**
	 * A file that fails to parse is rolled back into the error folder at once, and the next file is committed
	 * on its own.
	 */
	@Test
	public void rollsBackAFailedMessageAndCommitsTheNext() throws Exception {
		// 3 bytes against the 14-byte record, so parsing fails.
		drop("broken.dat", "ORD".getBytes(StandardCharsets.US_ASCII));
		drop("next.dat", order("ORDER", 3));
		waitFor("export/error/broken.dat");
		waitFor("export/done/next.dat");
		assertFalse(new File(home, "export/outbox/broken.dat.xml").exists());
		assertTrue(new File(home, "export/outbox/next.dat.xml").exists());
	}

	/**
	 * setInputData(byte[]) parses into a new AcceptedObject; getOutputData applies the output message's policy
	 * (here to an object without output message).
	 */
	@Test
	public void bindsDataAndAppliesTheOutputPolicy() throws Exception {
		Listener listener = new InboxListener();
		listener.inputMessageType = "MESSAGE.FIXED";
		listener.inputMessageObject = Resources.getInstance().getMessageMap().getMessageSet("EXAMPLE.ORDER");
		// The amount 5 is read back from its 4 big-endian bytes as the text "5".
		assertEquals("5", listener.setInputData(order("ORDER", 5)).getInputMessage().getChildText("AMOUNT"));

		LogConfig config = new LogConfig();
		config.setLocation(new File(home, "log/policy").getAbsolutePath());
		config.setLogPeriod("DAY");
		config.setLogDateFormat("yyyy-MM-dd HH:mm:ss");
		config.setLogFileLevel("1");
		config.setLogConsoleLevel("5");
		listener.businessLogger = new Logger(config);
		listener.outputMessageType = "MESSAGE.FIXED";
		listener.outputMessageParsingErrorPolicy = "Ignore";
		assertNull(listener.getOutputData(new AcceptedObject()));
		// Reads the first file found under log/policy, so that folder must get only this logger's
		// file.
		String log = new String(Files.readAllBytes(FileUtils.listFiles(new File(home, "log/policy"), null, true)
				.iterator().next().toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("ParsingException"));
		assertFalse(log, log.contains("Message Error."));
	}

	/**
	 * An object whose output message is not set yet is cloned; an accept check on a variable that is not in the
	 * map is false.
	 */
	@Test
	public void clonesWithoutOutputMessageAndRejectsAMissingVariable() throws Exception {
		Listener listener = new InboxListener();
		listener.inputMessageType = "MESSAGE.FIXED";
		listener.inputMessageObject = Resources.getInstance().getMessageMap().getMessageSet("EXAMPLE.ORDER");
		AcceptedObject object = listener.setInputData(order("ORDER", 5));
		assertNull(object.clone().getOutputMessage());
		assertFalse(object.isAccept("variableMap.NONE", "ORDER", new HashMap()));
	}

	/**
	 * A stopped service leaves the pool, and a start runs it again.
	 */
	@Test
	public void startsAStoppedServiceAgain() throws Exception {
		StandAloneController controller = StandAloneController.getInstance();
		// The controller reports whether the stop succeeded.
		assertTrue(controller.stop("ExampleService"));
		assertNull(controller.getEngagedService("ExampleService"));
		assertTrue(controller.start("ExampleService"));
		drop("again.dat", order("ORDER", 7));
		waitFor("export/done/again.dat");
		assertTrue(new File(home, "export/outbox/again.dat.xml").exists());
	}

	/**
	 * A script that writes much to its error stream runs to its end.
	 */
	@Test(timeout = 30000)
	public void runsAScriptThatWritesMuchToItsErrorStream() throws Exception {
		File sh = new File(home, "noisy.sh");
		File flag = new File(home, "noisy.flag");
		// 200 lines of 1000 bytes (999 'e' plus newline) = 200,000 bytes on stderr, more than an
		// OS pipe buffer holds, so the script ends only if that stream is read; the flag is
		// touched after that.
		Files.write(sh.toPath(), ("#!/bin/sh\nyes " + "e".repeat(999) + " | head -n 200 >&2\ntouch " + flag + "\n")
				.getBytes(StandardCharsets.US_ASCII));
		sh.setExecutable(true);
		Script script = new Script();
		script.setScript(sh.getPath());
		script.execute();
		assertTrue(flag.exists());
	}

	/**
	 * Fixed record of 14 bytes: the code in ASCII, padded with spaces to 10 bytes, then the amount
	 * as a 4-byte big-endian int; order("ORDER", 42) gives "ORDER     " then 00 00 00 2A. A code
	 * over 10 bytes does not fit.
	 */
	private static byte[] order(String code, int amount) {
		byte[] data = new byte[14];
		byte[] c = code.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(c, 0, data, 0, c.length);
		for (int i = c.length; i < 10; i++) {
			data[i] = ' ';
		}
		data[10] = (byte) (amount >> 24);
		data[11] = (byte) (amount >> 16);
		data[12] = (byte) (amount >> 8);
		data[13] = (byte) amount;
		return data;
	}

	private static String body(String path) throws Exception {
		String xml = new String(Files.readAllBytes(waitFor(path).toPath()), StandardCharsets.UTF_8);
		// 7 is the length of "<ORDER>"; all whitespace is removed, inside the values too.
		return xml.substring(xml.indexOf("<ORDER>") + 7, xml.indexOf("</ORDER>")).replaceAll("\\s", "");
	}

	private static void drop(String name, byte[] data) throws Exception {
		// Written beside the inbox and moved in by rename, so the listener never sees a
		// half-written file.
		File part = new File(home, name + ".part");
		Files.write(part.toPath(), data);
		part.setLastModified(stamp += 1000);
		part.renameTo(new File(home, "export/inbox/" + name));
	}

	/**
	 * Polls up to 10 s, then fails with the path as message.
	 */
	private static File waitFor(String path) throws InterruptedException {
		File file = new File(home, path);
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(path, file.exists());
		return file;
	}
}
