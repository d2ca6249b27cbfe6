/*
 * Builds a Properties set of plugin settings for one platform. The constructor fills fixed keys
 * with defaults or "$(name)" placeholder text, the setters add or overwrite single keys, and
 * getProperties returns the same live object. So setters called after getProperties still change
 * what the caller holds.
 */
package com.ibm.license.mgmt.core.util;

import java.util.Properties;

public class PluginPropertyMaker {
    private static final String PRTPL_TIMESTAMP = "timestamp";
    private static final String PRTPL_TIMESTAMP_DEF = "$(timestamp)";

    private static final String PRTPL_AGENTID = "agentId";
    private static final String PRTPL_AGENTID_DEF = "$(agentId)";

    private static final String PRTPL_AGENTSTATUS = "agentStatus";
    private static final String PRTPL_AGENTSTATUS_DEF = "$(agentStatus)";

    private static final String PRTPL_AGENTVERSION = "agentVersion";
    /**
     * Default agent version, replaced only by setAgentVersion; it has the same text as
     * ScpVersion.SCPVERSION_7_5_0_10 but is not taken from it.
     */
    private static final String PRTPL_AGENTVERSION_DEF = "7.5.0.10";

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

    private Properties props;

    private String platform = null;

    /**
     * Package-private, so only code in this package creates instances. platform must be non-null
     * because setPlaceholderAndDefaultValues calls platform.equals before the constructor returns,
     * so a null platform throws NullPointerException here.
     */
    PluginPropertyMaker(String platform) {
        this.platform = platform;
        props = new Properties();
        setPlaceholderAndDefaultValues();
    }

    /**
     * Only keys with a defined default are written here; serverGUID, scanGroupName and the four
     * catalog keys stay absent until their setters run. The platform match is case-sensitive, so
     * "solaris" does not add dsdEnabled.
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
        if (platform.equals("Solaris")) {
            props.put(PRTPL_DSDENABLED, PRTPL_DSDENABLED_DEF);
        }
    }

    /**
     * Properties extends Hashtable, so a null argument to this or any other setter throws
     * NullPointerException rather than removing the key; a repeated call replaces the earlier
     * value.
     */
    public void setServerGUID(final String guid) {
        props.put(PRTPL_SRVGUID, guid);
    }

    public void setScanGroup(final String sg) {
        props.put(PRTPL_SCANGROUPNAME, sg);
    }

    public void setCatalogTime(final String time) {
        props.put(PRTPL_CATTIME, time);
    }

    public void setCatalogHash(final String hash) {
        props.put(PRTPL_CATHASH, hash);
    }

    public void setAgentVersion(final String version) {
        props.put(PRTPL_AGENTVERSION, version);
    }

    public void setCatMajor(final String version) {
        props.put(PRTPL_CATMAJOR, version);
    }

    public void setCatMinor(final String version) {
        props.put(PRTPL_CATMINOR, version);
    }

    public Properties getProperties() {
        return props;
    }
}
