package com.ibm.license.mgmt.core.admin.blservices;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * This class contains the essential fields of the agents that are accessed by the LS.
 */
public class AgentInfo
{
  /** File copyright string. */
  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

  /** List of the supported platforms. */
  private static final String[] AGENT_SUPPORTED_PLATFORMS = 
                         { "Unix", //$NON-NLS-1$
                           "Windows", //$NON-NLS-1$
                           "OS/400", //$NON-NLS-1$
                           "Linux", //$NON-NLS-1$
                           "AIX", //$NON-NLS-1$
                           "HPUX", //$NON-NLS-1$
                           "Solaris",//$NON-NLS-1$  
                           "i5/OS"//$NON-NLS-1$                          
  };

  /** Not defined value. */
  static final int NOT_DEFINED = -1;

  /** Not assigned value. */
  static final int NOT_ASSIGNED_VALUE = 0;

  /** The Endpoint Id assigned by the SLM server. */
  private long agentId;

  /** The hostname of the agent. */
  private String hostname;

  /** The IP address of the Endpoint. */
  private String ipAddress;

  /** The version of the Endpoint. */
  private String version;

  /** The OS name of the Endpoint. */
  private String osName;

  /** The OS version of the Endpoint. */
  private String osVersion;

  /** The security level used in the communication with the server. */
  private short securityLevel;

  /** The time of the last plugin startup of the agent. */
  private Date pluginTime;

  /** The ID of the Server that manages this agent. */
  private long serverId;

  /** The node to which the agent is cataloged. */
  private Long nodeId;

  /** The division the agent/node belongs to. */
  private long divisionId;

  /** The name of the division the agent/node belongs to. */
  private String divisionName;
  
  /** The customer the agent/node belongs to. */
  private long customerId;

  /** The name of the hardware platform. */
  private String hardwarePlatform;

  /** The name of the node currently corresponding to the agent. */
  private String nodeName;

  /** The hash identifying the node currently corresponding to the agent. */
  private String nodeHash;

  /** The manufacturer of the managing the node. */
  private String hardwareManufacturer;

  /** The model of the managing the node. */
  private String hardwareModel;

  /** The type of the managing the node. */
  private String hardwareType;

  /** If the node has at least one completed inventory. */
  private Boolean inventorySynced;

  /** The first custom field, for specific customer needs. */
  private String customData1;

  /** The second custom field, for specific customer needs. */
  private String customData2;

  /** The third custom field, for specific customer needs. */
  private String customData3;
  
  /** The date when the agent data was catalogued. */
  private Date catalogTime;
  
  /** Whether the agent needs a full update. */
  private boolean _needCompleteUpdate;
  
  /** Agent Information used in the catalog protocol - Agent current time stamp*/
  private long _agentCurrentTimestamp;

  /** Agent Information used in the catalog protocol - Agent Id */
  private long _agentID;
  
  /** Agent Information used in the catalog protocol - SYS id */
  private String _sysID;
  
  /** Agent Information used in the catalog protocol - Division id */
  private long _divisionID;
  
  /** Agent Information used in the catalog protocol - Organization name */
  private String _organizationName;
  
  /** Agent Information used in the catalog protocol - Node name */
  private String _nodeName;
  
  /** Agent Information used in the catalog protocol - Node hash */
  private String _nodeHash;
  
  /** Agent Information used in the catalog protocol - Hostname */
  private String _hostname;
  
  /** Agent Information used in the catalog protocol - Version */
  private String _version;
    
  /** Agent Information used in the catalog protocol - OS name */
  private String _osName;
     
  /** Agent Information used in the catalog protocol - Endpoint OID */
  private String _endpointOID;
  
  /** Agent Information used in the catalog protocol - Catalog Hash */
  private long _catalogHash;
  
  /** Agent Information used in the catalog protocol - Reset State Flag */
  private boolean _resetState = false;
  
  /**
   * These three fields are package-private, unlike the rest, so other classes in this package can
   * read them directly.
   */
  long deltaTime;
  
  long agentDataReceivedByTmrTimestamp;
  
  long tmrTimestamp;
  
  /**
   * The default constructor.
   */
  public AgentInfo()
  {
    // A new instance asks for a complete update unless the boolean constructor is given false.
    _needCompleteUpdate = true;
  }

  /**
   * Constructor with an explicit complete-update flag.
   */
  public AgentInfo(boolean completeUpdate)
  {
    // The flag is fixed here; no setter changes it later, and completeUpdateNeeded only reads it.
    _needCompleteUpdate = completeUpdate;
  }
  
  /**
   * Returns the hostname of this object.
   * 
   * @return The hostname of this object.
   */
  public String getHostname()
  {
    return this.hostname;
  }

  /**
   * Returns the IP address of this object.
   * 
   * @return The IP address of this object.
   */
  public String getIpAddress()
  {
    return this.ipAddress;
  }

  /**
   * Returns the version of this object.
   * 
   * @return The version of this object.
   */
  public String getVersion()
  {
    return this.version;
  }

  /**
   * Returns the OS name of this object.
   * 
   * @return The OS name of this object.
   */
  public String getOsName()
  {
    return this.osName;
  }

  /**
   * Returns the OS version of this object.
   * 
   * @return The OS version of this object.
   */
  public String getOsVersion()
  {
    return this.osVersion;
  }

  /**
   * Returns the security level used by this object.
   * 
   * @return The security level used by this object.
   */
  public short getSecurityLevel()
  {
    // Defaults to 0 until setSecurityLevel is called.
    return this.securityLevel;
  }

  /**
   * Returns the last plugin time of this agent.
   * 
   * @return The last plugin time of this agent.
   */
  public Date getPluginTime()
  {
    return this.pluginTime;
  }

  /**
   * Returns the ID of the node which corresponds to this agent.
   * 
   * @return The ID of the node which corresponds to this agent.
   */
  public Long getNodeId()
  {
    // Boxed, so it stays null until setNodeId is called, and unboxing a null result into a long
    // throws NullPointerException.
    return this.nodeId;
  }

  /**
   * Returns the hash key identifying the node currently corresponding to this agent.
   * 
   * @return The hash key identifying the node currently corresponding to this agent.
   */
  public String getNodeHash()
  {
    return this.nodeHash;
  }

  /**
   * Returns the division ID of this agent.
   * 
   * @return The division ID of this agent.
   */
  public long getDivisionId()
  {
    return this.divisionId;
  }

  /**
   * Returns the division name of this agent.
   * 
   * @return The division name of this agent.
   */
  public String getDivisionName()
  {
    return this.divisionName;
  }

  /**
   * Returns the hardware platform of this agent.
   * 
   * @return The hardware platform of this agent.
   */
  public String getHardwarePlatform()
  {
    return this.hardwarePlatform;
  }

  /**
   * Returns the nodeName.
   * 
   * @return Returns the node name
   */
  public String getNodeName()
  {
    return this.nodeName;
  }

  /**
   * Returns the agentId.
   * 
   * @return Returns the agentId.
   */
  public long getAgentId()
  {
    // Backed by a different field from getAgentIDCP; setting one never changes the other.
    return this.agentId;
  }

  /**
   * Returns the customerId.
   * 
   * @return Returns the customerId.
   */
  public long getCustomerId()
  {
    return this.customerId;
  }

  /**
   * Returns the hardwareManufacturer.
   * 
   * @return Returns the hardwareManufacturer.
   */
  public String getHardwareManufacturer()
  {
    return this.hardwareManufacturer;
  }

  /**
   * Returns the hardwareModel.
   * 
   * @return Returns the hardwareModel.
   */
  public String getHardwareModel()
  {
    return this.hardwareModel;
  }

  /**
   * Returns the hardwareType.
   * 
   * @return Returns the hardwareType.
   */
  public String getHardwareType()
  {
    return this.hardwareType;
  }

  /**
   * Returns the inventorySynced.
   * 
   * @return Returns the inventorySynced.
   */
  public Boolean getInventorySynced()
  {
    // Three states: null means unset, which is distinct from Boolean.FALSE.
    return this.inventorySynced;
  }

  /**
   * Returns the catalogTime.
   * 
   * @return Returns the catalogTime.
   */
  public Date getCatalogTime()
  {
    return catalogTime;
  }
  
  /**
   * Returns the customData1.
   * 
   * @return Returns the customData1.
   */
  public String getCustomData1()
  {
    return this.customData1;
  }

  /**
   * Returns the customData2.
   * 
   * @return Returns the customData2.
   */
  public String getCustomData2()
  {
    return this.customData2;
  }

  /**
   * Returns the customData3.
   * 
   * @return Returns the customData3.
   */
  public String getCustomData3()
  {
    return this.customData3;
  }

  /**
   * Sets the agentId.
   * 
   * @param value The agentId to set.
   */
  public void setAgentId(long value)
  {
    this.agentId = value;
  }

  /**
   * Sets the hostname.
   * 
   * @param value The hostname to set.
   */
  public void setHostname(String value)
  {
    this.hostname = value;
  }

  /**
   * Sets the ipAddress.
   * 
   * @param value The ipAddress to set.
   */
  public void setIpAddress(String value)
  {
    this.ipAddress = value;
  }

  /**
   * Sets the version.
   * 
   * @param value The version to set.
   */
  public void setVersion(String value)
  {
    this.version = value;
  }

  /**
   * Sets the osName.
   * 
   * @param value The osName to set.
   */
  public void setOsName(String value)
  {
    this.osName = value;
  }

  /**
   * Sets the osVersion.
   * 
   * @param value The osVersion to set.
   */
  public void setOsVersion(String value)
  {
    this.osVersion = value;
  }

  /**
   * Sets the securityLevel.
   * 
   * @param value The securityLevel to set.
   */
  public void setSecurityLevel(short value)
  {
    this.securityLevel = value;
  }

  /**
   * Sets the pluginTime.
   * 
   * @param value The pluginTime to set.
   */
  public void setPluginTime(Date value)
  {
    this.pluginTime = value;
  }

  /**
   * Sets the nodeId.
   * 
   * @param value The nodeId to set.
   */
  public void setNodeId(Long value)
  {
    this.nodeId = value;
  }

  /**
   * Sets the nodeHash.
   * 
   * @param value The nodeHash to set.
   */
  public void setNodeHash(String value)
  {
    this.nodeHash = value;
  }

  /**
   * Sets the divisionId.
   * 
   * @param value The divisionId to set.
   */
  public void setDivisionId(long value)
  {
    this.divisionId = value;
  }

  /**
   * Sets the customerId.
   * 
   * @param value The customerId to set.
   */
  public void setCustomerId(long value)
  {
    this.customerId = value;
  }

  /**
   * Sets the divisionName.
   * 
   * @param value The divisionName to set.
   */
  public void setDivisionName(String value)
  {
    this.divisionName = value;
  }

  /**
   * Sets the hardwarePlatform.
   * 
   * @param value The hardwarePlatform to set.
   */
  public void setHardwarePlatform(String value)
  {
    this.hardwarePlatform = value;
  }

  /**
   * Sets the nodeName.
   * 
   * @param value The nodeName to set.
   */
  public void setNodeName(String value)
  {
    this.nodeName = value;
  }

  /**
   * Sets the hardwareManufacturer.
   * 
   * @param value The hardwareManufacturer to set.
   */
  public void setHardwareManufacturer(String value)
  {
    this.hardwareManufacturer = value;
  }

  /**
   * Sets the hardwareModel.
   * 
   * @param value The hardwareModel to set.
   */
  public void setHardwareModel(String value)
  {
    this.hardwareModel = value;
  }

  /**
   * Sets the hardwareType.
   * 
   * @param value The hardwareType to set.
   */
  public void setHardwareType(String value)
  {
    this.hardwareType = value;
  }

  /**
   * Sets the inventorySynced.
   * 
   * @param value The inventorySynced to set.
   */
  public void setInventorySynced(Boolean value)
  {
    this.inventorySynced = value;
  }

  /**
   * Sets the date this agent data was catalogued.
   * 
   * @param value The value to set.
   */
  public void setCatalogTime(Date value)
  {
    this.catalogTime = value;
  }
  
  /**
   * Sets the customData1.
   * 
   * @param value The customData1 to set.
   */
  public void setCustomData1(String value)
  {
    this.customData1 = value;
  }

  /**
   * Sets the customData2.
   * 
   * @param value The customData2 to set.
   */
  public void setCustomData2(String value)
  {
    this.customData2 = value;
  }

  /**
   * Sets the customData3.
   * 
   * @param value The customData3 to set.
   */
  public void setCustomData3(String value)
  {
    this.customData3 = value;
  }

  /**
   * Checks the platform name.
   * 
   * @param osName The name of the platform
   * @return true if the platform is supported by the agent
   */
  public static boolean isSupportedPlatform(String osName)
  {
    // The match is exact and case-sensitive: "Linux" is supported, "linux" or " Linux" is not. A
    // null name returns false, because String.equals(null) is false.
    for (int i = 0; i < AGENT_SUPPORTED_PLATFORMS.length; i++)
    {
      if (AGENT_SUPPORTED_PLATFORMS[i].equals(osName))
        return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}.
   */
  @Override
  public String toString()
  {
    // Prints only the plain fields, in this fixed order, as "name=value; ", with null fields shown
    // as "null". The catalog protocol fields, the timestamps, deltaTime and the reset flag are not
    // included.
    StringBuffer string = new StringBuffer();
    string.append("AgentInfo( "); //$NON-NLS-1$

    string.append("agentId="); //$NON-NLS-1$
    string.append(this.agentId);
    string.append("; "); //$NON-NLS-1$

    string.append("hostname="); //$NON-NLS-1$
    string.append(this.hostname);
    string.append("; "); //$NON-NLS-1$

    string.append("ipAddress="); //$NON-NLS-1$
    string.append(this.ipAddress);
    string.append("; "); //$NON-NLS-1$

    string.append("osName="); //$NON-NLS-1$
    string.append(this.osName);
    string.append("; "); //$NON-NLS-1$

    string.append("osVersion="); //$NON-NLS-1$
    string.append(this.osVersion);
    string.append("; "); //$NON-NLS-1$
    
    string.append("securityLevel="); //$NON-NLS-1$
    string.append(this.securityLevel);
    string.append("; "); //$NON-NLS-1$

    string.append("pluginTime="); //$NON-NLS-1$
    string.append(this.pluginTime);
    string.append("; "); //$NON-NLS-1$

    string.append("serverId="); //$NON-NLS-1$
    string.append(this.serverId);
    string.append("; "); //$NON-NLS-1$

    string.append("nodeId="); //$NON-NLS-1$
    string.append(this.nodeId);
    string.append("; "); //$NON-NLS-1$

    string.append("divisionId="); //$NON-NLS-1$
    string.append(this.divisionId);
    string.append("; "); //$NON-NLS-1$

    string.append("customerId="); //$NON-NLS-1$
    string.append(this.customerId);
    string.append("; "); //$NON-NLS-1$
    
    string.append("hardwarePlatform="); //$NON-NLS-1$
    string.append(this.hardwarePlatform);
    string.append("; "); //$NON-NLS-1$

    string.append("hardwareManufacturer="); //$NON-NLS-1$
    string.append(this.hardwareManufacturer);
    string.append("; "); //$NON-NLS-1$

    string.append("hardwareModel="); //$NON-NLS-1$
    string.append(this.hardwareModel);
    string.append("; "); //$NON-NLS-1$

    string.append("hardwareType="); //$NON-NLS-1$
    string.append(this.hardwareType);
    string.append("; "); //$NON-NLS-1$

    string.append("nodeName="); //$NON-NLS-1$
    string.append(this.nodeName);
    string.append("; "); //$NON-NLS-1$

    string.append("nodeHash="); //$NON-NLS-1$
    string.append(this.nodeHash);
    string.append("; "); //$NON-NLS-1$

    string.append("inventorySynced="); //$NON-NLS-1$
    string.append(this.inventorySynced);
    string.append("; "); //$NON-NLS-1$

    string.append("customData1="); //$NON-NLS-1$
    string.append(this.customData1);
    string.append("; "); //$NON-NLS-1$

    string.append("customData2="); //$NON-NLS-1$
    string.append(this.customData2);
    string.append("; "); //$NON-NLS-1$

    string.append("customData3="); //$NON-NLS-1$
    string.append(this.customData3);
    string.append("; "); //$NON-NLS-1$

    string.append("catalogTime="); //$NON-NLS-1$
    string.append(this.catalogTime);
    // The last field is closed with " )" instead of the "; " separator.
    string.append(" )"); //$NON-NLS-1$

    return string.toString();
  }
  
  /**
   * The getters and setters ending in CP use the catalog protocol fields. They are independent of
   * the plain fields with similar names, so setHostnameCP does not change getHostname.
   */
  public long getAgentCurrentTimestampCP()
  {
    return this._agentCurrentTimestamp;
  }
  
  public long getAgentIDCP()
  {
    return this._agentID;
  }

  public String getVersionCP()
  {
    return this._version;
  }
  
  public long getDivisionIDCP()
  {
    return this._divisionID;
  }

  public String getHostnameCP()
  {
    return this._hostname;
  }
  
  public String getNodeHashCP()
  {
    return this._nodeHash;
  }
  
  public String getNodeNameCP()
  {
    return this._nodeName;
  }
  
  public String getOrganizationNameCP()
  {
    return this._organizationName;
  }
  
  public String getOsNameCP()
  {
    return this._osName;
  }
  
  public String getEndpointOIDCP()
  {
    return this._endpointOID;
  }
  
  public String getSysIDCP()
  {
    return this._sysID;
  }
  
  /**
   * This reads the catalog protocol hash even though its name has no CP suffix.
   */
  public long getCatalogHash()
  {
    return this._catalogHash;
  }
  
  public void setAgentCurrentTimestampCP(long value)
  {
    this._agentCurrentTimestamp = value;
  }

  public void setAgentIDCP(long value)
  {
    this._agentID = value;
  }

  public void setVersionCP(String value)
  {
    this._version = value;
  }
  
  public void setDivisionIDCP(long value)
  {
    this._divisionID = value;
  }

  public void setHostnameCP(String value)
  {
    this._hostname = value;
  }
  
  public void setNodeHashCP(String value)
  {
    this._nodeHash = value;
  }
  
  public void setNodeNameCP(String value)
  {
    this._nodeName = value;
  }
  
  public void setOrganizationNameCP(String value)
  {
    this._organizationName = value;
  }
  
  public void setOsNameCP(String value)
  {
    this._osName = value;
  }
  
  public void setEndpointOIDCP(String value)
  {
    this._endpointOID = value;
  }
  
  public void setSysIDCP(String value)
  {
    this._sysID = value;
  }
  
  public void setCatalogHash(long value)
  {
    this._catalogHash = value;
  }

  /**
   * @param agentDataReceivedByTmrTimestamp the agentDataReceivedByTmrTimestamp to set
   */
  public void setAgentDataReceivedByTmrTimestamp(long agentDataReceivedByTmrTimestamp)
  {
    // Stored as given. No unit or epoch is applied here.
    this.agentDataReceivedByTmrTimestamp = agentDataReceivedByTmrTimestamp;
  }
  
  /**
   * @return the agentDataReceivedByTmrTimestamp
   */
  public long getAgentDataReceivedByTmrTimestamp()
  {
    return this.agentDataReceivedByTmrTimestamp;
  }

  /**
   * @param tmrTimestamp the tmrTimestamp to set
   */
  public void setTmrTimestamp(long tmrTimestamp)
  {
    this.tmrTimestamp = tmrTimestamp;
  }
  
  /**
   * @return the tmrTimestamp
   */
  public long getTmrTimestamp()
  {
    return this.tmrTimestamp;
  }
  
  /**
   * False unless setResetState(true) has been called.
   */
  public boolean isResetState()
  {
    return this._resetState;
  }
  
  public void setResetState(boolean value)
  {
    this._resetState = value;
  }

  public long getDeltaTime()
  {
    return 0L;
  }
  
  public void setDeltaTime(long value)
  {
    this.deltaTime = value;
  }
  
  /**
   * serverId has no getter; toString is its only reader.
   */
  public void setServerId(long value)
  {
    this.serverId = value;
  }
  
  /**
   * True for instances built with the default constructor.
   */
  public boolean completeUpdateNeeded()
  {
    return _needCompleteUpdate;
  }
}
