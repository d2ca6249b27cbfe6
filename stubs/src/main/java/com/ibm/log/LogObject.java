/*
 * Stand-in for the logging toolkit: base of every configurable object (loggers, handlers,
 * formatters, filters). Its configuration is a set of properties, taken from the data store by
 * LogManager and applied through setConfig.
 */
package com.ibm.log;

import com.ibm.log.mgr.LogManager;

import java.util.Properties;

public abstract class LogObject {

    private String name;

    private final Properties config = new Properties();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A copy of the properties this object was configured with. */
    public Properties getConfig() {
        Properties copy = new Properties();
        copy.putAll(config);
        return copy;
    }

    /** Merges the given properties into this object's configuration and applies them. */
    public void setConfig(Properties props) {
        if (props == null) {
            return;
        }
        config.putAll(props);
        applyConfig(props);
    }

    /** Records one property as set through a setter. */
    protected void remember(String key, Object value) {
        if (value == null) {
            config.remove(key);
        } else {
            config.setProperty(key, String.valueOf(value));
        }
    }

    protected abstract void applyConfig(Properties props);

    /**
     * Called by the manager after creation: objects naming other objects in their configuration
     * (listeners, formatter, filters) fetch them here.
     */
    public void resolveReferences(LogManager manager) {
    }

    protected static boolean bool(Properties p, String key, boolean dflt) {
        String v = p.getProperty(key);
        return v == null ? dflt : Boolean.valueOf(v.trim()).booleanValue();
    }

    protected static int integer(Properties p, String key, int dflt) {
        String v = p.getProperty(key);
        if (v == null) {
            return dflt;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    protected static String[] names(String list) {
        if (list == null || list.trim().length() == 0) {
            return new String[0];
        }
        return list.trim().split("[\\s,]+");
    }
}
