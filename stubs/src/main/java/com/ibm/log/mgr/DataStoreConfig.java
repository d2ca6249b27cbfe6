/*
 * Stand-in for the logging toolkit: the properties of one named object of a data store. Changes
 * are written through to the store; PropertyFileDataStore.updateConfig hands them to the live
 * objects.
 */
package com.ibm.log.mgr;

import java.util.Properties;

public class DataStoreConfig {

    private final PropertyFileDataStore store;
    private final String name;

    DataStoreConfig(PropertyFileDataStore store, String name) {
        this.store = store;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getProperty(String key) {
        return store.get(name, key);
    }

    public void setProperty(String key, String value) {
        store.put(name, key, value);
    }

    /** All properties of the object, keys without the object name. */
    public Properties getProperties() {
        return store.propertiesOf(name);
    }

    PropertyFileDataStore getStore() {
        return store;
    }
}
