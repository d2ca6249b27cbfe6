/*
 * Stand-in for the logging toolkit's logger: filters events by level and the "logging" switch and
 * hands them to its listeners (handlers). Configuration properties: level, logging, organization,
 * product, component, client, server, serverFormat, messageFile, listenerNames.
 */
package com.ibm.log;

import com.ibm.log.mgr.LogManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PDLogger extends LogObject {

    private volatile Level level = Level.INFO;
    private volatile boolean logging = true;
    private String organization;
    private String product;
    private String component;
    private String client;
    private String server;
    private String messageFile;
    private final List<LogEventListener> listeners = new ArrayList<LogEventListener>();

    public PDLogger() {
    }

    @Override
    protected void applyConfig(Properties p) {
        Level l = Level.getLevel(p.getProperty("level"));
        if (l != null) {
            level = l;
        }
        logging = bool(p, "logging", logging);
        if (p.getProperty("organization") != null) {
            organization = p.getProperty("organization");
        }
        if (p.getProperty("product") != null) {
            product = p.getProperty("product");
        }
        if (p.getProperty("component") != null) {
            component = p.getProperty("component");
        }
        if (p.getProperty("client") != null) {
            client = p.getProperty("client");
        }
        if (p.getProperty("server") != null) {
            server = p.getProperty("server");
        }
        if (p.getProperty("serverFormat") != null) {
            server = serverName(p.getProperty("serverFormat"));
        }
        if (p.getProperty("messageFile") != null) {
            messageFile = p.getProperty("messageFile");
        }
    }

    @Override
    public void resolveReferences(LogManager manager) {
        for (String n : names(getConfig().getProperty("listenerNames"))) {
            Object o = manager.getObject(n);
            if (o instanceof LogEventListener && !listeners.contains(o)) {
                addLogEventListener((LogEventListener) o);
            }
        }
    }

    private static String serverName(String format) {
        try {
            InetAddress local = InetAddress.getLocalHost();
            return "IP".equalsIgnoreCase(format) ? local.getHostAddress() : local.getHostName();
        } catch (Exception e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    public boolean isLoggable(Level l) {
        return logging && l != null && l.isAtLeast(level);
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
        remember("level", level);
    }

    public boolean isLogging() {
        return logging;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
        remember("logging", Boolean.valueOf(logging));
    }

    public String getOrganization() {
        return organization;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
        remember("product", product);
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
        remember("component", component);
    }

    public String getClient() {
        return client;
    }

    public String getServer() {
        return server;
    }

    /** "IP" records this machine's address as the server, any other value its host name. */
    public void setServerFormat(String format) {
        this.server = serverName(format);
        remember("serverFormat", format);
    }

    public String getMessageFile() {
        return messageFile;
    }

    /** The resource bundle that message keys are looked up in. */
    public void setMessageFile(String messageFile) {
        this.messageFile = messageFile;
        remember("messageFile", messageFile);
    }

    public synchronized void addLogEventListener(LogEventListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeLogEventListener(LogEventListener listener) {
        listeners.remove(listener);
    }

    public synchronized LogEventListener[] getLogEventListeners() {
        return listeners.toArray(new LogEventListener[listeners.size()]);
    }

    /** Hands the event to every listener when its level passes. */
    public void log(LogEvent event) {
        if (!isLoggable(event.getLevel())) {
            return;
        }
        for (LogEventListener l : getLogEventListeners()) {
            l.handleEvent(event);
        }
    }

    private LogEvent textEvent(Level l, Object loggingClass, String method, String text, Object[] inserts) {
        return new LogEvent(l, loggingClass, method, text, inserts, organization, product, component, client, server);
    }

    public void text(Level l, Object loggingClass, String method, String text) {
        if (isLoggable(l)) {
            log(textEvent(l, loggingClass, method, text, null));
        }
    }

    public void text(Level l, Object loggingClass, String method, String text, Object insert) {
        if (isLoggable(l)) {
            log(textEvent(l, loggingClass, method, text, new Object[] {insert}));
        }
    }

    public void text(Level l, Object loggingClass, String method, String text, Object[] inserts) {
        if (isLoggable(l)) {
            log(textEvent(l, loggingClass, method, text, inserts));
        }
    }

    public void entry(Level l, Object loggingClass, String method) {
        text(l, loggingClass, method, "Entry");
    }

    public void exit(Level l, Object loggingClass, String method) {
        text(l, loggingClass, method, "Exit");
    }

    /** Records the throwable with its stack trace after the given text. */
    public void exception(Level l, Object loggingClass, String method, Throwable t, String text) {
        if (!isLoggable(l)) {
            return;
        }
        StringWriter sw = new StringWriter();
        if (text != null) {
            sw.write(text);
            sw.write(' ');
        }
        if (t != null) {
            t.printStackTrace(new PrintWriter(sw, true));
        }
        LogEvent e = textEvent(l, loggingClass, method, sw.toString().trim(), null);
        e.setException(t);
        log(e);
    }

    /** Logs the message <code>key</code> of the message file, without inserts. */
    public void message(Level l, Object loggingClass, String method, String key) {
        message(l, loggingClass, method, key, null);
    }

    public void message(Level l, Object loggingClass, String method, String key, Object[] inserts) {
        if (isLoggable(l)) {
            LogEvent e = new LogEvent(l, loggingClass, method, key, messageFile, inserts, organization, product,
                                      component, client, server);
            e.setMessageId(key);
            log(e);
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + getName() + ", level=" + level + ", logging=" + logging + "]";
    }
}
