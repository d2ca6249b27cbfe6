package com.ibm.license.mgmt.core.runtime.event;

import com.ibm.license.mgmt.core.common.io.CyclingFileOutputStream;
import com.ibm.license.mgmt.core.common.io.CyclingPrintWriter;
import com.ibm.license.mgmt.core.common.queue.Queue;
import com.ibm.license.mgmt.core.common.queue.QueueException;
import com.ibm.license.mgmt.core.common.queue.QueueGroup;
import com.ibm.license.mgmt.core.common.queue.QueueManager;
import com.ibm.license.mgmt.core.system.SlmInit;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.util.LogConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * LogWriter is the thread responsible for writing all log events read from the
 * log queue to the log file.
 */
public class LogWriter extends Thread {

    /**
     * Copyright.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    /**
     * New line to be used for printing in connection with printlns. Is defined
     * to be in log files independent manner.
     */
    private static final String CRLF = System.getProperty("line.separator",
            "\r\n");

    /**
     * Reference to the singleton instance of a LogWriter object.
     */
    private static LogWriter logWriter = null;

    /**
     * Trace feeder.
     */
    private TraceHandler.TraceFeeder trace;

    /**
     * Value used to control when the logWriter should terminate.
     */
    private boolean ending;

    /**
     * Output stream where messages are written on.
     */
    private CyclingPrintWriter logFile;

    /**
     * The queue manager for accessing queues and queue groups.
     */
    private QueueManager queueManager;

    /**
     * Queue group for sharing messages containing information to be logged to
     * the log file. For each event, if it is decided to be logged, a message
     * is written to the log queue.
     * @see Event
     */
    private QueueGroup logGroup;

    /**
     * Queue for sharing log messages. This thread reads messages from this
     * queue and writes the related events to the log file.
     */
    private Queue logQueue;

    /**
     * Private constructor for creating the LogWriter object.
     * @exception SlmException
     *                Thrown if any error occurrs so the server activation
     *                must be hold.
     */
    private LogWriter() throws SlmException {

        try {
            trace = new TraceHandler.TraceFeeder(this);

            // Get the log queue group writing to the log file
            queueManager = QueueManager.getInstance();
            // Depends on LogHandler having created LOG_GROUP and LOG_QUEUE; this is only done in
            // the LogHandler constructor before getInstance is called.
            logGroup = queueManager.getQueueGroup(LogHandler.LOG_GROUP);

            // Connect to the log queue of the log group
            trace.jtrace("LogWriter()", "Connecting to log queue");
            logQueue = logGroup.getQueue(LogHandler.LOG_QUEUE);

            // Open the log file
            trace.jtrace("LogWriter()", "Opening log file");

            // Define the basePath parameter for the log files
            String logPath = SlmRoot.getInstance().getLogFileLocation();

            // Files are named from the log location plus "event", in subfolder "event", with
            // ".log" and "-" as separator. The size and count given here are replaced by reload
            // right after start.
            logFile =
                    new CyclingPrintWriter(new CyclingFileOutputStream(logPath
                            + LogHandler.LOG_FILE_BASE_NAME,
                            LogHandler.LOG_EVENT_SUBFOLDER,
                            LogHandler.LOG_FILE_EXTENSION, LogConfig
                                    .getInstance().getEventFileSize(),
                            LogConfig.getInstance().getEventFilesNumber(),
                            false, LogHandler.LOG_FILE_NAME_SEPARATOR));

        } catch (FileNotFoundException fnfe) {
            Object[] par = new Object[] { this.getClass().getName() };
            throw new SlmException("CODIF4000E", par);
        } catch (IOException ioe) {
            Object[] par = new Object[] { this.getClass().getName() };
            // FileNotFoundException is an IOException, so both branches end the same way.
            throw new SlmException("CODIF4000E", par);
        }
    }

    /**
     * Restore the current object. A single object of a LogWriter class can exists,
     * and then this method can be used to restore such resources from everywhere
     * inside the Server program.
     * @return Current LogWriter object.
     * @exception SlmException
     *                Thrown if some error occurrs and the
     *                current object cannot be restored and used.
     */
    public synchronized static LogWriter getInstance() throws SlmException {

        // run resets logWriter to null when the thread ends, so a call after shutdown builds a new
        // writer.
        if (logWriter == null) {
            logWriter = new LogWriter();
        }
        return logWriter;
    }

    /**
     * Sets the size of the log file.
     * @param size
     *            Value of the maxFileSize parameter to be used
     */
    public void setLogFileSize(final int size) {
        logFile.setMaxSize(size);
    }

    /**
     * Sets the number of log files to be kept on disk.
     * @param number
     *            Number to be used for the log files
     */
    public void setLogFilesNumber(final int number) {
        logFile.setMaxFilesNumber(number);
    }

    /**
     * Reloads the log file size and the number of log files.
     * @param logProperties
     *            Properties object containing all log properties to be re-set.
     * @return Returns 0 if everything was ok, 2 if defaults were used.
     */
    public int reload(final Properties logProperties) {

        int result = 0;

        // First of all, reload property list. If it is not found on the
        // property file, initialize what is needed
        String fileSize = logProperties.getProperty("eventFileSize");
        String fileNumbers = logProperties.getProperty("eventFilesNumber");

        // These defaults apply when a key is missing, is not an integer, or is below 1. For
        // example, " 50 " gives 50, while "0" or "abc" gives 30 with result 2.
        int logfilesize = 30;
        int logfilesnum = 10;

        // If any key has been not found, return the default value
        if (fileSize == null || fileNumbers == null) {
            // One missing key is enough to return 2; the other key is still read.
            result = 2;
        }

        // Read the log file dimension
        if (fileSize != null) {
            try {
                String fileSizeString = fileSize.trim();
                logfilesize = Integer.valueOf(fileSizeString).intValue();
                if (logfilesize < 1) {
                    logfilesize = 30;
                    result = 2;
                }
            } catch (NumberFormatException e) {
                logfilesize = 30;
                result = 2;
            }
        }

        // Read the number of files to be created
        if (fileNumbers != null) {
            try {
                String fileNumbersString = fileNumbers.trim();
                logfilesnum = Integer.valueOf(fileNumbersString).intValue();
                if (logfilesnum < 1) {
                    logfilesnum = 10;
                    result = 2;
                }
            } catch (NumberFormatException e) {
                logfilesnum = 10;
                result = 2;
            }
        }

        // Both values are applied even when defaults were used.
        setLogFileSize(logfilesize);
        setLogFilesNumber(logfilesnum);
        return result;
    }

    /**
     * Starts the log thread: the method cycles infinitely until its end is
     * issued.
     */
    @Override
    public void run() {

        // Print log starting
        setName("LogWriter");
        trace.jstart("run()", "Log thread is starting");
        trace.jlog("run()", "Start working");

        // Logging the server start event
        trace.jtrace("run()", "Logging a server start event");
        // Written directly rather than through the queue, so it is always the first entry.
        process(new ServerStart());

        // Wait for messages to arrive and cycle updating log files ...
        while (true) {

            try {

                // Read the next message on the queue
                Object item = logQueue.readAndWait();

                // Process it
                if (item instanceof Event) {

                    Event event = (Event) item;
                    process(event);

                } else if (item instanceof Marker) {

                    Marker marker = (Marker) item;
                    // close and notify run under the marker lock that flush waits on, so the
                    // waiter cannot miss the change.
                    synchronized (marker) {
                        marker.close();
                        marker.notify();
                    }

                    // The flush(true) caller is released before ServerStop is written and the file
                    // is closed; only join waits for those steps.
                    if (marker.isStop()) {
                        break;
                    }
                }

            } catch (Exception unexpected) {
                // Exceptions are traced and the loop goes on reading.
                trace.jlog("run()",
                        "THIS IS AN UNEXPECTED EXCEPTION : "
                                + unexpected.getMessage());
                trace.error(unexpected);
            } catch (Throwable unexpected) {

                // Errors other than exceptions are treated as fatal, and the server is halted.
                System.err.println("A JVM ERROR HAS OCCURRED: "
                        + unexpected.getMessage());

                trace.jlog("run()",
                        "THIS IS AN UNEXPECTED ERROR : "
                                + unexpected.getMessage());
                trace.error(unexpected);

                SlmInit.halt(this);
            }
        }

        // Logging the server stop event
        trace.jtrace("run()", "Logging a server stop event");
        process(new ServerStop());

        // Closing all files related to this log thread
        trace.jtrace("run()", "Closing log file");
        // Closed only after ServerStop, so the stop entry reaches the file.
        logFile.close();

        // Print that the log thread is stopping and was running
        trace.jlog("run()", "Stop working");
        trace.jstop("run()", "Log thread is ending");
        // Lets getInstance create a new writer after this thread has ended.
        logWriter = null;
    }

    /**
     * Flushes log queue related to an object of the LogWriter class. Return
     * after the last message on the queue was read and processed by the
     * LogWriter.
     * This method is useful basically in two different cases:
     * <ul>
     * <li> while waiting for the LogWriter object to log an important event
     * before shutting down.
     * <li> while waiting for messages to cycle on the queue, after a logger
     * configuration change has been performed. In this case calling flush
     * assures that all previous messages have been logged with the older
     * configuration.
     * </ul>
     * 
     * @param stop
     *            Boolean variable that is assumed to be true if the log thread
     *            should be terminated, false otherwise.
     * @throws SlmException
     *                In case of an error on flushing storage
     *                queue.
     */
    public synchronized void flush(final boolean stop) throws SlmException {

        trace.entry("flush");

        try {

            // If this logger has already been notified to stop, throw
            // an exception
            if (ending) {
                // Once a stop has been requested, every flush is refused. No thread reads the
                // queue after the stop marker, so a new marker would never be closed.
                throw new SlmException("CODIF4001E");
            }

            // Otherwise, stop this logger if requested and notify the
            // decision by flag
            ending = stop;

            // Write a marker to the queue for assuring at what time such
            // a queue has been flushed
            Marker marker = new Marker(stop);
            logQueue.writeAndWait(marker);

            // In this case, wait for the logger to notify this method
            // that such a marker has been read and processed, which means
            // that all previous messages of the queue have been read
            // processed from the logger
            synchronized (marker) {
                // The loop re-checks closed under the lock, which covers both spurious wakeups and
                // a marker closed before wait began.
                while (!marker.isClosed()) {
                    marker.wait();
                }
            }
        } catch (QueueException qe) {
            throw new SlmException("CODIF4001E");
        } catch (InterruptedException ie) {
            throw new SlmException("CODIF4001E");
        }

        trace.exit("flush");

    }

    /**
     * Processes a runtime event: writes it to the log file if the log action
     * (0) is enabled for it.
     * @param event
     *            Event to be processed
     */
    private void process(final Event event) {

        // Only action 0 is handled here; other actions are never acted on by this writer.
        if (event.hasAction(0)) {
            // println already ends the line, so the added CRLF leaves a blank line after each
            // entry. Flushing each event makes it visible in the file at once.
            logFile.println(event.toString(0) + CRLF);
            logFile.flush();
        }
    }

    /**
     * Internal class used to write a marker in the queue. Such a marker is a
     * special event placed in the queue sent to the asynchronous queueing. A
     * marker is used when we want to be sure that all messages before the one
     * that caused this method to be called have been already read by the
     * LogWriter. While writing, the caller thread can wait for such a marker to
     * be closed by this class.
     */
    private class Marker {

        /**
         * Value used to control when the logWriter should terminate.
         */
        private boolean stop;

        /**
         * Variable used to control when a marker has been closed.
         */
        private boolean closed;

        /**
         * Public constructor for building a marker object. Sets the stop value
         * and the closed variable as false.
         * @param stop
         *            Value true, if the logWriter should also terminate.
         */
        public Marker(final boolean stop) {

            this.stop = stop;
            // closed is written in run and read in flush, always while holding this marker's lock.
            closed = false;
        }

        /**
         * Tells if this marker was written with a stop to the log handler.
         * @return Value true, if after reading this marker, the logWriter should
         *         also terminate.
         */
        public boolean isStop() {

            return stop;
        }

        /**
         * Tells if this marker has been closed already because the LogWriter has
         * read such a marker from the asynchronous queue.
         * @return Value true, if after reading this marker, the logWriter closed
         *         such a marker to notify the write waiting for it.
         */
        public boolean isClosed() {

            return closed;
        }

        /**
         * Notifies that this marker has been closed by the LogWriter. To be called
         * only by the log writer.
         */
        public void close() {

            closed = true;
        }

    } // End of the Marker class inner class
}
