package com.ibm.license.mgmt.core.runtime.event;

import com.ibm.license.mgmt.core.common.queue.Queue;
import com.ibm.license.mgmt.core.common.queue.QueueException;
import com.ibm.license.mgmt.core.common.queue.QueueGroup;
import com.ibm.license.mgmt.core.common.queue.QueueManager;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.util.ILogHandler;
import com.ibm.license.mgmt.msgandtrace.util.LogConfig;

import java.text.DateFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * LogHandler is a singleton shared resource that controls logging runtime
 * events. runtime events are meaningfull events that may occur during the
 * normal operations of the Server and that should be monitored to understand
 * the way the Server operates. Such events are written to an asynchronous
 * in-memory queue, from which the {@link LogWriter} writes them to a cycling
 * log file.
 * <p>
 * Also, such runtime events should not be confused with debugging traces. This
 * class logs meaningful events to be monitored in the daily operation of the
 * server.
 * <p>
 * To be used, first it needs to be restored by a getInstance call. Then, a
 * LogFeeder object can be used for logging server runtime events.
 */
public class LogHandler implements ILogHandler {

    /**
     * Copyright.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    /**
     * Log queue group name.
     */
    public static final String LOG_GROUP = "LogGroup";

    /**
     * Log queue name.
     */
    public static final String LOG_QUEUE = "LogQueue";

    /**
     * Subfolder of the event log files.
     */
    public static final String LOG_EVENT_SUBFOLDER = "event";

    /**
     * Base name of the event log files.
     */
    public static final String LOG_FILE_BASE_NAME = "event";

    /**
     * Extension of the event log files.
     */
    public static final String LOG_FILE_EXTENSION = ".log";

    /**
     * Separator used in the event log file names.
     */
    public static final String LOG_FILE_NAME_SEPARATOR = "-";

    /**
     * Name of the resource bundle with the runtime events.
     */
    public static final String LOG_RESOURCE_FILE = "runtimeEvents";

    /**
     * Log queue length: used to control how many event descriptions can be
     * saved in the memory queue at the same time.
     */
    public static final int LOG_QUEUE_LENGTH = 10000;

    /**
     * Reference to the singleton instance of a LogHandler object.
     */
    private static LogHandler logHandler = null;

    /**
     * Trace feeder.
     */
    private TraceHandler.TraceFeeder trace;

    /**
     * Reference to a log resources or null if it cannot be loaded.
     */
    private static ResourceBundle logResource;

    /**
     * Reference to a Properties object containing all the properties related to
     * the log.
     * @see LogConfig#getUpdatedInformations()
     */
    private static Properties logProperties;

    /**
     * Reference to a DateFormat object: long date style and medium time style
     * of the default locale.
     */
    private static DateFormat dateFormat;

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
     * Queue for sharing log messages. The log writer thread reads messages
     * from this queue and writes the related events to the log file.
     */
    private Queue logQueue;

    /**
     * Reference to the object writing runtime events to the log file.
     * 
     * @see LogWriter
     */
    private LogWriter logWriter;

    /**
     * Static block for initializing some internal variables, first of all the
     * dateFormat and logResource references.
     */
    static {

        // Load the date format and the event resources
        try {

            // The default locale is read once, at class load; later locale changes do not affect
            // log dates.
            dateFormat =
                    DateFormat.getDateTimeInstance(DateFormat.LONG,
                            DateFormat.MEDIUM, Locale.getDefault());

            try {
                logResource = ResourceBundle.getBundle(LOG_RESOURCE_FILE);
            } catch (MissingResourceException mre) {
                // A missing bundle is not fatal; getResource then returns null for every key.
                logResource = null;
            }

        } catch (MissingResourceException mre) {
            logResource = null;
        }

        // Load the log properties. If they cannot be loaded, use empty
        // properties, but don't throw any exception
        try {
            // Properties are first read at class load. reloadInfoFilter reads them again before
            // applying them.
            logProperties = LogConfig.getInstance().getUpdatedInformations();
        } catch (Exception e) {
            logProperties = new Properties();
        }
    }

    /**
     * Gets a value from a resource key.
     * @param name
     *            Name of the key to be retrieved
     * @return The related key value or null if either the resource or the key
     *         are not found.
     */
    public static String getResource(final String name) {
        try {
            // Returns null both for a missing bundle and for a missing key.
            return logResource != null ? logResource.getString(name) : null;
        } catch (MissingResourceException mre) {
            return null;
        }
    }

    /**
     * Gets the current date format to be used on log files, console and monitor
     * interaction.
     * @return Current date format to be used on log files and monitor interaction.
     */
    public static DateFormat getDateFormat() {

        // This is one shared instance used by every Event constructor, so callers must not
        // reconfigure it.
        return dateFormat;
    }

    /**
     * Private constructor for creating the LogHandler object.
     * @exception SlmException
     *                Thrown if any error occurrs so the server activation
     *                must be hold.
     */
    private LogHandler() throws SlmException {

        try {
            trace = new TraceHandler.TraceFeeder(this);

            // Create the log queue group writing to the log file
            queueManager = QueueManager.getInstance();
            // The group and queue must exist before LogWriter.getInstance, because the LogWriter
            // constructor looks both up by name.
            logGroup = queueManager.createQueueGroup(LOG_GROUP);

            // Create log queue for the log group
            trace.jtrace("LogHandler()", "Creating log queue");
            // The queue holds at most LOG_QUEUE_LENGTH (10000) events.
            logQueue =
                    logGroup.createQueue(LOG_QUEUE, 0,
                            LOG_QUEUE_LENGTH);

            // Create log writer object
            trace.jtrace("LogHandler()", "Creating log writer");
            // Order matters: the writer is created after the queue exists, started, and then given
            // its file size and count through reloadInfoFilter.
            logWriter = LogWriter.getInstance();

            // Start the log writer
            logWriter.start();

            // Make the logWriter refresh its state
            reloadInfoFilter();

        } catch (QueueException qe) {
            // Only QueueException is mapped here. An SlmException from LogWriter.getInstance
            // reaches the caller unchanged.
            Object[] par = new Object[] { this.getClass().getName() };
            throw new SlmException("CODIF4000E", par);
        }
    }

    /**
     * Restore the current object. A single object of a LogHandler class can exists,
     * and then this method can be used to restore such resources from everywhere
     * inside the Server program.
     * @return Current LogHandler object.
     * @exception SlmException
     *                Thrown if some error occurrs and the
     *                current object cannot be restored and used.
     */
    public synchronized static LogHandler getInstance() throws SlmException {

        // If the constructor throws, logHandler stays null and the next call tries again.
        if (logHandler == null) {
            logHandler = new LogHandler();
        }
        return logHandler;
    }

    /**
     * Reloads the Log handler's Information and Filter List. This method should
     * be called each time log properties should be dynamically updated.
     * @return Zero if everything was ok, 2 if defaults were used.
     */
    public synchronized int reloadInfoFilter() {

        // Read the current log properties; keep the previous ones if they cannot be loaded.
        try {
            logProperties = LogConfig.getInstance().getUpdatedInformations();
        } catch (Exception e) {
            // Keep the previous properties
        }

        // Passes the result of LogWriter.reload through: 0, or 2 when any default was used.
        return logWriter.reload(logProperties);
    }

    /**
     * The method call triggers the shutting down of the LogHandler.
     * @exception SlmException
     *            on error
     */
    public void shutdown() throws SlmException {

        // Order matters. flush(true) queues a stop marker and waits until every earlier event is
        // written. join then waits for the ServerStop entry and the file close. Only after that
        // are the queue and group removed.
        trace.entry("shutdown");

        // Stop the logger writing to the log file
        logWriter.flush(true);

        // Wait for logWriter termination
        trace.jlog("shutdown()", "Joining log writer ...");
        try {
            // An interrupt is ignored, and shutdown goes on without the writer having ended.
            logWriter.join();
        } catch (InterruptedException ie) {
            // Never mind
        }

        // Flush the log queue
        trace.jtrace("shutdown()", "Removing log queue");
        logQueue.flush();

        // Remove the log queue group, that writes on the log file
        queueManager.removeQueueGroup(LOG_GROUP);

        trace.exit("shutdown");

        logWriter = null;
        // After this, LogFeeder.log and flush fail with CODIF4001E until getInstance creates a new
        // handler.
        logHandler = null;

        return;
    }

    /**
     * LogFeeder is the class that implements interface to LogHandler giving
     * possibility to feed custom logs.
     */
    public static class LogFeeder {

        /**
         * Logs a runtime event.
         * @param event
         *            Event to be logged.
         * @throws SlmException
         *            In case of an error on writing an event.
         */
        public void log(final Event event) throws SlmException {
            try {
                // logHandler is the static singleton. Before getInstance or after shutdown it is
                // null, and the NullPointerException is reported as CODIF4001E.
                logHandler.logQueue.write(event);
            } catch (QueueException qe) {
                throw new SlmException("CODIF4001E");
            } catch (NullPointerException npe) {
                throw new SlmException("CODIF4001E");
            }
        }

        /**
         * Flushes log queue related to an object of the LogHandler class. Return
         * after the last message on the queue was read and processed by the
         * LogHandler. This method is useful basically in two different cases:
         * <ul>
         * <li> while waiting for the LogHandler object to log an important event
         * before shutting down.
         * <li> while waiting for messages to cycle on the queue, after a logger
         * configuration change has been performed. In this case calling flush
         * assures that all previous messages have been logged with the older
         * configuration.
         * </ul>
         * 
         * @throws SlmException
         *            In case of an error on flushing storage
         *            queue.
         */
        public void flush() throws SlmException {
            try {
                // Returns only after every event queued before this call has been written. It
                // fails once a stop has been requested.
                logHandler.logWriter.flush(false);
            } catch (NullPointerException npe) {
                throw new SlmException("CODIF4001E");
            }
        }

    } // End of the LogFeeder class
} // End of the LogHandler class
