package com.zero.zeta.example;

import com.zero.zeta.exception.business.BusinessException;
import com.zero.zeta.plugin.component.AbstractBusinessClass;
import com.zero.zeta.plugin.connector.AcceptedObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The example plug-in's business class: writes the parsed input message into an outbox folder,
 * in the format its <code>exportType</code> parameter names (XML, JSON, CSV, FIXED).
 * <p>
 * Parameters (init-variable <code>ExportBusiness.*</code>): <code>exportType</code>, <code>outbox</code>,
 * <code>fileName</code> (the output file's name, without the extension).
 */
public class ExportBusiness extends AbstractBusinessClass {

	public void execute(AcceptedObject acceptedObject) throws BusinessException {
		File outbox = new File(getParameter("outbox"));
		outbox.mkdirs();
		File outFile = new File(outbox, getParameter("fileName", "message", acceptedObject) + "." + exportType.toLowerCase());
		try (OutputStream out = new FileOutputStream(outFile)) {
			exportMessage(acceptedObject.getInputMessage(), out);
		} catch (Exception e) {
			logError("Export Error [" + outFile.getName() + "]", e);
			throw new BusinessException(e);
		}
		logMessage("Export [" + outFile.getName() + "] as " + exportType);
	}
}
