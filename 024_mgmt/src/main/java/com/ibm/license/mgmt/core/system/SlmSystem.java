package com.ibm.license.mgmt.core.system;

import com.ibm.license.mgmt.core.actions.IsHSIdAction;
import com.ibm.license.mgmt.core.actions.server.SetServerConfAction;
import com.ibm.license.mgmt.core.common.system.SystemPropertyEvent;
import com.ibm.license.mgmt.core.common.system.SystemPropertyListener;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.util.EncodedInputStream;
import com.ibm.license.mgmt.util.configuration.business.impl.SystemConfigurationManagerDelegate;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This class contains the information of the system.
 * 
 */
public class SlmSystem {
	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	
    /**
     * Created on the first getInstance call and then reused for the rest of the run.
     */
    private static SlmSystem uniqueInstance = null;

    // A Semaphore for controlling a critical section.
    private final static Object semaphore = new Object();

    
    /**
     * Assigned an empty set by the constructor and replaced as a whole by loadProperties, so
     * values exist only after loadProperties has run.
     */
    private static Properties systemProperties = null;
    // The filename of the file including the system properties
    private final String SYSTEM_PROPERTIES_FILE = "system.properties";

    // Vector including the active listeners
    private static Vector<SystemPropertyListener> listeners = new Vector<SystemPropertyListener>();

    private TraceHandler.TraceFeeder feeder;
    
    /**
     * Indicates whether the current server is a msgHandler server.
     * Set to true if the base path contains "msghandler" (ignoring the case).
     */
    private boolean isMsgHandler = false;

    /**
     * Set only inside loadSystemProperties, after the database read succeeds. It stays false, or
     * keeps its earlier value, when that read fails.
     */
    private boolean isHSId = false;
    
    /**
     * getReleaseName returns one of these two names, chosen by isHSId.
     */
    private final static String RELEASE_NAME_HSID = "IBM Tivoli Asset Discovery for Distributed";
    private final static String RELEASE_NAME_LMT = "IBM License Metric Tool";
    /**
     * Return the single instance of the SlmSystem class
     * 
     * 
     * @return the single instance of the SlmSystem class
     */
    public final static SlmSystem getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check inside
        // the lock stops two racing threads from each building one.
        if (uniqueInstance == null) {
            synchronized (semaphore) {
                if (uniqueInstance == null) {
                    uniqueInstance = new SlmSystem();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Get a system property using the key
     * 
     * 
     * @param key
     *            Property key
     * @return Property value
     */
    public final String getProperty(String key) {
        // A null set gives the same answer as a missing key.
        if (systemProperties != null) {
            return systemProperties.getProperty(key);
        } else {
            return null;
        }
    }

    /**
     * Get a system property using the key, and a default value
     * 
     * 
     * @param key
     *            Property key
     * @param defaultValue
     *            Default value
     * @return Property value
     */
    public final String getProperty(String key, String defaultValue) {
        // Any stored value wins, even an empty string. Only a missing key, or no properties at
        // all, yields defaultValue.
        String property = getProperty(key);
        if (property != null) {
            return property;
        } else {
            return defaultValue;
        }
    }

    /**
     * Instantiates a new system.
     * 
     * 
     */
    private SlmSystem() {
        // The feeder is created first because the catch block below traces through it.
        feeder = new TraceHandler.TraceFeeder(this);
        try {
            // The match ignores case, so a base path such as "/opt/MsgHandler/x" counts. A null
            // base path is caught below and leaves isMsgHandler false.
            isMsgHandler = (SlmRoot.getInstance().getBasePath()
            .toLowerCase().indexOf("msghandler") != -1);
            } catch (NullPointerException e) {
                feeder.jtraceLog("SlmSystem", "Null pointer exception in SlmSystem constructor", false);
                feeder.jtraceError(e, "SlmSystem", "Null pointer exception in SlmSystem constructor", false);
        }
        if (isMsgHandler) {
            feeder.jtraceLog("SlmSystem", "The server is a TLM Message Handler Server", false);
        } else {
            feeder.jtraceLog("SlmSystem", "The server is a TLM Administration Server", false);
        }
        feeder.jtraceData("SlmSystem", "Base path= " + SlmRoot.getInstance().getBasePath());
        feeder.jtraceData("SlmSystem", "Install path= " + SlmRoot.getInstance().getInstallPath());
        feeder.jtraceData("SlmSystem", "Configuration location= "
                + SlmRoot.getInstance().getConfFileLocation());
        feeder.jtraceData("SlmSystem", "Log location= "
                + SlmRoot.getInstance().getLogFileLocation());
        feeder.jtraceData("SlmSystem", "WebDoc location= "
                + SlmRoot.getInstance().getWebDocFileLocation());
        // Starts empty. getProperty returns null for every key until loadProperties fills this
        // set.
        systemProperties = new Properties();

    }

    /**
     * Set a system property and notify the listeners
     * 
     * 
     * @param key
     *            The key
     * @param value
     *            The value for the property
     * @throws SlmException
     * 
     */
    public final void setProperty(String key, String value)
            throws SlmException {
        // Properties extends Hashtable, so a null key or value throws here and no listener is
        // notified.
        synchronized (systemProperties) {
            systemProperties.setProperty(key, value);
        }
        // Listeners are called after the lock is released and on every set, even when the value
        // did not change.
        notifyListeners(key);

    }

    /**
     * Load the system properties and trace them
     * 
     * 
     */
    public final synchronized void loadProperties() {
        // The current set, including anything setProperty stored during migration, is replaced by
        // what loadSystemProperties returns.
        synchronized (systemProperties) {
            systemProperties = loadSystemProperties();
            traceProperties(systemProperties);
        }
    }

    /**
     * Load the system properties from the database and validate them.
     * Falls back to the default system properties on error.
     * 
     * 
     */
    private final Properties loadSystemProperties() {

        // Filled only from the database. The old file's entries reach it only through the server
        // configuration they were migrated into.
        Properties sysProp = new Properties();

        // The old file is migrated only on an administration server. Migration errors are logged
        // and do not stop the database load.
        if (!isMsgHandler) {
            try {
                loadPropertiesFromOldLocalization();
            } catch (Exception e) {
                feeder.jerror("loadSystemProperties", e);
            }
        }

        // A failure in the database read, the HSId check or validation throws away partial results
        // and returns the default properties instead.
        try {
            loadSystemPropertiesFromDatabase(sysProp);
            IsHSIdAction action = new IsHSIdAction();
            action.execute();
            isHSId = action.isHSId();
            SlmPropertyDefinitions.validateSystemProperties(sysProp);
        } catch (Exception e) {
            feeder.jerror("loadSystemProperties", e);
            sysProp = SlmPropertyDefinitions.getDefaultSystemProperties();
        }
        return sysProp;
    }

	/**
	* Load properties from old localization of system.properties file, migrate them
	* to the server configuration and delete the file.
	*/
	 private void loadPropertiesFromOldLocalization() throws Exception {
         // The configuration location is joined without a separator, so it must already end with
         // one.
         String filePath = SlmRoot.getInstance().getConfFileLocation()
                         + SYSTEM_PROPERTIES_FILE;
         File propertiesFile = new File(filePath);
         if (propertiesFile.exists()) {
                 feeder.log("Reading properties from file: " + filePath);
                 Properties tmpProp = new Properties();

                 loadSystemPropertiesFromFile(tmpProp, filePath);
                 // Stale values are removed before migration so the server configuration keeps its
                 // current defaults for them.
                 filterOutChangedProperties(tmpProp);
                 // The "false" default keeps the value non-null, which setProperty requires.
                 getInstance().setProperty(
                                 "testEnvironmentEnabled",
                                 tmpProp.getProperty(
                                                 "testEnvironmentEnabled", "false"));
                 // If migrating any entry throws, the loop stops and the file is not deleted, so
                 // the next load migrates it again.
                 for (Iterator i = tmpProp.keySet().iterator(); i.hasNext();) {
                         String key = (String) i.next();
                         String value = tmpProp.getProperty(key);
                         if (null != value) {
                         	migrateOldServerConfigurationProperty(key,value);
                         }
                 }

                 // clean legacy localization
                 feeder.log("Deleting file: " + filePath);
                 // A failed delete is only logged. The file stays and is migrated again on the
                 // next load.
                 if (!propertiesFile.delete()) {
                	 feeder.log("Error during deleting file: " + filePath);
                 }
         }
	 }
	/**
	 * @param key
	 * @param value
	 * @throws SlmException
	 */
	private void migrateOldServerConfigurationProperty(String key, String value)
			throws SlmException {
		// The three listed error codes count as a completed migration. Any other SlmException
		// propagates and stops the migration of the remaining entries.
		try {
			feeder.log("Loaded property: " + key + " ,value: " + value);
			SetServerConfAction setServerConfAction = new SetServerConfAction();
			setServerConfAction.setKeyName(key);
			setServerConfAction.setKeyValue(value);
			// do not update the cached data inside of setServerConfAction
			setServerConfAction.setUpdateCacheData(false);
			setServerConfAction.execute();
		} catch (SlmException e) {
			// these errors are ignored during migration
			if ("CODDB3012E".equals(e.getErrorCode()) ||
					"CODDB3010E".equals(e.getErrorCode()) ||
					"CODDB3011E".equals(e.getErrorCode())) {
				feeder.log("Property has been migrated with default value: " + key);
			} else {
				throw e;
			}
		}
	}

    /**
     * Load system properties from file.
     * 
     * 
     * @throws Exception
     *             If loading fails
     */
    private final void loadSystemPropertiesFromFile(Properties sysProp,
            String filePath) throws Exception {
        // Any read failure is traced and rethrown. The logged text says "File not found" whatever
        // the cause.
        feeder.jtraceData("loadSystemPropertiesFromFile",
                "System configuration file name = " + filePath);
        FileInputStream fileStream = null;
        EncodedInputStream encodedInStream = null;
        try {
            // read prop from file
            fileStream = new FileInputStream(filePath);
            encodedInStream = new EncodedInputStream(fileStream);
            sysProp.load(encodedInStream);
            feeder.jtraceTrace("loadSystemProperties",
                    "Validating system configuration file...");
        } catch (Exception exception) {
            feeder.jtraceError(exception, "loadSystemPropertiesFromFile", "",
                    false);
            feeder.jtraceLog("loadSystemPropertiesFromFile",
                    "Error loading system configuration from file:" + filePath
                            + " - File not found - Keeping default values",
                    false);
            throw exception;
        } finally {
            if (fileStream != null) {
                fileStream.close();
            }
            if (encodedInStream != null) {
                encodedInStream.close();
            }
        }
    }
    
    /**
     * Removes the properties "websiteWithCatalogs" and "agentVmManagerDetachmentPeriod"
     * when they still have their old values, so that the current defaults are used instead.
     * @param tmpProp
     */
    private void filterOutChangedProperties(Properties tmpProp) {
        // The comparison ignores case, but any other difference, such as extra whitespace, keeps
        // the entry.
        String prop = tmpProp.getProperty("websiteWithCatalogs");
        // this is an old value so let's ignore it
        if (prop != null && prop.equalsIgnoreCase("ftp://ftp.catalogs." +
        		"example/software/tivoli_support/misc/CandO/TivoliCatalog/")) {
            tmpProp.remove("websiteWithCatalogs");
        }
        
        prop = tmpProp.getProperty("agentVmManagerDetachmentPeriod");
        // this is an old value so let's ignore it
        if (prop != null && prop.equalsIgnoreCase("1440")) {
            tmpProp.remove("agentVmManagerDetachmentPeriod");
        }
    }

    /**
     * All keys are read inside one transaction. On failure it rolls back, then end always runs,
     * and the exception is rethrown so the caller falls back to defaults. A key with a null value
     * makes setProperty throw and fails the whole read.
     */
    private final void loadSystemPropertiesFromDatabase(Properties sysProp) throws Exception {
        SystemConfigurationManagerDelegate propertiesDelegate = new SystemConfigurationManagerDelegate();
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        try {
            tm.begin();
            Collection<ConfigurationKeyProperties> keys = (Collection<ConfigurationKeyProperties>) (Collection) propertiesDelegate.getAllKeys(false);
            for (ConfigurationKeyProperties key : keys) {
                sysProp.setProperty(key.getName(), key.getValue());
            }
            tm.commit();
        } catch (Exception exception) {
            tm.rollback();
            feeder.jtraceError(exception, "loadSystemPropertiesFromDatabase", "", false);
            feeder.jtraceLog("loadSystemPropertiesFromDatabase",
                    "Error loading system configuration from database - Keeping default values", false);
            throw exception;
        } finally {
            tm.end();
        }
    }

    /**
     * Add a property listener
     * 
     * 
     * @param newListener
     *            The listener
     */
    public final void addListener(SystemPropertyListener newListener) {
        // Null listeners are ignored. Duplicates, by equals, are ignored too, so each listener is
        // notified once per change.
        if (newListener == null) {
            return; // do not allow null listeners to be in the vector
        } else if (!listeners.contains(newListener)) {
            listeners.add(newListener);
        }
    }

    /**
     * Remove a property listener
     * 
     * 
     * @param listenerToRemove
     *            The listener
     */
    public final void removeListener(SystemPropertyListener listenerToRemove) {
        // Removing a listener that was never added does nothing.
        listeners.removeElement(listenerToRemove);
    }

    /**
     * Sends a SystemPropertyEvent informing that a property value has changed
     * 
     * 
     * @param key
     *            Key of the updated property
     */
    private final void notifyListeners(String key) {
        // A listener that throws stops the remaining listeners from being notified. The exception
        // propagates out of setProperty after the value has already been stored.
        SystemPropertyEvent event = new SystemPropertyEvent(this, key);
        for (Enumeration<SystemPropertyListener> elemnEnum = listeners.elements(); elemnEnum
                .hasMoreElements();) {
            SystemPropertyListener listener = elemnEnum.nextElement();
            listener.updateProperty(event);
        }
    }

    /**
     * Returns True if the base path of the server contains "msghandler"
     * (ignoring the case), else it will return False.
     * 
     * @return True, if the server is a MsgHandler server.
     */
    public final boolean isMsgHandler() {
        return isMsgHandler;
    }

    /**
     * Print all properties to Jtrace for diagnostic reasons.
     * 
     * 
     * @param properties
     *            A Properties object
     */
    private final void traceProperties(Properties properties) {

        if (properties != null) {
            // Every key and value is written to the trace. The cast requires all keys to be
            // Strings.
            Enumeration elements = properties.keys();
            while (elements.hasMoreElements()) {
                String propertyName = (String) elements.nextElement();
                String value = properties.getProperty(propertyName);
                feeder
                        .jtraceLog("traceProperties",
                                "Loaded property: key=" + propertyName
                                        + ", value=" + value, false);
            }
        }
    }

    /**
     * Stays false until loadProperties has read the database successfully.
     */
    public boolean isHSId() {
        return isHSId;
    }
    
    /**
     * @param key Property key
     * @return true if this is system property, else false
     */
    public boolean isSystemProperty(String key) {
        // True when the key exists, even if its value is empty.
        return systemProperties.containsKey(key);
    }

    public String getReleaseName() {
        // Before a successful load, isHSId is false, so the LMT name is returned.
        return isHSId() ? RELEASE_NAME_HSID : RELEASE_NAME_LMT;
    }
    
    public static int getScanGracePeriod() {
        // The property is in hours and the result is in seconds, for example 24 gives 86400. A
        // missing or non-numeric value throws NumberFormatException. Values above 596523 overflow
        // int.
        return (int) Integer.parseInt(SlmSystem.getInstance().getProperty("inventoryScanGracePeriod"))*3600;
    }
    
    public static long getAllowedClockSkew() {
        // A missing property gives 0.
        long allowedClockSkew = 0;
        String allowedClockSkewProperty = SlmSystem.getInstance().getProperty("inventoryScanAllowedClockSkew");
	    if (allowedClockSkewProperty != null) {
            // Hours are converted to seconds in int arithmetic before widening, for example 2
            // gives 7200. Values above 596523 overflow, and non-numeric text throws
            // NumberFormatException.
            allowedClockSkew = Integer.parseInt(allowedClockSkewProperty)*3600;
	    }
	    return allowedClockSkew;
    }
    
}
