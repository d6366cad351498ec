package com.zero.zeta.common.util.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** 폴더 아래 모든 .log 파일의 내용 */
	private static String logs(File folder) throws IOException {
		StringBuilder sb = new StringBuilder();
		try (Stream<Path> paths = Files.walk(folder.toPath())) {
			for (Path path : (Iterable<Path>) paths.filter(p -> p.toString().endsWith(".log"))::iterator) {
				sb.append(new String(Files.readAllBytes(path)));
			}
		}
		return sb.toString();
	}

	@Test
	public void businessAndMonitorLogsLandInTheirFolders() throws Exception {
		File business = new File(temp.getRoot(), "biz/app");
		File monitor = new File(temp.getRoot(), "mon");
		LogConfig config = new LogConfig();
		config.setLocation(business.getAbsolutePath());
		config.setMonitorLocation(monitor.getAbsolutePath());
		config.setLogPeriod("DAY");
		config.setLogFileLevel("MESSAGE");
		config.setLogConsoleLevel("ERROR");
		config.setLogDateFormat("yyyy-MM-dd HH:mm:ss");

		Logger logger = new Logger(config);
		logger.log("ORDER", 1, "hidden");
		logger.log("ORDER", 2, "received");
		logger.println("ORDER", 3, 42, 0);
		new Logger(config).monitorPrintln("ORDER", "watched");

		String text = logs(business);
		assertTrue(text, text.contains(" : ORDER : message : received"));
		assertTrue(text, text.endsWith(" : ORDER : notice : 42\n"));
		assertFalse(text, text.contains("hidden"));
		assertTrue(logs(monitor).endsWith(" : ORDER : Message : watched\n"));
	}

	@Test
	public void systemOutLoggerPrintsFromItsLevel() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		SystemOutLogger logger = SystemOutLogger.getInstance();
		System.setOut(new PrintStream(out, true));
		try {
			logger.setLevel(SystemOutLogger.ERROR);
			logger.info("quiet");
			logger.error("loud", new IllegalStateException("boom"));
		} finally {
			System.setOut(console);
			logger.setLevel(SystemOutLogger.DEBUG);
		}
		String text = out.toString();
		assertFalse(text, text.contains("quiet"));
		assertTrue(text, text.contains("[ERROR] : loud "));
		assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
	}
}
