package com.ibm.license.mgmt.core.system;

import com.ibm.license.mgmt.core.actions.GetAdminIdAction;
import com.ibm.license.mgmt.core.actions.IsHSIdAction;
import com.ibm.license.mgmt.core.actions.server.SetServerConfAction;
import com.ibm.license.mgmt.core.common.system.SystemPropertyEvent;
import com.ibm.license.mgmt.core.common.system.SystemPropertyListener;
import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.util.EncodedInputStream;
import com.ibm.license.mgmt.util.configuration.business.impl.SystemConfigurationManagerDelegate;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This is the singleton class which holds the system configuration
 * properties.
 */
public class SlmSystem {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * The single instance.
	 */
	private static SlmSystem uniqueInstance = null;

	/**
	 * The semaphore.
	 */
	private static final Object semaphore = new Object();

	/**
	 * The system configuration properties.
	 */
	private static Properties systemProperties = null;

	/**
	 * The name of the system configuration properties file.
	 */
	private final String SYSTEM_PROPERTIES_FILE = "system.properties";

	/**
	 * The system properties listeners.
	 */
	private static Vector<SystemPropertyListener> listeners = new Vector<SystemPropertyListener>();

	/**
	 * The trace feeder.
	 */
	private TraceHandler.TraceFeeder feeder;

	/**
	 * True if the server is the Message Handler Server, false if the server is
	 * the Administration Server.
	 */
	private boolean isMsgHandler = false;

	private boolean isHSId = false;

	private String adminId = null;

	private static final String RELEASE_NAME_HSID = "IBM Tivoli Asset Discovery for Distributed";
	private static final String RELEASE_NAME_LMT = "IBM License Metric Tool";
	// the edition names the installer gives the two releases
	private static final String RELEASE_SHORT_NAME_HSID = "TAD4D";
	private static final String RELEASE_SHORT_NAME_LMT = "ILMT";

	/**
	 * Gets the single instance of this class.
	 * 
	 * @return the single instance.
	 */
	public static final SlmSystem getInstance() {
		// The first check skips the lock once the instance exists; the second, inside the lock,
		// stops two threads that both saw null from each building an instance.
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
	 * Gets the value of the specified system property.
	 * 
	 * @param key
	 *            Name of system property.
	 * @return Value of system property.
	 */
	public final String getProperty(String key) {
		// Null only before the first instance is built; callers then get null instead of an
		// exception.
		if (systemProperties != null) {
			return systemProperties.getProperty(key);
		} else {
			return null;
		}
	}

	/**
	 * Gets the value of the specified system property, or the default value if
	 * the property is not defined.
	 * 
	 * @param key
	 *            Name of system property.
	 * @param defaultValue
	 *            Default value if the property is not defined.
	 * @return Value of system property.
	 */
	public final String getProperty(String key, String defaultValue) {
		// Any stored value, even an empty one, wins; only a missing key falls back to the default.
		String value = getProperty(key);
		if (value != null) {
			return value;
		}
		return defaultValue;
	}

	/**
	 * Constructs the single instance. Initializes the members:
	 * <ul>
	 * <li> feeder </li>
	 * <li> isMsgHandler </li>
	 * <li> systemProperties </li>
	 * </ul>
	 */
	private SlmSystem() {
		// Trace feeder
		feeder = new TraceHandler.TraceFeeder(this);

		// Check is server is Message Handler
		try {
			// The server role is decided once: a base path containing "msghandler" in any letter
			// case marks a Message Handler Server. If the lookup throws NullPointerException, the
			// flag stays false and the server is treated as an Administration Server.
			isMsgHandler = -1 != SlmRoot.getInstance().getBasePath().toLowerCase().indexOf("msghandler");
		} catch (NullPointerException npe) {
			feeder.jtraceLog("SlmSystem", "Null pointer exception in SlmSystem constructor", false);
			feeder.jtraceError(npe, "SlmSystem", "Null pointer exception in SlmSystem constructor", false);
		}
		if (isMsgHandler) {
			feeder.jtraceLog("SlmSystem", "The server is a TLM Message Handler Server", false);
		} else {
			feeder.jtraceLog("SlmSystem", "The server is a TLM Administration Server", false);
		}

		// Log useful information
		feeder.jtraceData("SlmSystem", "Base path= " + SlmRoot.getInstance().getBasePath());
		feeder.jtraceData("SlmSystem", "Install path= " + SlmRoot.getInstance().getInstallPath());
		feeder.jtraceData("SlmSystem", "Configuration location= " + SlmRoot.getInstance().getConfFileLocation());
		feeder.jtraceData("SlmSystem", "Log location= " + SlmRoot.getInstance().getLogFileLocation());
		feeder.jtraceData("SlmSystem", "WebDoc location= " + SlmRoot.getInstance().getWebDocFileLocation());

		// Start with empty properties until loadProperties is called
		systemProperties = new Properties();
	}

	/**
	 * Sets the specified system property and updates the system properties
	 * listeners.
	 * 
	 * @param name
	 *            Name of the system property.
	 * @param value
	 *            Value of the system property.
	 * @throws SlmException
	 */

	public final void setProperty(String name, String value) throws SlmException {

		// Listeners are notified after this block ends, so they do not run while the lock is held.
		synchronized (systemProperties) {
			systemProperties.setProperty(name, value);
		}

		// Notify listeners
		notifyListeners(name);
	}

	/**
	 * Loads the system properties from database.
	 */

	public final synchronized void loadProperties() {

		// The loaded set replaces the whole map; nothing from the previous map is merged in.
		synchronized (systemProperties) {
			systemProperties = loadSystemProperties();
			traceProperties(systemProperties);
		}
	}

	/**
	 * Loads the system properties from configuration files and database.
	 * 
	 * @return Properties loaded from database (or default properties).
	 */
	private final Properties loadSystemProperties() {
		Properties storedProps = new Properties();

		// Migration of the old file runs only on the Administration Server, and its failure is
		// logged without stopping the database load.
		if (!isMsgHandler) {
			try {
				loadPropertiesFromOldLocalization();
			} catch (Exception e) {
				feeder.jerror("loadSystemProperties", e);
			}
		}

		// Load from database
		try {
			// A failure in the load, either action or validation discards what was read and
			// returns the defaults. isHSId and adminId keep their earlier values if their action
			// did not finish.
			loadSystemPropertiesFromDatabase(storedProps);

			IsHSIdAction action = new IsHSIdAction();
			action.execute();
			isHSId = action.isHSId();

			GetAdminIdAction adminIdAction = new GetAdminIdAction();
			adminIdAction.execute();
			adminId = adminIdAction.getAdminId();
			// validate system properties
			SlmPropertyDefinitions.validateSystemProperties(storedProps);

		} catch (Exception e) {
			feeder.jerror("loadSystemProperties", e);
			storedProps = SlmPropertyDefinitions.getDefaultSystemProperties();
		}

		// feature flags and the default report group, kept by DAOSlmSystem
		try {
			DAOSlmSystem.initialize();
		} catch (Exception e) {
			feeder.jerror("loadSystemProperties", e);
		}

		return storedProps;
	}

	/**
	 * Migrates the properties of the old configuration file, if present, and
	 * deletes the file.
	 */
	private void loadPropertiesFromOldLocalization() throws Exception {
		// The location is joined directly to the file name, so it must already end with a
		// separator.
		String confFileName = SlmRoot.getInstance().getConfFileLocation() + SYSTEM_PROPERTIES_FILE;
		File file = new File(confFileName);
		if (file.exists()) {
			feeder.log("Reading properties from file: " + confFileName);
			Properties fileProperties = new Properties();
			// The file is deleted only after every entry is migrated, because an exception leaves
			// before the delete. A failed delete is only logged, so the file is read again on the
			// next load.
			loadSystemPropertiesFromFile(fileProperties, confFileName);
			filterOutChangedProperties(fileProperties);
			SlmSystem.getInstance().setProperty("testEnvironmentEnabled",
					fileProperties.getProperty("testEnvironmentEnabled", "false"));
			Iterator<Object> iterator = fileProperties.keySet().iterator();
			while (iterator.hasNext()) {
				String property = (String) iterator.next();
				String value = fileProperties.getProperty(property);
				if (null != value) {
					migrateOldServerConfigurationProperty(property, value);
				}
			}
			feeder.log("Deleting file: " + confFileName);
			if (!file.delete()) {
				feeder.log("Error during deleting file: " + confFileName);
			}
		}
	}

	private void migrateOldServerConfigurationProperty(String property,
			String value) throws SlmException {
		try {
			feeder.log("Loaded property: " + property + " ,value: " + value);
			SetServerConfAction action = new SetServerConfAction();
			action.setKeyName(property);
			action.setKeyValue(value);
			action.setUpdateCacheData(false);
			action.execute();
		} catch (SlmException exc) {
			// These three codes count as a completed migration and are only logged; any other
			// SlmException stops the migration and reaches the caller.
			if ("CODDB3012E".equals(exc.getErrorCode())
					|| "CODDB3010E".equals(exc.getErrorCode())
					|| "CODDB3011E".equals(exc.getErrorCode())) {
				feeder.log("Property has been migrated with default value: " + property);
			} else {
				throw exc;
			}
		}
	}

	/**
	 * Loads the system properties configuration file.
	 * 
	 * @param properties
	 *            Properties to be filled from the file.
	 * @param confFileName
	 *            Name of the properties file.
	 * @exception Exception
	 */
	private final void loadSystemPropertiesFromFile(Properties properties, String confFileName) throws Exception {
		feeder.jtraceData("loadSystemPropertiesFromFile", "System configuration file name = " + confFileName);
		FileInputStream fis = null;
		EncodedInputStream eis = null;

		try {
			fis = new FileInputStream(confFileName);
			eis = new EncodedInputStream(fis);
			// Bytes pass through EncodedInputStream before Properties.load parses them. A read
			// error is traced and rethrown, so the file is kept.
			properties.load(eis);

			feeder.jtraceTrace("loadSystemProperties", "Validating system configuration file...");

		} catch (Exception e) {
			feeder.jtraceError(e, "loadSystemPropertiesFromFile", "", false);
			feeder.jtraceLog("loadSystemPropertiesFromFile",
					"Error loading system configuration from file:" + confFileName + " - File not found - Keeping default values", false);
			throw e;
		} finally {
			if (null != fis) {
				fis.close();
			}
			if (null != eis) {
				eis.close();
			}
		}

	}

	private void filterOutChangedProperties(Properties fileProperties) {
		// Entries holding these exact values, compared ignoring case, are dropped and never
		// written to the server configuration.
		String value = fileProperties.getProperty("websiteWithCatalogs");
		if (value != null && value.equalsIgnoreCase("ftp://ftp.software.ibm.com/software/tivoli_support/misc/CandO/TivoliCatalog/")) {
			fileProperties.remove("websiteWithCatalogs");
		}

		value = fileProperties.getProperty("agentVmManagerDetachmentPeriod");
		if (value != null && value.equalsIgnoreCase("1440")) {
			fileProperties.remove("agentVmManagerDetachmentPeriod");
		}
	}

	/**
	 * Loads the system properties from the database.
	 * 
	 * @param properties
	 *            Properties to be filled from the database.
	 * @exception Exception
	 */
	private final void loadSystemPropertiesFromDatabase(Properties properties) throws Exception {
		SystemConfigurationManagerDelegate confManagerDelegate = new SystemConfigurationManagerDelegate();
		ITransactionManager tmMgr = TransactionManagerFactory.getTransactionManager();

		try {

			// All keys are read in one transaction; any failure rolls it back and rethrows, and
			// end() runs in every case.
			tmMgr.begin();

			for (Iterator iterator = confManagerDelegate.getAllKeys(false).iterator(); iterator.hasNext();) {
				ConfigurationKeyProperties ckp = (ConfigurationKeyProperties) iterator.next();
				// Properties rejects a null name or value with NullPointerException, which aborts
				// the load and makes the caller use the defaults.
				properties.setProperty(ckp.getName(), ckp.getValue());
			}

			tmMgr.commit();

		} catch (Exception e) {
			tmMgr.rollback();
			feeder.jtraceError(e, "loadSystemPropertiesFromDatabase", "", false);
			feeder.jtraceLog("loadSystemPropertiesFromDatabase", "Error loading system configuration from database - Keeping default values", false);
			throw e;
		} finally {
			tmMgr.end();
		}
	}

	/**
	 * Adds a system properties listener.
	 * 
	 * @param listener
	 *            System properties listener to be added.
	 */
	public final void addListener(SystemPropertyListener listener) {
		// Null is ignored and a listener already present by equals is not added twice, so each
		// gets one event per change.
		if (listener == null) {
			return;
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a system properties listener.
	 * 
	 * @param listener
	 *            System properties listener to be removed.
	 */
	public final void removeListener(SystemPropertyListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Sends an event to all the registered listeners.
	 * 
	 * @param propertyName
	 *            Name of the changed system property.
	 */
	private final void notifyListeners(String propertyName) {
		SystemPropertyEvent spe = new SystemPropertyEvent(this, propertyName);
		// One event is shared by all listeners, called in registration order on the caller's
		// thread; a runtime exception from one skips the rest and leaves setProperty.
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			((SystemPropertyListener) e.nextElement()).updateProperty(spe);
		}
	}

	/**
	 * Indicates if the server is a Message Handler Server.
	 * 
	 * @return True if the server is a Message Handler Server,false if the
	 *         server have Administration functionalities.
	 */
	public final boolean isMsgHandler() {
		return isMsgHandler;
	}

	/**
	 * Logs all the readed properties.
	 * 
	 * @param prop
	 *            Properties read.
	 */
	private final void traceProperties(Properties prop) {
		if (prop != null) {
			Enumeration keys = prop.keys();
			while (keys.hasMoreElements()) {
				String k = (String) keys.nextElement();
				String v = prop.getProperty(k);
				feeder.jtraceLog("traceProperties", "Loaded property: key=" + k + ", value=" + v, false);
			}
		}
	}

	public boolean isHSId() {
		return isHSId;
	}

	public String getAdminId() {
		return adminId;
	}

	public boolean isSystemProperty(String keyName) {
		// Before loadProperties the map is empty, so this is false for every key.
		return systemProperties.containsKey(keyName);
	}

	public String getReleaseName() {
		// isHSId is set only by a successful load; before that, or after a failed lookup, the
		// second name is returned.
		return isHSId ? RELEASE_NAME_HSID : RELEASE_NAME_LMT;
	}

	public String getReleaseShortName() {
		return isHSId ? RELEASE_SHORT_NAME_HSID : RELEASE_SHORT_NAME_LMT;
	}

	public long getDefaultReportGroup() {
		return DAOSlmSystem.getDefaultReportGroup();
	}

	public boolean isServiceProvidersFeatureEnabled() {
		return DAOSlmSystem.isServiceProvidersFeatureEnabled();
	}

	public boolean isNewAggregationApproachEnabled() {
		return DAOSlmSystem.isNewAggregationApproachEnabled();
	}

	public boolean isSchedulingFullAutoBundlingEnabled() {
		return DAOSlmSystem.isSchedulingFullAutoBundlingEnabled();
	}

	public boolean isVMManagersStandAloneModeEnabled() {
		return DAOSlmSystem.isVMManagersStandAloneModeEnabled();
	}

	public static int getScanGracePeriod() {
		// The property holds hours and the result is seconds: 2 gives 7200. A missing or
		// non-numeric value throws NumberFormatException, and above 596523 hours the int product
		// overflows.
		int scanPeriod = 3600 * Integer.parseInt(getInstance().getProperty("inventoryScanGracePeriod"));
		return scanPeriod;
	}

	public static long getAllowedClockSkew() {
		long allowedClockSkew = 0;
		String clockSkewProperty = getInstance().getProperty("inventoryScanAllowedClockSkew");
		if (clockSkewProperty != null) {
			// Same hours-to-seconds conversion, 0 when absent; the product is computed as int
			// before widening, so it overflows at the same bound.
			allowedClockSkew = 3600 * Integer.parseInt(clockSkewProperty);
		}
		return allowedClockSkew;
	}

	public static boolean ifAlwaysIncludeSharedProducts() {
		// Only "true", in any letter case, enables this; absent or any other value gives false.
		return getInstance().getProperty("includeSharedProductsInCalculations", "false").equalsIgnoreCase("true");
	}
}
