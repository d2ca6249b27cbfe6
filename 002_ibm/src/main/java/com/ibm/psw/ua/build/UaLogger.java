package com.ibm.psw.ua.build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
*
* Logger designed for UA build process
*
*/
public class UaLogger {
	/**
	 * The log location is fixed from directory_ and filename_ when the single instance is created,
	 * so initialize must run before the first getLogger. verbose_ is read on every write and takes
	 * effect at any time.
	 */
	protected UaLogger() {
		// Check if the output directory exists
		if (directory_ == null) {
			logFile_ = new File(filename_);
		} else {
			File dir = new File(directory_);
			if (!dir.exists()) {
				dir.mkdirs();
				debug(directory_ + " need to be created first for writing the log file.");
			}

			logFile_ = new File(directory_, filename_);
		}
	}
	/**
	 * Generate an error message in the log and increment the error count
	 *
	 */
	public void error(String message) {
		// Errors and warnings always go to the console as well as to the log.
		write("ERROR:: " + message, true);
		errorCount_++;
	}

	/**
	 * Generate a warning message in the log and increment the warning count
	 *
	 */
	public void warning(String message) {
		// Counts are never reset here, so they cover every build run through this shared instance.
		write("WARNING:: " + message, true);
		warningCount_++;
	}

	/**
	 * Generate  message in the log
	 * Verbose mode of the logging is deteremined by 
	 * verbose mode of the logger
	 *
	 */
	public void write(String message) {
		write(message, verbose_);
	}

	/**
	 * Generate  message in the log
	 * Verbose mode of the logging is deteremined by the paramterter given
	 *
	 */
	public void write(String message, boolean verbose) {
		// The log is opened on first use. When it cannot be opened or written, the message goes to
		// the console whatever the verbose setting.
		String msg = timeStamp() + " - " + message;
		boolean verb = verbose;

		if (logWriter_ == null)
			openLog();

		if (logWriter_ != null) {
			try {
				logWriter_.write(msg + "\n");
			} catch (IOException ioe) {
				debug("Trouble writing to log file: " + logFile_.getName() + "\n" + ioe);
				verb = true;
			}
		} else
			verb = true;

		// Generate messages on the console
		if (verb)
			System.out.println(msg);
	}

	/**
	 * Initialize the output directory and log file name
	 * 
	 * @param dir   name of the directory to be used for the log output
	 * @param filename   name of the log file
	 * @param verbose  also write messages to the console if true
	 */

	public static void initialize(String dir, String filename, boolean verbose) {
		if (dir != null)
			UaLogger.directory_ = dir;

		if (filename != null)
			UaLogger.filename_ = filename;

		UaLogger.verbose_ = verbose;
	}

	/**
	 * Retrieve instance of the logger
	 * 
	 */
	public static UaLogger getLogger() {
		if (logger_ == null)
			logger_ = new UaLogger();

		return logger_;
	}

	public void flushLog() {
		if (logWriter_ != null) {
			try {
				logWriter_.flush();
			} catch (IOException ie) {
				debug("Problem flushing log: " + ie);
			}
		}
	}

	public void closeLog() {
		if (logWriter_ != null) {
			try {
				logWriter_.close();
			} catch (IOException ioe) {
				debug("Couldn't close log file writer.");
			}
		}
	}

	public void openLog() {
		try {
			// FileWriter without append truncates an existing log.
			logWriter_ = new FileWriter(logFile_);
			debug("ua log file created : " + logFile_.getAbsolutePath());
		} catch (IOException ioe) {
			debug("Couldn't open log file writer.");
		}
	}

	public String timeStamp() {
		// A new formatter is made on every call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date now = new Date();
		return dateFormatter.format(now);
	}

	public int getErrorCount() {
		return errorCount_;
	}

	public int getWarningCount() {
		return warningCount_;
	}

	private static void debug(String msg) {
		if (debug_) {
			System.out.println("UaLogger: " + msg);
		}
	}

	private static UaLogger logger_ = null;
	private FileWriter logWriter_ = null;
	private File logFile_ = null;
	private int errorCount_ = 0;
	private int warningCount_ = 0;
	private static String directory_ = null;
	private static String filename_ = "uabuildhs.log";
	private static boolean verbose_ = false;

	private static final boolean debug_ = false;
	private final static String COPYRIGHT =
 "Licensed Materials-Property of Examplesoft\n"
			+ "PS for the Web\n"
			+ "(C)Copyright Examplesoft 2000,2006\n"
			+ "All rights reserved\n"
			+ "US Govt Users Restricted Rights-Use,duplication,or disclosure restricted by "
			+ "GSA ADP Schedule Contract w/Examplesoft";

}
