/*
 * Stand-in for the logging toolkit: the logging configuration read from a properties file. A key
 * "<object name>.<property>" (the object name may hold dots, the property none) sets one property
 * of one object, e.g. "itlm.tracelogger.level=DEBUG_MID". Each object names its class in
 * "<object name>.className".
 */
package com.ibm.log.mgr;

import com.ibm.log.util.LogException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PropertyFileDataStore {

    private final Properties props = new Properties();
    private final List<LogManager> listeners = new ArrayList<LogManager>();

    public PropertyFileDataStore(String configFile) throws IOException, LogException {
        if (configFile == null) {
            throw new LogException("No configuration file given");
        }
        InputStream in = new FileInputStream(configFile);
        try {
            props.load(in);
        } finally {
            in.close();
        }
    }

    /** The object's configuration; an object the file does not name gets an empty one. */
    public DataStoreConfig getConfig(String objName) {
        return new DataStoreConfig(this, objName);
    }

    /** Stores the given configuration and applies it to the live object of that name, if any. */
    public void updateConfig(DataStoreConfig config) {
        if (config.getStore() != this) {
            Properties p = config.getProperties();
            for (String k : p.stringPropertyNames()) {
                put(config.getName(), k, p.getProperty(k));
            }
        }
        List<LogManager> copy;
        synchronized (listeners) {
            copy = new ArrayList<LogManager>(listeners);
        }
        for (LogManager m : copy) {
            m.configChanged(config.getName(), config.getProperties());
        }
    }

    /** Names of every object that has a className. */
    public List<String> getObjectNames() {
        List<String> names = new ArrayList<String>();
        synchronized (props) {
            for (String k : props.stringPropertyNames()) {
                if (k.endsWith(".className")) {
                    names.add(k.substring(0, k.length() - ".className".length()));
                }
            }
        }
        return names;
    }

    String get(String objName, String key) {
        String v = props.getProperty(objName + "." + key);
        return v == null ? null : v.trim();
    }

    void put(String objName, String key, String value) {
        if (value == null) {
            props.remove(objName + "." + key);
        } else {
            props.setProperty(objName + "." + key, value);
        }
    }

    Properties propertiesOf(String objName) {
        Properties p = new Properties();
        String prefix = objName + ".";
        synchronized (props) {
            for (String k : props.stringPropertyNames()) {
                if (k.startsWith(prefix) && k.indexOf('.', prefix.length()) < 0) {
                    p.setProperty(k.substring(prefix.length()), props.getProperty(k).trim());
                }
            }
        }
        return p;
    }

    void addListener(LogManager m) {
        synchronized (listeners) {
            listeners.add(m);
        }
    }

    void removeListener(LogManager m) {
        synchronized (listeners) {
            listeners.remove(m);
        }
    }
}
