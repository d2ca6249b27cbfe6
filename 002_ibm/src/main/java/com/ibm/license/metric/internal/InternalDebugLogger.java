package com.ibm.license.metric.internal;

import com.ibm.license.metric.DebugLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A class that delegates logging of the debug messages to the debug logger set
 * via {@link #setDebugLogger(DebugLogger)}.
 */
public class InternalDebugLogger {

    static final String COPYRIGHT = Copyright.COPYRIGHT;

    /** Reference to the debug logger user's defined. */
    private static DebugLogger debugLogger = new NullDebugLogger();

    /** The name of a class this logger is used in. */
    private final String className;

    /**
     * Creates a debug logger for a given class.
     *
     * @param className name of the class the debug logger will be used in.
     */
    private InternalDebugLogger(String className) {
        this.className = className;
    }

    /**
     * Returns a debug logger for the specified class.
     *
     * @param className full name of the class to instantiate a debug logger for
     * @return a debug logger
     */
    public static InternalDebugLogger getInternalDebugLogger(String className) {
        // Returns a new instance on every call. Instances hold only the class name.
        return new InternalDebugLogger(className);
    }

    /**
     * Sets a debug logger to be used for all further invocations.
     *
     * @param debugLogger a debug logger to set
     */
    public static void setDebugLogger(DebugLogger debugLogger) {
        // Null falls back to the no-op logger, so the logging methods never need a null check.
        if (debugLogger == null) {
            InternalDebugLogger.debugLogger = new NullDebugLogger();
        } else {
            InternalDebugLogger.debugLogger = debugLogger;
        }
    }

    /**
     * Passes a debug message to a logger.
     *
     * @param methodSignature signature of the method that invoked this method
     * @param message message template
     */
    public void debug(String methodSignature, String message) {
        try {
            // Any Exception thrown by the user's logger is swallowed, so logging can never make
            // the calling operation fail. Errors still propagate.
            debugLogger.debug(getFullMessage(methodSignature, message));
        } catch (Exception e) {
            // Cannot do debugging/logging here
        }
    }

    /**
     * Passes an information message to a logger.
     *
     * @param methodSignature signature of the method that invoked this method
     * @param message message template
     */
    public void info(String methodSignature, String message) {
        try {
            debugLogger.info(getFullMessage(methodSignature, message));
        } catch (Exception e) {
            // Cannot do debugging/logging here
        }
    }

    /**
     * Passes a warning message to a logger (logged at information level).
     *
     * @param methodSignature signature of the method that invoked this method
     * @param message message template
     */
    public void warn(String methodSignature, String message) {
        try {
            // Routed to info, as documented. This class never calls DebugLogger.warn.
            debugLogger.info(getFullMessage(methodSignature, message));
        } catch (Exception e) {
            // Cannot do debugging/logging here
        }
    }

    /**
     * Passes an error message to a logger.
     *
     * @param methodSignature signature of the method that invoked this method
     * @param message message template
     */
    public void error(String methodSignature, String message) {
        try {
            debugLogger.error(getFullMessage(methodSignature, message));
        } catch (Exception e) {
            // Cannot do debugging/logging here
        }

    }

    /**
     * Passes an error message to a logger.
     *
     * @param methodSignature signature of the method that invoked this method
     * @param message message template
     * @param exception exception thrown
     */
    public void error(String methodSignature, String message,
        Throwable exception) {
        try {
            // A null exception yields a null trace, and the text then ends in "Exception: null".
            debugLogger.error(getFullMessage(methodSignature, message)
                + ", Exception: " + getStackTrace(exception)); //$NON-NLS-1$
        } catch (Exception e) {
            // Cannot do debugging/logging here
        }
    }

    /**
     * Generates a full message with common parameters prepended.
     *
     * @param methodSignature signature of the method that invoked this method
     * @param message message to be passed to a debug logger
     * @return the message passed with the name of a class and thread defined,
     *         and with the current time stamp
     */
    private String getFullMessage(String methodSignature, String message) {
        // Produces, for example, "Timestamp: 1500, Thread ID: 7, Class: a.B, Method: m(), Message:
        // text". The timestamp is in epoch milliseconds.
        return new StringBuilder().append("Timestamp: ")
            .append(System.currentTimeMillis()).append(", Thread ID: ")
            .append(Thread.currentThread().getId()).append(", Class: ")
            .append(className).append(", Method: ").append(methodSignature)
            .append(", Message: ").append(message).toString();
    }

    /**
     * Retrieves a stack trace of the throwable passed, to be included in the
     * message passed to the debug logger.
     *
     * @param throwable the throwable for which the stack trace should be
     *            returned
     * @return the stack trace for the provided throwable
     */
    private static String getStackTrace(Throwable throwable) {
        // Returns null for a null throwable, but an empty string if printing the trace fails.
        if (throwable == null) {
            return null;
        }
        String stackTrace = ""; //$NON-NLS-1$
        PrintWriter writer = null;
        try {
            final StringWriter errors = new StringWriter();
            writer = new PrintWriter(errors);
            throwable.printStackTrace(writer);
            stackTrace = errors.toString();
            writer.close();
        } // Cannot do anything with the exception here
        catch (final Exception e) {
        } finally {
            try {
                if (null != writer) {
                    // Closing again has no effect after the close inside the try. This covers the
                    // path where printStackTrace threw before that close.
                    writer.close();
                }
            } catch (final Exception e) {
            }
        }
        return stackTrace;
    }

    /**
     * An implementation of {@link DebugLogger} interface that does nothing.
     * Used when no debug logger has been set. This approach is included in
     * order to avoid checking the debug logger each time when we want to write
     * a message.
     */
    private static class NullDebugLogger implements DebugLogger {

        @Override
        public void debug(String message) {
            // Do nothing
        }

        @Override
        public void info(String message) {
            // Do nothing
        }

        @Override
        public void warn(String message) {
            // Do nothing
        }

        @Override
        public void error(String message) {
            // Do nothing
        }

    }

}
