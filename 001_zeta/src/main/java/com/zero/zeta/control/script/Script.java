/*
 * Runs the configured command as an external process and logs each line of its merged standard
 * output and error through log4j. An empty command is not run; execute only logs an error for it.
 */
package com.zero.zeta.control.script;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * 설정된 Script를 실행하고 그 출력을 로그로 남긴다.
 */
public class Script
{
	/**
	 * 로거
	 */
	private static Logger logger = Logger.getLogger (Script.class);

	/**
	 * 실행할 Script.
	 */
	private String script = "";

	/**
	 * 실행할 Script를 설정한다.
	 *
	 */
	public void setScript (String script)
	{
		this.script = script;
	}

	/**
	 * Script를 실행 시킴.
	 */
	public void execute ()
	{
		if (!"".equals (script)) {
			try {
				// Splitting on runs of whitespace turns quoted arguments that contain spaces into
				// separate tokens. Merging stderr lets one reader drain both streams.
				Process p = new ProcessBuilder (script.trim ().split ("\\s+")).redirectErrorStream (true).start ();
				InputStream processInputStream = p.getInputStream();
				InputStreamReader isr = new InputStreamReader (processInputStream);
				BufferedReader br = new BufferedReader (isr);
				String line = "";

				logger.info ("Script [ " + script + "] Start.");

				// readLine returns null only at the end of the process output, so this loop blocks
				// until the script closes it.
				while ((line = br.readLine()) != null) {
					logger.info (line);
				}
				processInputStream.close();
				isr.close();
				br.close();
				logger.info ("Script [" + script + "] Complete.");
			}
			catch (IOException e) {
				logger.error ("Script [ " + script + "] Execute Error. Cause, ." + e.toString());
			}
		}
		else {
			logger.error ("Script Message NOT Exist.");
		}
	}
}
