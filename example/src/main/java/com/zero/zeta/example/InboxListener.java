/*
 * Watches an inbox folder for files and turns each file's bytes into an input message. Processed
 * files then go to a done folder on commit or an error folder on rollback. loadAction must run
 * first: it creates all three folders and starts the FileListener poller that listenAction waits
 * on. Each file is passed to setInputData along with its bytes, and acceptAction and moveTo later
 * read that File back as the accepted object's extension object. closeAction sets the closed flag
 * and stops the poller, so a poll that comes back empty then ends listening instead of timing out.
 */
package com.zero.zeta.example;

import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.builder.MessageBuilderException;
import com.zero.zeta.common.util.file.FileListener;
import com.zero.zeta.exception.business.BusinessException;
import com.zero.zeta.exception.business.BusinessInitializeException;
import com.zero.zeta.exception.listener.ListenerException;
import com.zero.zeta.exception.listener.ListenerTimeoutException;
import com.zero.zeta.plugin.connector.AcceptedObject;
import com.zero.zeta.plugin.connector.Listener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The example plug-in's listener: takes the files dropped into an inbox folder.
 * <p>
 * Listener parameters: <code>inbox</code>, <code>done</code> (committed files), <code>error</code>
 * (rolled back files) and <code>pollingTime</code> (ms). Each file's bytes become the input message;
 * the file name is put in the data extension as <code>fileName</code>.
 */
public class InboxListener extends Listener {

	private FileListener fileListener = null;
	private File doneFolder = null;
	private File errorFolder = null;
	/**
	 * Volatile so that the flag set in closeAction is visible to whichever thread is waiting in
	 * listenAction.
	 */
	private volatile boolean closed = false;

	protected void loadAction() throws BusinessInitializeException {
		File inbox = new File((String) parameter.get("inbox"));
		doneFolder = new File((String) parameter.get("done"));
		errorFolder = new File((String) parameter.get("error"));
		inbox.mkdirs();
		doneFolder.mkdirs();
		errorFolder.mkdirs();

		fileListener = new FileListener();
		fileListener.setListenPath(inbox.getAbsolutePath());
		// pollingTime is optional; when absent the FileListener keeps its own interval, and a
		// non-numeric value makes loadAction fail with NumberFormatException.
		if (parameter.containsKey("pollingTime")) {
			fileListener.setPollingTime(Long.parseLong((String) parameter.get("pollingTime")));
		}
		fileListener.startup();
		log("Listen on [" + inbox.getAbsolutePath() + "]");
	}

	protected void listenAction(AcceptedObject object) throws InterruptedException, ListenerException, ListenerTimeoutException, MessageException, MessageBuilderException {
		File file = fileListener.getFile(timeOut);
		// A null result means the wait ended with no file; the closed flag tells a shutdown apart
		// from an empty inbox.
		if (file == null) {
			if (closed) {
				throw new InterruptedException("Listener closed.");
			}
			throw new ListenerTimeoutException("No file in the inbox.");
		}
		byte[] data = null;
		try {
			// The whole file is held in memory as the message body.
			data = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new ListenerException(e);
		}
		logMessage("Accept [" + file.getName() + "] " + data.length + " bytes");
		setInputData(object, data, file);
	}

	protected void acceptAction(AcceptedObject object) throws ListenerException {
		// Relies on setInputData having stored the File as the extension object; anything else
		// fails the cast.
		object.setDataExtension("fileName", ((File) object.getExtensionObject()).getName());
	}

	protected void commitAction(AcceptedObject object) throws BusinessException {
		moveTo(object, doneFolder);
	}

	protected void rollbackAction(AcceptedObject object) throws BusinessException {
		moveTo(object, errorFolder);
	}

	protected void closeAction(AcceptedObject object) throws BusinessException {
		closed = true;
		if (fileListener != null) {
			fileListener.close();
		}
	}

	protected void prepareAction(AcceptedObject object) throws ListenerException {
	}

	protected void syncAction(AcceptedObject object) throws BusinessException {
	}

	protected void releaseAction(AcceptedObject object) throws BusinessException {
	}

	protected void errorAction(AcceptedObject object) throws BusinessException {
	}

	/**
	 * Moves the file of the accepted object into the folder.
	 */
	private void moveTo(AcceptedObject object, File folder) throws BusinessException {
		File file = (File) object.getExtensionObject();
		// With no file attached there is nothing to move, so commit or rollback does nothing.
		if (file == null) {
			return;
		}
		try {
			// REPLACE_EXISTING means a second a.txt arriving later overwrites the earlier a.txt
			// already in the target folder.
			Files.move(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new BusinessException("Cannot move [" + file.getName() + "] to [" + folder + "]", e);
		}
		logMessage("Move [" + file.getName() + "] to [" + folder + "]");
	}
}
