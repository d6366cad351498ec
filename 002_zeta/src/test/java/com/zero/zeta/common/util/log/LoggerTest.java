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
		// Files.walk also reads subfolders, wherever the Logger puts its files below the folder.
		try (Stream<Path> paths = Files.walk(folder.toPath())) {
			for (Path path : (Iterable<Path>) paths.filter(p -> p.toString().endsWith(".log"))::iterator) {
				sb.append(new String(Files.readAllBytes(path)));
			}
		}
		return sb.toString();
	}

	private static LogConfig config(File business, File monitor) {
		LogConfig config = new LogConfig();
		config.setLocation(business.getAbsolutePath());
		config.setMonitorLocation(monitor.getAbsolutePath());
		config.setLogPeriod("DAY");
		// At file level MESSAGE the asserts below show level 1 is dropped, and levels 2 and 3 are
		// written as "message" and "notice".
		config.setLogFileLevel("MESSAGE");
		config.setLogConsoleLevel("ERROR");
		config.setLogDateFormat("yyyy-MM-dd HH:mm:ss");
		return config;
	}

	@Test
	public void businessAndMonitorLogsLandInTheirFolders() throws Exception {
		File business = new File(temp.getRoot(), "biz/app");
		File monitor = new File(temp.getRoot(), "mon");

		// 한 Logger 가 업무 로그와 모니터 로그를 섞어 쓴다
		Logger logger = new Logger(config(business, monitor));
		logger.log("ORDER", 1, "hidden");
		logger.log("ORDER", 2, "received");
		// Monitor lines go only under the monitor folder, written with "Message" capitalized.
		logger.monitorPrintln("ORDER", "watched");
		logger.println("ORDER", 3, 42, 0);

		String text = logs(business);
		assertTrue(text, text.contains(" : ORDER : message : received"));
		assertTrue(text, text.endsWith(" : ORDER : notice : 42\n"));
		assertFalse(text, text.contains("hidden"));
		assertFalse(text, text.contains("watched"));
		assertTrue(logs(monitor).endsWith(" : ORDER : Message : watched\n"));
	}

	@Test
	public void aLogFileThatCouldNotBeOpenedIsOpenedOnTheNextLine() throws Exception {
		// 폴더가 있어야 할 자리에 파일이 있어 로그 파일을 열 수 없다
		File business = temp.newFile("biz");
		File monitor = temp.newFile("mon");
		Logger logger = new Logger(config(new File(business, "app"), new File(monitor, "watch")));
		logger.log("ORDER", 2, "lost");
		logger.monitorPrintln("ORDER", "lost");
		// With the blocking files gone, the next line opens its log file again; the lost lines are
		// not written late.
		assertTrue(business.delete() && monitor.delete());
		logger.log("ORDER", 2, "kept");
		logger.monitorPrintln("ORDER", "kept");
		String text = logs(business);
		assertTrue(text, text.endsWith(" : ORDER : message : kept\n"));
		assertFalse(text, text.contains("lost"));
		text = logs(monitor);
		assertTrue(text, text.endsWith(" : ORDER : Message : kept\n"));
		assertFalse(text, text.contains("lost"));
	}

	@Test
	public void systemOutLoggerPrintsFromItsLevel() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		SystemOutLogger logger = SystemOutLogger.getInstance();
		// System.out is replaced after getInstance, so the captured text shows the logger looks up
		// System.out when it prints.
		System.setOut(new PrintStream(out, true));
		try {
			logger.setLevel(SystemOutLogger.ERROR);
			logger.info("quiet");
			logger.error("loud", new IllegalStateException("boom"));
		} finally {
			System.setOut(console);
			// The instance is shared, so its level is reset for other tests.
			logger.setLevel(SystemOutLogger.DEBUG);
		}
		String text = out.toString();
		assertFalse(text, text.contains("quiet"));
		assertTrue(text, text.contains("[ERROR] : loud "));
		assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
	}
}
