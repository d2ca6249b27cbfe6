package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.core.common.io.CyclingFileOutputStream;
import com.ibm.license.mgmt.core.common.io.CyclingPrintWriter;
import com.ibm.license.mgmt.core.common.queue.Queue;
import com.ibm.license.mgmt.core.common.queue.QueueException;
import com.ibm.license.mgmt.core.common.queue.QueueGroup;
import com.ibm.license.mgmt.core.common.queue.QueueManager;
import com.ibm.license.mgmt.core.system.SlmInit;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.util.LogConfig;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Writes events to the associated log file and rolls the file over as it
 * exceeds a given size.
 * 
 */
public class LogWriter extends Thread {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

	// platform specific carriage return and line feed
	private static final String CRLF;

	// instance of logWriter
	private static LogWriter logWriter = null;

	// true if server is halting
	private boolean ending;

	// event log file
	private CyclingPrintWriter logFile;

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

	/*
	 * static methods
	 */

	static {
		String result = null;
		try {
			// Falls back to "\r\n" when the property is absent or unreadable. process adds this
			// after println, so each event is followed by an empty line.
			result = System.getProperty("line.separator", "\r\n");
		} catch (SecurityException se) {
		}
		if (result == null)
			result = "\r\n";
		CRLF = result;
	}

	/*
	 * constructor
	 */

	/**
	 * Constructs the only instance of the LogWriter.
	 * 
	 * It connects to the logging group and queue and creates the log file.
	 * 
	 * @exception SlmException
	 */
	private LogWriter() throws SlmException {

		trace.entry("LogWriter constructor");

		try {

			queueManager = QueueManager.getInstance();

			// connects to log group
			trace.trace("Connecting to log group");
			// The group and queue must already have been created by LogHandler, because this only
			// looks them up.
			logGroup = queueManager.getQueueGroup(LogHandler.LOG_GROUP);

			// connects to log queue
			trace.trace("Connecting to log queue");
			logQueue = logGroup.getQueue(LogHandler.LOG_QUEUE);

			// creates the event log file
			trace.trace("Opening log file");
			// The log location is concatenated directly with the subfolder name, so it must end
			// with a path separator. Size and count set here are overridden by the first reload.
			logFile = new CyclingPrintWriter(
					new CyclingFileOutputStream(
							(SlmRoot.getInstance()).getLogFileLocation()
									+ LogHandler.LOG_FILE_SUBFOLDER,
							LogHandler.LOG_FILE_BASE_NAME,
							LogHandler.LOG_FILE_EXTENSION,
							LogConfig.getInstance().getEventFileSize(),
							LogConfig.getInstance().getEventFilesNumber(), false,
							LogHandler.LOG_FILE_NAME_SEPARATOR));
			// initializes ending to false
			ending = false;

		} catch (FileNotFoundException fnfe) {
			trace.log("FileNotFoundException during LogWriter start");
			// write error message
			Object par[] = { this.getClass().getName() };
			throw new SlmException("CODIF4000E", par);
		} catch (IOException ioe) {
			trace.log("IOException during LogWriter start");
			// write error message
			Object par[] = { this.getClass().getName() };
			throw new SlmException("CODIF4000E", par);
		}

		trace.exit("LogWriter constructor");
	}

	/*
	 * master public methods
	 */

	public synchronized static LogWriter getInstance() throws SlmException {
		// creates new instance if it is the first time
		if (logWriter == null)
			logWriter = new LogWriter();
		// returns the instance
		return logWriter;
	}

	/**
	 * Sets maximum log file size.
	 */
	public void setLogFileSize(int size) {

		logFile.setMaxSize(size);
	}

	/**
	 * Sets the maximum number of log files.
	 */
	public void setLogFilesNumber(int number) {

		logFile.setMaxFilesNumber(number);
	}

	/**
	 * Reloads associated properties.
	 */
	public int reload(Properties logProperties) {

		// 0 means both values were used as given. 2 means at least one was missing, non-numeric or
		// below 1 and was replaced by its default (30 size, 10 files). Example: " 50 " becomes 50
		// after trim, while "0" becomes 30 with result 2.
		int result = 0;

		// gets the event file size
		String fileSize = logProperties
				.getProperty("eventFileSize");
		// gets the event file numbers
		String fileNumbers = logProperties
				.getProperty("eventFilesNumber");

		// default values
		int logfilesize = 30;
		int logfilesnum = 10;

		// if any property are null set return value to 2
		if ((fileSize == null) || (fileNumbers == null)) {
			result = 2;
		}

		// if file size is not null
		if (fileSize != null) {
			// try to get log file size
			try {
				fileSize = fileSize.trim();
				logfilesize = Integer.valueOf(fileSize);
				// if value is not positive set it to default
				if (logfilesize < 1) {
					logfilesize = 30;
					result = 2;
				}
			} catch (NumberFormatException e) {
				logfilesize = 30;
				result = 2;
			}
		}

		// if file numbers is not null
		if (fileNumbers != null) {
			// try to get log file numbers
			try {
				fileNumbers = fileNumbers.trim();
				logfilesnum = Integer.valueOf(fileNumbers);
				// if value is not positive set it to default
				if (logfilesnum < 1) {
					logfilesnum = 10;
					result = 2;
				}
			} catch (NumberFormatException e) {
				logfilesnum = 10;
				result = 2;
			}
		}

		// Applied even when result is 2, using the defaults.
		setLogFileSize(logfilesize);
		setLogFilesNumber(logfilesnum);

		return result;
	}

	/**
	 * The run method of LogWriter.
	 */
	public void run() {

		setName("LogWriter");

		trace.start("Log Writer thread is starting...");

		trace.log("Start working");

		// server start event
		trace.trace("Logging a server start event");
		// Logged before the first queue read, so it is always the first entry of a session.
		process(new ServerStart());

		// enters wait-processing loop
		while (true) {
			Object item = null;
			try {

				// waits an event or a marker
				item = logQueue.readAndWait();
				// if item is an event process it
				if (item instanceof Event) {
					Event event = (Event) item;
					process(event);
				}
				// if item is a marker, flush the log file
				else if (item instanceof Marker) {
					logFile.flush();
				}
			} catch (Exception unexpected) {
				// Ordinary exceptions are traced and the loop keeps reading. Other throwables also
				// halt the server, but the loop still continues.
				trace.log("UNEXPECTED ERROR IN LOG WRITER : "
						+ unexpected.getMessage());
				trace.error(unexpected);
			} catch (Throwable unexpected) {
				System.err.println("UNEXPECTED ERROR IN LOG WRITER : "
						+ unexpected.getMessage());
				trace.log("UNEXPECTED ERROR IN LOG WRITER : "
						+ unexpected.getMessage());
				trace.error(unexpected);
				// halt the server if an error occurs but continue working
				SlmInit.halt(this);
			} finally {
				// if there is a waiting thread
				if (item instanceof Marker) {
					// Runs even if the flush failed, otherwise the thread waiting in flush() would
					// never wake. closed is set under the marker lock, so a waiter that has not
					// yet called wait sees it and does not block.
					trace.trace("Notifying waiting thread");
					Marker marker = (Marker) item;
					// releases it
					synchronized (marker) {
						marker.close();
						marker.notify();
					}
					// if it is the last marker, exit
					if (marker.isStop()) {
						trace.trace("Exit from while true cycle");
						// Only a stop marker ends the loop. Items queued after it are never read.
						break;
					}
				}
			}
		}

		// server stop event
		trace.trace("Logging a server stop event");
		// ServerStop is written before the file is closed, so it is the last entry.
		process(new ServerStop());

		// closes log file
		trace.trace("Closing log file");
		logFile.close();

		trace.log("Log Writer stop working");

		trace.stop("Log Writer thread is stopping...");

		// Cleared because a finished thread cannot be started again; the next getInstance creates
		// a new writer.
		logWriter = null;
	}

	/**
	 * Waits for all items to be processed and marks the end of sessions.
	 * 
	 * @param stop
	 *            true if full stop is required
	 */
	public synchronized void flush(boolean stop) throws SlmException {

		// Synchronized, so callers are serialized and each waits for its own marker. After a stop
		// has been requested, every further flush fails with CODIF4001E.
		trace.entry("flush()");
		try {
			// if a stop has already been requested throw exception
			if (ending)
				throw new SlmException("CODIF4001E");
			// sets ending to stop
			ending = stop;
			// puts a marker in the log queue
			Marker marker = new Marker(stop);
			logQueue.writeAndWait(marker);
			// waits for flush to have effect
			trace.trace("Waiting for marker notification");
			synchronized (marker) {
				// Looping on isClosed covers a writer that finished before this wait began, as
				// well as spurious wakeups.
				while (!marker.isClosed())
					marker.wait();
			}
			trace.trace("Marker notification received");
		} catch (QueueException qe) {
			throw new SlmException("CODIF4001E");
		} catch (InterruptedException ie) {
			throw new SlmException("CODIF4001E");
		}

		trace.exit("flush()");
	}

	/*
	 * private methods
	 */

	private void process(Event event) {
		trace.trace("Processing next event...");
		// if it is configured to be logged
		if (event.hasAction(0)) {
			trace.trace("Processing log action...");
			logFile.println(event.toString() + CRLF);
			logFile.flush();
		}
	}

	/*
	 * instance attributes
	 */

	private QueueManager queueManager;

	private QueueGroup logGroup;

	private Queue logQueue;

	/*
	 * inner classes
	 */

	/*
	 * the marker is inserted in the log queue to flush the log writer.
	 */
	private class Marker {

		/*
		 * instance attributes
		 */

		// stop log and shutdown the server if true
		private boolean stop;

		// marker processed by the waiting thread
		private boolean closed;

		/*
		 * constructor
		 */

		public Marker(boolean stop) {
			this.stop = stop;
			// initialize opened
			closed = false;
		}

		/*
		 * master public methods
		 */

		/**
		 * Is stop true ?
		 */
		public boolean isStop() {
			return stop;
		}

		/**
		 * Returns closed value.
		 */
		public boolean isClosed() {
			return closed;
		}

		/**
		 * Sets closed to true.
		 */
		public void close() {
			closed = true;
		}

	}

}
