/*
 * Builds a Properties set for a plugin on a given platform. The constructor fills fixed defaults
 * and "$(name)" placeholder values, then the setters add or overwrite entries such as server GUID,
 * scan group, agent version and catalog data. getProperties hands out the live object, so setter
 * calls made after it are still reflected. Keys with no default stay absent until their setter
 * runs.
 */
package com.ibm.license.mgmt.core.util;

import java.util.Properties;

/**
 * Builds the plugin properties, filled with placeholders and default values.
 **/

public class PluginPropertyMaker {

    /**
     * Each PRTPL_ name is a property key, and its _DEF partner is the value stored at
     * construction. Values of the form "$(key)" are stored as literal text and are not resolved
     * here.
     */
    private static final String PRTPL_TIMESTAMP = "timestamp"; //$NON-NLS-1$
    private static final String PRTPL_TIMESTAMP_DEF = "$(timestamp)"; //$NON-NLS-1$
    private static final String PRTPL_AGENTID = "agentId"; //$NON-NLS-1$
    private static final String PRTPL_AGENTID_DEF = "$(agentId)"; //$NON-NLS-1$
    private static final String PRTPL_AGENTSTATUS = "agentStatus"; //$NON-NLS-1$
    private static final String PRTPL_AGENTSTATUS_DEF = "$(agentStatus)"; //$NON-NLS-1$
    private static final String PRTPL_AGENTVERSION = "agentVersion"; //$NON-NLS-1$
    /**
     * Unlike most defaults, this is a concrete version, and setAgentVersion can replace it. It is
     * a key in CatalogVersionMappings, where it maps to catalog 7.2.2.
     */
    private static final String PRTPL_AGENTVERSION_DEF = "7.2.2.211"; //$NON-NLS-1$
    private static final String PRTPL_OSNAME = "osName"; //$NON-NLS-1$
    private static final String PRTPL_HOSTNAME = "hostname"; //$NON-NLS-1$
    private static final String PRTPL_OSNAME_DEF = "$(osName)"; //$NON-NLS-1$
    private static final String PRTPL_HOSTNAME_DEF = "$(hostname)"; //$NON-NLS-1$
    private static final String PRTPL_SECLVL = "securityLevel"; //$NON-NLS-1$
    private static final String PRTPL_SECLVL_DEF = "0"; //$NON-NLS-1$
    /**
     * scanGroupName, serverGUID and the four catalog keys have no default. They appear in the
     * properties only after their setters are called.
     */
    private static final String PRTPL_SCANGROUPNAME = "scanGroupName"; //$NON-NLS-1$
    private static final String PRTPL_SRVGUID = "serverGUID"; //$NON-NLS-1$
    private static final String PRTPL_CUSTOMER = "customer"; //$NON-NLS-1$
    private static final String PRTPL_CUSTOMER_DEF = "DEFAULT_CUSTOMER"; //$NON-NLS-1$
    private static final String PRTPL_CATTIME = "catalogTime"; //$NON-NLS-1$
    private static final String PRTPL_CATHASH = "catalogHash"; //$NON-NLS-1$
    private static final String PRTPL_CATMAJOR = "catalogMajorVersion"; //$NON-NLS-1$
    private static final String PRTPL_CATMINOR = "catalogMinorVersion"; //$NON-NLS-1$
    private static final String PRTPL_FORCEDENIEDPLUGIN = "forceDeniedPlugin"; //$NON-NLS-1$
    private static final String PRTPL_FORCEDENIEDPLUGIN_DEF = "false"; //$NON-NLS-1$
    private static final String PRTPL_USERDATA1 = "userdata1"; //$NON-NLS-1$
    private static final String PRTPL_USERDATA1_DEF = "$(userdata1)"; //$NON-NLS-1$
    private static final String PRTPL_USERDATA2 = "userdata2"; //$NON-NLS-1$
    private static final String PRTPL_USERDATA2_DEF = "$(userdata2)"; //$NON-NLS-1$
    private static final String PRTPL_USERDATA3 = "userdata3"; //$NON-NLS-1$
    private static final String PRTPL_USERDATA3_DEF = "$(userdata3)"; //$NON-NLS-1$
    private static final String PRTPL_DSDENABLED = "dsdEnabled"; //$NON-NLS-1$
    /**
     * This placeholder is added only when the platform is exactly "Solaris".
     */
    private static final String PRTPL_DSDENABLED_DEF = "$(dsdEnabled)"; //$NON-NLS-1$

    private Properties props;
    private String platform = null;

    /**
     * Package-private, so only this package can create instances. The platform must be non-null,
     * because setPlaceholderAndDefaultValues calls platform.equals on it and a null platform
     * throws NullPointerException.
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
        // The match is case-sensitive, so "solaris" or "SOLARIS" leaves dsdEnabled out.
        if ( platform.equals( "Solaris" ) ) { //$NON-NLS-1$
            props.put(PRTPL_DSDENABLED, PRTPL_DSDENABLED_DEF);
        }
    }

    /**
     * Properties extends Hashtable, so passing null to this or any other setter throws
     * NullPointerException instead of removing the entry.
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
     * Returns the internal object rather than a copy. Changes made by the caller and later setter
     * calls are visible to each other.
     */
    public Properties getProperties() {
        return props;
    }
}
