/*
 * Stand-in for the logging toolkit's manager: builds the loggers, handlers, formatters and filters
 * named in a data store (class from "<name>.className", then the other properties applied), wires
 * the objects they name (listenerNames, formatterName, filterNames) and keeps them by name. Changes
 * made through the data store reach the live objects. One manager is current at a time.
 */
package com.ibm.log.mgr;

import com.ibm.log.LogObject;
import com.ibm.log.PDLogger;
import com.ibm.log.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LogManager {

    private static LogManager current;

    private final PropertyFileDataStore dataStore;

    private final Map<String, LogObject> objects = new HashMap<String, LogObject>();

    private LogManager(PropertyFileDataStore dataStore) {
        this.dataStore = dataStore;
        dataStore.addListener(this);
    }

    /**
     * The current manager when it reads the same data store, else a new manager on it, which
     * becomes the current one. The flag is accepted for callers; this stand-in does not watch the
     * file for changes.
     */
    public static synchronized LogManager getManager(PropertyFileDataStore dataStore, boolean watch) {
        if (current == null || current.dataStore != dataStore) {
            current = new LogManager(dataStore);
        }
        return current;
    }

    /**
     * With no current manager, a new one on the given data store; else the properties of the given
     * store are merged into the current manager's store and applied to its live objects.
     */
    public static synchronized LogManager getManagerWithMergedDataStore(PropertyFileDataStore dataStore,
                                                                         boolean watch) {
        if (current == null) {
            current = new LogManager(dataStore);
        } else if (current.dataStore != dataStore) {
            for (String name : dataStore.getObjectNames()) {
                DataStoreConfig c = dataStore.getConfig(name);
                current.dataStore.updateConfig(c);
            }
        }
        return current;
    }

    /** Drops the current manager; loggers already handed out keep working. */
    public static synchronized void deleteManager() {
        if (current != null) {
            current.dataStore.removeListener(current);
            current = null;
        }
    }

    public PropertyFileDataStore getDataStore() {
        return dataStore;
    }

    /** The logger of that name, or null when the data store names no logger so. */
    public synchronized PDLogger getLogger(String name) {
        LogObject o = getObject(name);
        return o instanceof PDLogger ? (PDLogger) o : null;
    }

    /** Releases a logger: the next getLogger builds it anew. */
    public synchronized void returnLogger(PDLogger logger) {
        if (logger != null && logger.getName() != null && objects.get(logger.getName()) == logger) {
            objects.remove(logger.getName());
        }
    }

    /** The object of that name, built on first use; null when the data store has no class for it. */
    public synchronized LogObject getObject(String name) {
        if (name == null) {
            return null;
        }
        LogObject o = objects.get(name);
        if (o != null) {
            return o;
        }
        Properties p = dataStore.getConfig(name).getProperties();
        String className = p.getProperty("className");
        if (className == null) {
            return null;
        }
        try {
            o = (LogObject) load(className).newInstance();
        } catch (Exception e) {
            System.err.println("Cannot create logging object " + name + " of class " + className + ": " + e);
            return null;
        }
        o.setName(name);
        o.setConfig(p);
        objects.put(name, o);
        o.resolveReferences(this);
        return o;
    }

    private static Class<?> load(String className) throws ClassNotFoundException {
        try {
            return Class.forName(className, true, LogUtil.getDefaultResourceClassLoader());
        } catch (ClassNotFoundException e) {
            return Class.forName(className);
        }
    }

    synchronized void configChanged(String name, Properties props) {
        LogObject o = objects.get(name);
        if (o != null) {
            o.setConfig(props);
        }
    }
}
