/*
 * Builds the Properties set for a plugin. The constructor writes fixed defaults and "$(name)"
 * placeholder values, and the setters then add or overwrite server and catalog values. If the
 * platform is "Solaris", one extra placeholder key, dsdEnabled, is added. getProperties hands out
 * the live object, so setter calls made after it still show up in what the caller holds.
 */
package com.ibm.license.mgmt.core.util;

import java.util.Properties;

public class PluginPropertyMaker {

  /* Placeholder and Default value for plugin specific properties */
  private static final String PRTPL_TIMESTAMP = "timestamp";


  /**
   * Values of the "$(name)" form are stored as literal text, and nothing in this class replaces
   * them.
   */
  private static final String PRTPL_TIMESTAMP_DEF = "$(timestamp)";
  private static final String PRTPL_AGENTID = "agentId";
  private static final String PRTPL_AGENTID_DEF = "$(agentId)";
  private static final String PRTPL_AGENTSTATUS = "agentStatus";
  private static final String PRTPL_AGENTSTATUS_DEF = "$(agentStatus)";
  private static final String PRTPL_AGENTVERSION = "agentVersion";
  private static final String PRTPL_AGENTVERSION_DEF = ScpVersion.SCPVERSION_7_5_0_10IF;
  private static final String PRTPL_OSNAME = "osName";
  private static final String PRTPL_HOSTNAME = "hostname";
  private static final String PRTPL_OSNAME_DEF = "$(osName)";
  private static final String PRTPL_HOSTNAME_DEF = "$(hostname)";
  private static final String PRTPL_SECLVL = "securityLevel";
  private static final String PRTPL_SECLVL_DEF = "0";
  private static final String PRTPL_SCANGROUPNAME = "scanGroupName";
  /**
   * Server GUID, scan group name and the four catalog keys have no defaults. They appear in the
   * properties only after their setters are called.
   */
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

  
  /* Properties set on this object */
  private Properties props;
  
  private String platform = null;
  
  
  /**
   * platformInput must not be null, because the defaults step calls equals on it and would throw
   * NullPointerException.
   */
  PluginPropertyMaker(String platformInput) {
    this.platform = platformInput;
    
    props = new Properties();
    // props is created before this call because the defaults are written straight into it.
    setPlaceholderAndDefaultValues();
  }

  /** 
   *  Set all the placeholder and default values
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
    // The match is case-sensitive, so "solaris" or "SOLARIS" gets no dsdEnabled key.
    if (this.platform.equals("Solaris")) {
      props.put(PRTPL_DSDENABLED, PRTPL_DSDENABLED_DEF);
    }
  }
  
  /**
   * Sets Server GUID property 
   * @param guid
   */
  public void setServerGUID( String guid )
  {
    // Properties is a Hashtable, so passing null to this or any other setter throws
    // NullPointerException.
    props.put(PRTPL_SRVGUID, guid);
  }

  /**
   * Sets ScanGroup Name property 
   * @param sg
   */
  public void setScanGroup( String sg )
  {
    props.put(PRTPL_SCANGROUPNAME, sg);
  }

  /**
   * Sets Catalog Time property 
   * @param time
   */
  public void setCatalogTime( String time )
  {
    props.put(PRTPL_CATTIME, time);
  }

  /**
   * Sets Catalog Hash property 
   * @param hash
   */
  public void setCatalogHash( String hash )
  {
    props.put(PRTPL_CATHASH, hash);
  }
  
  /**
   * Sets Agent Version property 
   * @param version
   */
  public void setAgentVersion( String version )
  {
    props.put(PRTPL_AGENTVERSION, version);
  }
  
  /**
   * Sets Catalog Major property 
   * @param version
   */
  public void setCatMajor( String version )
  {
    props.put(PRTPL_CATMAJOR, version);
  }
  
  /**
   * Sets Catalog Minor property 
   * @param version
   */
  public void setCatMinor( String version )
  {
    props.put(PRTPL_CATMINOR, version);
  }

  /**
   * Returns the Properties
   * @return the Properties
   */
  public Properties getProperties() {
    // Returns the internal object rather than a copy, so changes the caller makes to it also
    // change this maker's properties.
    return props;
  }
}
