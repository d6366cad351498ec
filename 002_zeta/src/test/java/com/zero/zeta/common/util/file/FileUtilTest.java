package com.zero.zeta.common.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void moveDirectoryKeepsTheSourceWhenAFileCannotBeCopied() throws Exception {
		File source = folder.newFolder("source");
		Files.write(new File(source, "a.txt").toPath(), "kept".getBytes());
		File target = folder.newFolder("target");
		// A directory named a.txt in the target makes copying a.txt fail.
		new File(target, "a.txt").mkdir();

		try {
			FileUtil.moveDirectory(source, target, 1024);
			fail("the failed copy was not reported");
		} catch (IOException e) {
			// The failed move must leave the source file and its content in place.
			assertEquals("kept", new String(Files.readAllBytes(new File(source, "a.txt").toPath())));
		}
	}

	@Test
	public void getBinaryFileOfAFileThatCannotBeReadIsNull() {
		// The folder is a directory and cannot be read as a file. The result is null, not an
		// exception.
		assertNull(FileUtil.getBinaryFile(folder.getRoot().getAbsolutePath(), 1024));
	}
}
