package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.core.common.queue.Queue;
import com.ibm.license.mgmt.core.common.queue.QueueException;
import com.ibm.license.mgmt.core.common.queue.QueueGroup;
import com.ibm.license.mgmt.core.common.queue.QueueManager;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.util.ILogHandler;
import com.ibm.license.mgmt.msgandtrace.util.LogConfig;

import java.text.DateFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Handles log events.
 * 
 */
public class LogHandler implements ILogHandler {

	// name of group of queues for logging
	public static final String LOG_GROUP = "LogGroup";

	// name of queue for logging
	public static final String LOG_QUEUE = "LogQueue";

	// name of event log file subfolder
	public static final String LOG_FILE_SUBFOLDER = "event";

	// event log base file name
	public static final String LOG_FILE_BASE_NAME = "event";

	// event log file extension
	public static final String LOG_FILE_EXTENSION = ".log";

	// event log file name separator character
	public static final String LOG_FILE_NAME_SEPARATOR = "-";

	// event log resource file
	public static final String LOG_RESOURCE_FILE = "adminEvents";

	// dimension of queue
	public static final int LOG_QUEUE_LENGTH = 200;

	// timeout for item get
	public static final int LOG_TIMEOUT = 500;

	// instance of LogHandler
	private static LogHandler logHandler = null;

	// logResource resource bundle
	private static ResourceBundle logResource;

	// LogHandler properties
	private static Properties logProperties;

	// gmt time formatter
	private static DateFormat gmtTimeFormat;

	// gmt date formatter
	private static DateFormat gmtDateFormat;

	// date formatter
	private static DateFormat dateFormat;

	// instance of LogWriter
	private LogWriter logWriter;

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

	/*
	 * static methods
	 */

	// loads log resource file and log handler properties
	static {
		// attempt to load resource file
		try {
			// These formatters are built once and shared through the getters below. dateFormat
			// keeps the default time zone, while the date-only and time-only formatters are forced
			// to GMT.
			dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,
					DateFormat.FULL, Locale.getDefault());
			gmtDateFormat = DateFormat.getDateInstance(DateFormat.LONG,
					Locale.getDefault());
			gmtTimeFormat = DateFormat.getTimeInstance(DateFormat.FULL,
					Locale.getDefault());
			gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			gmtTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			// If the bundle is missing, logResource stays null and getResource returns null for
			// every key.
			logResource = ResourceBundle.getBundle(LOG_RESOURCE_FILE);
		}
		// if resource file is not found default messages are returned
		catch (MissingResourceException mre) {
			logResource = null;
		}
		// If the configuration cannot be read, an empty Properties is used, so reload falls back
		// to its defaults and returns 2.
		try {
			// LogConfig is a singleton
			logProperties = LogConfig.getInstance().getUpdatedInformations();
		} catch (Exception e) {
			// in the case of an exception properties are set to
			// default values
			logProperties = new Properties();
		}
	}

	/**
	 * Returns the message for a given key from the associated resource file.
	 */
	public static String getResource(String name) {
		// returns null in the case of a problem with resource file
		try {
			// Returns null, not an exception, for a missing bundle or key. Callers that
			// concatenate the result get the text "null".
			return (logResource != null) ? logResource.getString(name) : null;
		} catch (MissingResourceException mre) {
			return null;
		}
	}

	public static DateFormat getDateFormat() {
		return dateFormat;
	}

	public static DateFormat getGmtDateFormat() {
		return gmtDateFormat;
	}

	public static DateFormat getGmtTimeFormat() {
		return gmtTimeFormat;
	}

	/*
	 * constructor
	 */

	/**
	 * Constructs the only instance of the LogHandler.
	 */
	private LogHandler() throws SlmException {

		trace.entry("LogHandler constructor");

		try {
			// gets queue manager instance
			trace.trace("Connecting to queue manager");
			// Order matters here: the group and queue must exist before LogWriter.getInstance,
			// because the LogWriter constructor looks them up by these names.
			queueManager = QueueManager.getInstance();

			// creates the log group and adds the consumer thread queue
			trace.trace("Creating queue group");
			logGroup = queueManager.createQueueGroup(LOG_GROUP);
			trace.trace("Creating log queue");
			logQueue = logGroup.createQueue(LOG_QUEUE, 0,
					LOG_QUEUE_LENGTH);

			// creates and starts logWriter
			trace.trace("Creating log writer");
			logWriter = LogWriter.getInstance();
			logWriter.start();

			// Must run after logWriter is assigned, since it calls logWriter.reload.
			reloadInfoFilter();

		} catch (QueueException qe) {
			// write error message
			Object par[] = { this.getClass().getName() };
			// Only queue failures are wrapped here. An SlmException thrown while building the
			// LogWriter propagates as is.
			throw new SlmException("CODIF4000E", par);
		}

		trace.exit("LogHandler constructor");
	}

	/*
	 * master public methods
	 */

	/**
	 * Returns LogHandler instance, creating it if it doesn't exist.
	 */
	public synchronized static LogHandler getInstance() throws SlmException {
		// creates new instance if it is the first time
		if (logHandler == null)
			logHandler = new LogHandler();
		// returns instance
		return logHandler;
	}

	/**
	 * Reloads associated properties and configures log writer.
	 */
	public synchronized int reloadInfoFilter() {

		// Read the current log properties; keep the previous ones if they cannot be loaded.
		try {
			logProperties = LogConfig.getInstance().getUpdatedInformations();
		} catch (Exception e) {
			// Keep the previous properties
		}

		// Returns 0 if both properties were valid, or 2 if either was missing or invalid and a
		// default was used.
		return logWriter.reload(logProperties);
	}

	/**
	 * Closes the associated log file and terminates logWriter.
	 * 
	 * @exception SlmException
	 */
	public synchronized void shutdown() throws SlmException {

		trace.trace("Flushing and stopping the log writer");
		// Blocks until the writer has taken the stop marker. The join then waits for ServerStop to
		// be logged and the file to be closed, and only after that is the queue torn down.
		logWriter.flush(true);
		trace.trace("Waiting for the log writer to stop");
		try {
			logWriter.join();
		} catch (InterruptedException ie) {
		}
		// An interrupt during join is ignored so that teardown still completes.
		trace.trace("Removing log queue");
		logQueue.flush();
		trace.trace("Removing log group");
		queueManager.removeQueueGroup(LOG_GROUP);
		// Clearing the instance lets a later getInstance build a fresh handler. Until then,
		// LogFeeder calls fail with CODIF4001E through the NullPointerException path.
		logHandler = null;
		logWriter = null;
	}

	/*
	 * instance attributes
	 */

	private QueueManager queueManager;

	private QueueGroup logGroup;

	private Queue logQueue;

	/**
	 * Allows to send Event objects to be logged.
	 */
	static public class LogFeeder {

		/*
		 * constructor
		 */

		/**
		 * Constructor.
		 */
		public LogFeeder() {
		}

		/*
		 * public methods
		 */

		/**
		 * Puts an Event object in the log queue.
		 */
		public void log(Event event) throws SlmException {
			try {
				// Without a live handler (before getInstance or after shutdown), the
				// NullPointerException is reported as CODIF4001E, the same as a queue failure.
				logHandler.logQueue.writeAndWait(event, LOG_TIMEOUT);
			} catch (QueueException qe) {
				throw new SlmException("CODIF4001E");
			} catch (NullPointerException npe) {
				throw new SlmException("CODIF4001E");
			}
		}

		/**
		 * Notifies the log writer to flush the log file.
		 */
		public void flush() throws SlmException {
			try {
				// Returns only after the writer reaches this marker, so every event queued before
				// it has been written.
				logHandler.logWriter.flush(false);
			} catch (NullPointerException npe) {
				throw new SlmException("CODIF4001E");
			}
		}

	}

}
