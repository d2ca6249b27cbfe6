package com.ibm.license.mgmt.core.util;

import java.util.Properties;

/*
 * This class is responsible for creating and storing all needed properties for given platform
 */
public class PluginPropertyMaker {

	private static final String PRTPL_TIMESTAMP = "timestamp";
	private static final String PRTPL_TIMESTAMP_DEF = "$(timestamp)";
	private static final String PRTPL_AGENTID = "agentId";
	private static final String PRTPL_AGENTID_DEF = "$(agentId)";
	private static final String PRTPL_AGENTSTATUS = "agentStatus";
	private static final String PRTPL_AGENTSTATUS_DEF = "$(agentStatus)";
	private static final String PRTPL_AGENTVERSION = "agentVersion";
	private static final String PRTPL_AGENTVERSION_DEF = "7.2.2.0";
	private static final String PRTPL_OSNAME = "osName";
	private static final String PRTPL_HOSTNAME = "hostname";
	private static final String PRTPL_OSNAME_DEF = "$(osName)";
	private static final String PRTPL_HOSTNAME_DEF = "$(hostname)";
	private static final String PRTPL_SECLVL = "securityLevel";
	private static final String PRTPL_SECLVL_DEF = "0";
	/**
	 * Scan group, server GUID and catalog time, hash and versions have no default. They are absent
	 * until their setters are called.
	 */
	private static final String PRTPL_SCANGROUPNAME = "scanGroupName";
	private static final String PRTPL_SRVGUID = "serverGUID";
	private static final String PRTPL_CUSTOMER = "customer";
	private static final String PRTPL_CUSTOMER_DEF = "DEFAULT_CUSTOMER";
	private static final String PRTPL_CATTIME = "catalogTime";
	private static final String PRTPL_CATHASH = "catalogHash";
	private static final String PRTPL_CATMAJOR = "catalogMajorVersion";
	private static final String PRTPL_CATMINOR = "catalogMinorVersion";
	private static final String PRTPL_FORCEDENIEDPLUGIN = "forceDeniedPlugin";
	private static final String PRTPL_FORCEDENIEDPLUGIN_DEF = "false";
	private static final String PRTPL_USERDATA1 = "userdata1";
	private static final String PRTPL_USERDATA1_DEF = "$(userdata1)";
	private static final String PRTPL_USERDATA2 = "userdata2";
	private static final String PRTPL_USERDATA2_DEF = "$(userdata2)";
	private static final String PRTPL_USERDATA3 = "userdata3";
	private static final String PRTPL_USERDATA3_DEF = "$(userdata3)";
	private static final String PRTPL_DSDENABLED = "dsdEnabled";
	private static final String PRTPL_DSDENABLED_DEF = "$(dsdEnabled)";
	
	// property object created by the constructor
	private Properties props;
	
	private String platform = null;
	
	/**
	 * The platform must be non-null, because setPlaceholderAndDefaultValues calls equals on it.
	 */
	PluginPropertyMaker(String platform) {
		this.platform = platform;
		props = new Properties();
		
		setPlaceholderAndDefaultValues();
	}
	
	/**
	 * Method sets some placeholder values and some default values which will
	 * be changed during creation on plugin.
	 * The implementations depends on platform!!!
	 */
	private void setPlaceholderAndDefaultValues() {
		props.put(PRTPL_TIMESTAMP, PRTPL_TIMESTAMP_DEF);
		props.put(PRTPL_AGENTID, PRTPL_AGENTID_DEF);
		props.put(PRTPL_AGENTSTATUS, PRTPL_AGENTSTATUS_DEF);
		props.put(PRTPL_AGENTVERSION, PRTPL_AGENTVERSION_DEF);
		props.put(PRTPL_OSNAME, PRTPL_OSNAME_DEF);
		props.put(PRTPL_HOSTNAME, PRTPL_HOSTNAME_DEF);
		props.put(PRTPL_SECLVL, PRTPL_SECLVL_DEF);
		props.put(PRTPL_CUSTOMER, PRTPL_CUSTOMER_DEF);
		props.put(PRTPL_FORCEDENIEDPLUGIN, PRTPL_FORCEDENIEDPLUGIN_DEF);
		props.put(PRTPL_USERDATA1, PRTPL_USERDATA1_DEF);
		props.put(PRTPL_USERDATA2, PRTPL_USERDATA2_DEF);
		props.put(PRTPL_USERDATA3, PRTPL_USERDATA3_DEF);
		// Exact, case-sensitive match. Only for "Solaris" is dsdEnabled present at all.
		if (platform.equals("Solaris")) {
			props.put(PRTPL_DSDENABLED, PRTPL_DSDENABLED_DEF);
		}
	}

	/**
	 * @param guid to set in property object
	 */
	public void setServerGUID(String guid) {
		// Properties rejects null values, so a null guid throws. Calling this again overwrites the
		// earlier value.
		props.put(PluginPropertyMaker.PRTPL_SRVGUID, guid);
	}

	/**
	 * Sets new scan group name to properties. 
	 * @param scanGroup
	 */
	public void setScanGroup(String scanGroup) {
		props.put(PluginPropertyMaker.PRTPL_SCANGROUPNAME, scanGroup);
	}

	/**
	 * Sets new catalog time to properties.
	 * @param time
	 */
	public void setCatalogTime(String time) {
		props.put(PluginPropertyMaker.PRTPL_CATTIME, time);
	}

	/**
	 * Sets new catalog Hash to properties.
	 * @param hash
	 */
	public void setCatalogHash(String hash) {
		props.put(PluginPropertyMaker.PRTPL_CATHASH, hash);
	}

	/**
	 * Sets new agent version to properties.
	 * @param version
	 */
	public void setAgentVersion(String version) {
		props.put(PluginPropertyMaker.PRTPL_AGENTVERSION, version);
	}

	/**
	 * Sets new catalog major version to properties.
	 * @param hash
	 */
	public void setCatMajor(String hash) {
		// Despite the parameter name, this stores the catalog major version as text.
		props.put(PluginPropertyMaker.PRTPL_CATMAJOR, hash);
	}
	
	/**
	 * Sets new catalog minor version to properties.
	 * @param hash
	 */
	public void setCatMinor(String hash) {
		props.put(PluginPropertyMaker.PRTPL_CATMINOR, hash);
	}
	
	/**
	 * Returns Java Properties created by constructor and setter methods.
	 * @return
	 */
	public Properties getProperties() {
		// Returns the live object, not a copy, so later setter calls show up in it.
		return props;
	}
	
}
