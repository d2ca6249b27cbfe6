/*
 * Stand-in for the logging toolkit: one logged event, either a trace text or a message whose text
 * is looked up by key in a resource bundle (the message file) when it is written.
 */
package com.ibm.log;

import com.ibm.log.util.LogUtil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LogEvent {

    private final Level level;
    private final String loggingClass;
    private final String loggingMethod;
    private final String text;
    private final String key;
    private final String messageFile;
    private final Object[] inserts;
    private final String organization;
    private final String product;
    private final String component;
    private final String client;
    private final String server;
    private final long time = System.currentTimeMillis();
    private final String threadName = Thread.currentThread().getName();
    private String messageId;
    private Throwable exception;

    /** A text event: the text is a pattern for the inserts, if any. */
    public LogEvent(Level level, Object loggingClass, String loggingMethod, String text, Object[] inserts,
                    String organization, String product, String component, String client, String server) {
        this(level, loggingClass, loggingMethod, text, null, null, inserts, organization, product, component,
             client, server);
    }

    /** A message event: the text is the entry <code>key</code> of the bundle <code>file</code>. */
    public LogEvent(Level level, Object loggingClass, String loggingMethod, String key, String file, Object[] inserts,
                    String organization, String product, String component, String client, String server) {
        this(level, loggingClass, loggingMethod, null, key, file, inserts, organization, product, component,
             client, server);
    }

    private LogEvent(Level level, Object loggingClass, String loggingMethod, String text, String key, String file,
                     Object[] inserts, String organization, String product, String component, String client,
                     String server) {
        this.level = level;
        this.loggingClass = className(loggingClass);
        this.loggingMethod = loggingMethod;
        this.text = text;
        this.key = key;
        this.messageFile = file;
        this.inserts = inserts;
        this.organization = organization;
        this.product = product;
        this.component = component;
        this.client = client;
        this.server = server;
    }

    static String className(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Class) {
            return ((Class<?>) o).getName();
        }
        if (o instanceof String) {
            return (String) o;
        }
        return o.getClass().getName();
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

    public Level getLevel() {
        return level;
    }

    public String getLoggingClass() {
        return loggingClass;
    }

    public String getLoggingMethod() {
        return loggingMethod;
    }

    public Object[] getInserts() {
        return inserts;
    }

    public String getOrganization() {
        return organization;
    }

    public String getProduct() {
        return product;
    }

    public String getComponent() {
        return component;
    }

    public String getClient() {
        return client;
    }

    public String getServer() {
        return server;
    }

    public long getTime() {
        return time;
    }

    public String getThreadName() {
        return threadName;
    }

    /** The event's text with its inserts, in the default locale. */
    public String getText() {
        return getText(Locale.getDefault());
    }

    public String getText(Locale locale) {
        String pattern = text;
        if (key != null) {
            pattern = lookUp(locale);
            if (pattern == null) {
                return key + (inserts == null ? "" : " " + java.util.Arrays.asList(inserts));
            }
        }
        if (pattern == null || inserts == null) {
            return pattern;
        }
        try {
            MessageFormat mf = new MessageFormat(pattern, locale);
            return mf.format(inserts);
        } catch (IllegalArgumentException e) {
            return pattern + " " + java.util.Arrays.asList(inserts);
        }
    }

    private String lookUp(Locale locale) {
        if (messageFile == null) {
            return null;
        }
        try {
            ResourceBundle rb = ResourceBundle.getBundle(messageFile, locale, LogUtil.getDefaultResourceClassLoader());
            return rb.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
