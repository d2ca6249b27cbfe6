/*
 * Adapts calls made with com.ibm.log levels to java.util.logging. Each call resolves a logger by
 * category name and maps the level with jul; only when that logger accepts the level does it build
 * a LogRecord naming the category and method. logMessage checks the level before formatting, so a
 * disabled message costs no bundle lookup. Both getInstance methods return the one shared
 * instance.
 */
package com.ibm.itimagent.logging;

import com.ibm.itimagent.ItimAgentMessageFormatter;
import com.ibm.log.Level;

import java.util.Hashtable;
import java.util.logging.LogRecord;

/**
 * The agent's trace logger. Each entry goes to the java.util.logging logger named after the
 * category: the class of the logging object, or the string given as category.
 */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * The agents pass their JNDI environment; logging is configured through java.util.logging, so
     * the shared logger is returned.
     */
    public static Logger getInstance(Hashtable environment) {
        return INSTANCE;
    }

    public boolean isEnabled(Object category, Level level) {
        return logger(category).isLoggable(jul(level));
    }

    public void logText(Level level, Object category, String method, String text) {
        log(level, category, method, text, null);
    }

    public void logException(Level level, Object category, String method, Throwable t, String text) {
        // With null text the throwable's string form becomes the message, so a record always has
        // some text.
        log(level, category, method, text == null ? String.valueOf(t) : text, t);
    }

    /**
     * Logs the message with the given ID from the agent's message bundle.
     */
    public void logMessage(Level level, Object category, String method, String messageID, Object... tokens) {
        if (isEnabled(category, level)) {
            log(level, category, method, ItimAgentMessageFormatter.getMessage(messageID, tokens), null);
        }
    }

    private void log(Level level, Object category, String method, String text, Throwable t) {
        java.util.logging.Logger logger = logger(category);
        if (!logger.isLoggable(jul(level))) {
            return;
        }
        LogRecord record = new LogRecord(jul(level), text);
        // Logger name and source class are both the category name, not the calling class; an
        // object category contributes its runtime class.
        record.setLoggerName(logger.getName());
        record.setSourceClassName(logger.getName());
        record.setSourceMethodName(method);
        // A null throwable leaves the record without one.
        record.setThrown(t);
        logger.log(record);
    }

    /**
     * The java.util.logging level an entry is logged at: errors SEVERE, warnings WARNING, info
     * INFO and the three trace levels FINE, FINER and FINEST.
     */
    private static java.util.logging.Level jul(Level level) {
        // The thresholds are tested from highest to lowest, so a level maps to the band of the
        // first threshold it meets. Anything below DEBUG_MID falls through to FINEST.
        if (level.isAtLeast(Level.ERROR)) {
            return java.util.logging.Level.SEVERE;
        }
        if (level.isAtLeast(Level.WARN)) {
            return java.util.logging.Level.WARNING;
        }
        if (level.isAtLeast(Level.INFO)) {
            return java.util.logging.Level.INFO;
        }
        if (level.isAtLeast(Level.DEBUG_MIN)) {
            return java.util.logging.Level.FINE;
        }
        if (level.isAtLeast(Level.DEBUG_MID)) {
            return java.util.logging.Level.FINER;
        }
        return java.util.logging.Level.FINEST;
    }

    private static java.util.logging.Logger logger(Object category) {
        String name;
        // A null category logs under this class's own name.
        if (category == null) {
            name = Logger.class.getName();
        } else if (category instanceof String) {
            name = (String) category;
        } else if (category instanceof Class) {
            name = ((Class) category).getName();
        } else {
            name = category.getClass().getName();
        }
        // java.util.logging hands back the logger already registered under the name, so every
        // entry for a category shares its configuration.
        return java.util.logging.Logger.getLogger(name);
    }
}
