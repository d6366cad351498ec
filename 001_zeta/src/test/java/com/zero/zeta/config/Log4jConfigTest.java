package com.zero.zeta.config;

import static org.junit.Assert.assertNotNull;

import com.zero.zeta.common.util.Directory;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.apache.log4j.Appender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Log4jConfigTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder ();

	/**
	 * config/endorsed 에도 ClassPath 에도 log4j.xml 이 없으면 ClassPath 의 log4j.properties 를 읽는다.
	 */
	@Test
	public void fallsBackToClassPathProperties () throws Exception
	{
		File classes = temp.newFolder ("classes");
		Files.write (new File (classes, "log4j.properties").toPath (),
				"log4j.rootLogger=INFO, FALLBACK\nlog4j.appender.FALLBACK=org.apache.log4j.varia.NullAppender\n".getBytes ());
		assertNotNull (configure (classes, "FALLBACK"));
	}

	/**
	 * config/endorsed 에 설정 파일이 없고 ClassPath 에 log4j.xml 이 있으면 그 XML 을 읽는다.
	 */
	@Test
	public void readsClassPathXml () throws Exception
	{
		File classes = temp.newFolder ("classes");
		Files.write (new File (classes, "log4j.xml").toPath (), ("<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">"
				+ "<appender name=\"XML\" class=\"org.apache.log4j.varia.NullAppender\"/>"
				+ "<root><appender-ref ref=\"XML\"/></root></log4j:configuration>").getBytes ());
		assertNotNull (configure (classes, "XML"));
	}

	/**
	 * 빈 config/endorsed 와 classes 만의 ClassPath 로 설정하고, root logger 의 appender 를 돌려준다.
	 */
	private Appender configure (File classes, String appender) throws Exception
	{
		String endorsedDirectory = Directory.ENDORSED_CONFIG_DIRECTORY;
		ClassLoader loader = Thread.currentThread ().getContextClassLoader ();
		// Drops appenders left by earlier configuration so the appender looked up afterwards can
		// only come from this call.
		LogManager.resetConfiguration ();
		// A fresh, empty endorsed folder, so that no endorsed file is found and the class path
		// files are what gets read.
		Directory.ENDORSED_CONFIG_DIRECTORY = temp.newFolder ("endorsed").getPath ();
		// The null parent keeps the test's own class path hidden, so only the files written into
		// classes are visible.
		Thread.currentThread ().setContextClassLoader (new URLClassLoader (new URL[] { classes.toURI ().toURL () }, null));
		try {
			Log4jConfig.setProperties ();
			return Logger.getRootLogger ().getAppender (appender);
		}
		finally {
			// Restores the loader, the directory and an empty log4j setup even when the call
			// throws, so later tests see none of this.
			Thread.currentThread ().setContextClassLoader (loader);
			Directory.ENDORSED_CONFIG_DIRECTORY = endorsedDirectory;
			LogManager.resetConfiguration ();
		}
	}
}
