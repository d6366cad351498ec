package com.zero.zeta.common.util.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the checker's main as a user would: in a folder holding config/service.properties
 * (Derby embedded plus Tomcat's naming) and config/boundary.properties, without server.home.
 */
public class ServicePropertiesCheckerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Derby in memory with create=true needs no files on disk. Every check must pass, since
	 * success prints nothing.
	 */
	private static final String SERVICE = "DBDRIVER=org.apache.derby.jdbc.EmbeddedDriver\n"
			+ "CONNSTRING=jdbc:derby:memory:zeta;create=true\nUSERID=zeta\nPASSWORD=zeta\n"
			+ "SERVERURL=file:///\nCONTEXT=org.apache.naming.java.javaURLContextFactory\n"
			+ "SERVERUSERID=zeta\nSERVERPASSWORD=zeta\nDBPOOL=java:comp/env/jdbc/zeta\n"
			+ "USER.MULTI_CONNECT=true\nIP.MULTI_CONNECT=false\nCHECK_INTERVAL=10\n"
			+ "COUNTRY=KR\nENCODING.OUT=UTF-8\nLOG.PERIOD=DAY\nLOG.FILE_LEVEL=INFO\nLOG.CONSOLE_LEVEL=DEBUG\n"
			+ "LOG.DATE_FORMAT=yyyy-MM-dd HH:mm:ss\nLOG.LOCATION=./log\n"
			+ "CM.ExportDirectory=./cm/export\nCM.ImportDirectory=./cm/import\nCM.TempDirectory=./cm/temp\n";

	/**
	 * Each list holds the allowed values of a service setting; COUNTRY, ENCODING.OUT, LOG.PERIOD
	 * and both log levels in SERVICE are all listed.
	 */
	private static final String BOUNDARY = "log.country=KR,US\njava.encoding=UTF-8,EUC-KR\n"
			+ "log.period=DAY,MONTH\nlog.level=DEBUG,INFO,WARN,ERROR\n";

	private String runChecker(String service) throws IOException, InterruptedException {
		return runChecker(service, BOUNDARY);
	}

	private String runChecker(String service, String boundary) throws IOException, InterruptedException {
		File config = folder.newFolder("config");
		// ISO-8859-1 is the encoding Properties.load(InputStream) reads.
		Files.write(new File(config, "service.properties").toPath(), service.getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(config, "boundary.properties").toPath(), boundary.getBytes(StandardCharsets.ISO_8859_1));
		// A separate JVM runs main with the temporary folder as working directory, so config/
		// resolves there; stderr is merged into the captured output.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), ServicePropertiesChecker.class.getName())
				.directory(folder.getRoot()).redirectErrorStream(true).start();
		// Output is read to its end before waitFor, so the child never blocks on a full pipe.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return output;
	}

	@Test
	public void goodPropertiesPassSilently() throws Exception {
		assertEquals("", runChecker(SERVICE));
	}

	@Test
	public void badPropertiesPrintTheFailingCheck() throws Exception {
		// "#" turns the CONNSTRING line into a comment, failing the DB check; YEAR is not in
		// DAY,MONTH, failing the Log check. Neither report may print "null".
		String output = runChecker(SERVICE.replace("CONNSTRING=", "#").replace("LOG.PERIOD=DAY", "LOG.PERIOD=YEAR"));

		assertTrue(output, output.contains("DB connection"));
		assertTrue(output, output.contains("Log"));
		assertTrue(output, !output.contains("null"));
	}

	@Test
	public void aDateFormatThatIsNoPatternIsReportedAsALogFailure() throws Exception {
		// 'f' is no pattern letter in Java's date format, so this must come out as a Log failure,
		// not a stack trace.
		String output = runChecker(SERVICE.replace("HH:mm:ss", "HH:mm:ss.fff"));

		assertTrue(output, output.contains("Log check failed"));
		assertTrue(output, !output.contains("Exception"));
	}

	@Test
	public void aSettingMissingFromBoundaryPropertiesIsReportedAsALogFailure() throws Exception {
		// With log.period gone, LOG.PERIOD has no list to be checked against.
		String output = runChecker(SERVICE, BOUNDARY.replace("log.period=DAY,MONTH\n", ""));

		assertTrue(output, output.contains("Log check failed"));
		assertTrue(output, !output.contains("Exception"));
	}
}
