/*
 * Stand-in for the logging toolkit: base of the handlers. An event passes every filter, is
 * formatted and written. Configuration properties: formatterName, filterNames, encoding.
 */
package com.ibm.log;

import com.ibm.log.mgr.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class Handler extends LogObject implements LogEventListener {

    private Formatter formatter;
    private final List<Filter> filters = new ArrayList<Filter>();
    private String encoding;

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public Formatter getFormatter() {
        if (formatter == null) {
            formatter = new PDXMLFormatter();
        }
        return formatter;
    }

    public synchronized void addFilter(Filter filter) {
        filters.add(filter);
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
        remember("encoding", encoding);
    }

    public String getEncoding() {
        return encoding == null ? "UTF-8" : encoding;
    }

    @Override
    protected void applyConfig(Properties p) {
        if (p.getProperty("encoding") != null) {
            encoding = p.getProperty("encoding");
        }
    }

    @Override
    public void resolveReferences(LogManager manager) {
        Properties p = getConfig();
        String f = p.getProperty("formatterName");
        if (f != null && manager.getObject(f.trim()) instanceof Formatter) {
            formatter = (Formatter) manager.getObject(f.trim());
        }
        for (String n : names(p.getProperty("filterNames"))) {
            Object o = manager.getObject(n);
            if (o instanceof Filter && !filters.contains(o)) {
                addFilter((Filter) o);
            }
        }
    }

    protected synchronized boolean passes(LogEvent event) {
        for (Filter f : filters) {
            if (!f.isLoggable(event)) {
                return false;
            }
        }
        return true;
    }

    public void handleEvent(LogEvent event) {
        if (passes(event)) {
            write(event);
        }
    }

    protected abstract void write(LogEvent event);

    public void close() {
    }
}
