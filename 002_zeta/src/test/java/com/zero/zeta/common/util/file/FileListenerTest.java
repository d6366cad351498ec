package com.zero.zeta.common.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileListenerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FileListener listener = new FileListener();

	@After
	public void close() {
		// Stops the listener after every test, before TemporaryFolder removes the folder.
		listener.close();
	}

	/**
	 * The files of the folder come oldest first, then the new ones; getFile(timeOut) gives null only
	 * when no file is left, and leaves nothing behind for the next getFile().
	 */
	@Test
	public void picksUpFilesOldestFirst() throws Exception {
		File a = folder.newFile("a.dat");
		File b = folder.newFile("b.dat");
		// a is made 10 seconds older than b, so the order does not depend on how fast the files
		// were created.
		a.setLastModified(b.lastModified() - 10000);
		listener.setListenPath(folder.getRoot().getAbsolutePath());
		listener.setPollingTime(50);
		listener.startup();
		// Waits several 50 ms polling intervals so the folder has been scanned.
		Thread.sleep(300);

		assertEquals(a, listener.getFile(0));
		File c = folder.newFile("c.dat");
		// c is created after startup. A later poll finds it, and it comes after b.
		Thread.sleep(300);
		assertEquals(b, listener.getFile());
		assertEquals(c, listener.getFile());
		assertNull(listener.getFile(0));
	}

	@Test(timeout = 10000)
	public void getFileRightAfterStartupGetsTheWaitingFile() throws Exception {
		File a = folder.newFile("a.dat");
		listener.setListenPath(folder.getRoot().getAbsolutePath());
		listener.setPollingTime(50);
		listener.startup();

		// getFile() with no time-out waits for a file. The test time-out keeps a missed file from
		// hanging the build.
		assertEquals(a, listener.getFile());
	}
}
