/*
 * Provides one shared logger for the patch tool. initialize attaches a single handler, which
 * appends to a file or writes to the console when the name is "CONSOLE" or the file cannot be
 * opened. Until initialize runs, the logger has no handler of its own. The trace helpers map onto
 * java.util.logging levels, and the exception helpers also hand the throwable to DetailsDocument.
 */
package com.ibm.license.mgmt.install.patch.framework;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class PatchLogger extends Logger {

	protected PatchLogger(String name, String resourceBundleName) {
		super(name, resourceBundleName);
	}

	public static final String DEFAULT_LOG_NAME = "patchTool.log";

	private static PatchLogger logger = new PatchLogger("patchTool", "com.ibm.license.mgmt.install.patch.i18n.patchMessages");
	private String logFileName = null;
	
	/**
	 * A null name becomes patchTool.log under user.home. Each call adds one more handler, so a
	 * second call sends every record to both outputs.
	 */
	public static void initialize(String fileName) {
		if (fileName == null) {
			String homeDir = System.getProperty("user.home");
			File fLog = new File(homeDir + File.separator + DEFAULT_LOG_NAME);
			fileName = fLog.getAbsolutePath();
		}

		logger.logFileName = fileName;
		Handler handler = null;
		boolean failedOnFile = false;
		String failedOnFileText = "";

		if (!fileName.equals("CONSOLE")) {

			try {

				System.setProperty("THE_LOG", fileName);
				// The true flag opens the file in append mode, so records from earlier runs are
				// kept.
				handler = new FileHandler(fileName, true);
			} catch (IOException e) {
				failedOnFile = true;
				failedOnFileText = e.getLocalizedMessage();
			}
		}

		if (handler == null) {
			handler = new ConsoleHandler();
		}

		// Both the handler and the logger are set to ALL, so finest trace output is written too.
		handler.setLevel(Level.ALL);
		logger.addHandler(handler);
		logger.setLevel(Level.ALL);
		SimpleFormatter formatter = new SimpleFormatter();
		handler.setFormatter(formatter);

		// This warning is logged only after the fallback handler is attached, so it is still seen.
		if (failedOnFile) {
			logger.warning("Failed to initialize logging to file: " + failedOnFileText);
		}
	}

	public static PatchLogger getLogger() {

		if (logger == null) {
			initialize(null);
		}
		return logger;
	}

	public void traceDbg(String text) {
		finest(text);
	}

	public void traceError(String text) {
		severe(text);
	}

	public void traceException(Throwable e) {
		severe(e.getMessage());
		DetailsDocument.appendExceptionToCurrent(e);
		log(Level.SEVERE, "Exception", e);
	}

	public void traceDbgException(Throwable e) {
		finest(e.getMessage());
		DetailsDocument.appendExceptionToCurrent(e);
		log(Level.FINEST, "Exception", e);
	}

	public void traceInfo(String text) {
		fine(text);
	}

	public void traceWarning(String text) {
		warning(text);
	}

	/**
	 * Returns "CONSOLE" in console mode, and null before initialize runs.
	 */
	public String getLogFileName() {
		return logFileName;
	}

}
