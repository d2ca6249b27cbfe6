/*
 * Builds a Properties set of plugin settings. The constructor fills each key either with a
 * "$(key)" placeholder text or with a fixed default. The setters then overwrite those values or
 * add keys that have no default. getProperties returns the same live object, so later setter calls
 * still change what an earlier caller holds. The dsdEnabled key is added only when the platform is
 * exactly "Solaris".
 */
package com.ibm.license.mgmt.core.util;

import java.util.Properties;

public class PluginPropertyMaker {
	
	private static final String PRTPL_TIMESTAMP		= "timestamp";
	private static final String PRTPL_TIMESTAMP_DEF	= "$(timestamp)";
	private static final String PRTPL_AGENTID 		= "agentId";
	private static final String PRTPL_AGENTID_DEF  	= "$(agentId)";
	private static final String PRTPL_AGENTSTATUS = "agentStatus";
	private static final String PRTPL_AGENTSTATUS_DEF = "$(agentStatus)";
	private static final String PRTPL_AGENTVERSION = "agentVersion";
	private static final String PRTPL_AGENTVERSION_DEF = "7.5.0.110";
	private static final String PRTPL_OSNAME = "osName";
	private static final String PRTPL_HOSTNAME = "hostname";
	private static final String PRTPL_OSNAME_DEF = "$(osName)";
	private static final String PRTPL_HOSTNAME_DEF = "$(hostname)";
	private static final String PRTPL_SECLVL = "securityLevel";
	private static final String PRTPL_SECLVL_DEF = "0";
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
	
	/**
	 * Created once in the constructor and never replaced, so every setter writes into the object
	 * that getProperties hands out.
	 */
	private Properties props = null;
	private String platform = null;
	
	/**
	 * Package-private, so only code in this package can build one. A null platform throws
	 * NullPointerException in setPlaceholderAndDefaultValues, because equals is called on it.
	 */
	PluginPropertyMaker(String platform) {
		this.platform = platform;
		props = new Properties();
		setPlaceholderAndDefaultValues();
	}
	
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
		// The equals check is case-sensitive, so "solaris" or "SOLARIS" would leave dsdEnabled
		// out.
		if (platform.equals("Solaris")) {
			// dsdEnabled is specific for Solaris, we shall not add it for other platforms
			props.put(PRTPL_DSDENABLED, PRTPL_DSDENABLED_DEF);
		}
	}
	
	/**
	 * serverGUID, scanGroupName and the four catalog keys get no default and stay absent until
	 * their setter runs. Properties extends Hashtable, so passing a null value here throws
	 * NullPointerException.
	 */
	public void setServerGUID(String guid) {
		props.put(PRTPL_SRVGUID, guid);
	}
	
	public void setScanGroup(String sg) {
		props.put(PRTPL_SCANGROUPNAME, sg);
	}

	public void setCatalogTime(String time) {
		props.put(PRTPL_CATTIME, time);
	}
	
	public void setCatalogHash(String hash) {
		props.put(PRTPL_CATHASH, hash);
	}

	public void setAgentVersion(String version) {
		props.put(PRTPL_AGENTVERSION, version);
	}
	public void setCatMajor(String version) {
		props.put(PRTPL_CATMAJOR, version);
	}

	public void setCatMinor(String version) {
		props.put(PRTPL_CATMINOR, version);
	}
	/**
	 * The caller gets the internal object, not a copy, so changes made through it also change this
	 * maker's state.
	 */
	public Properties getProperties() {
		return this.props;
	}
}
