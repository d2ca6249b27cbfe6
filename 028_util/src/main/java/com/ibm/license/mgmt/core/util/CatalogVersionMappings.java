/*
 * Maps an agent's SCP protocol version string to the catalog version it should get, using a lookup
 * table built once when the class loads. The keys and values are the ScpVersion constants. There
 * is no instance state, and callers only use the static lookup method.
 */
package com.ibm.license.mgmt.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *  This class holds the catalog version for each scp protocol version
 */
public class CatalogVersionMappings {

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. " + //$NON-NLS-1$
                                                            "All rights reserved.";//$NON-NLS-1$

  /**
   * The static block fills this table and nothing here changes it afterwards. Keys are whole
   * version strings and matching is exact.
   */
  private static Map<String, String> PROTOCOL_TO_CAT_VERSION_MAP
                                                                   = null;

  static {
    PROTOCOL_TO_CAT_VERSION_MAP = new HashMap<String, String>();
    // Protocol versions from 7.2.2 upward all map to catalog 7.2.2, the version the catalog builder
    // writes. 7.2.1 and older, including every 2.x version, map to 2.2.0.1.
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_5_0_121, ScpVersion.SCPVERSION_7_2_2);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_5_0_10IF8, ScpVersion.SCPVERSION_7_2_2);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_5_0_10IF, ScpVersion.SCPVERSION_7_2_2);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_5_0_10, ScpVersion.SCPVERSION_7_2_2);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_5, ScpVersion.SCPVERSION_7_2_2);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_2_2_20IF11, ScpVersion.SCPVERSION_7_2_2);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_2_2, ScpVersion.SCPVERSION_7_2_2);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_2_1, ScpVersion.SCPVERSION_2_2_0_1);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_2, ScpVersion.SCPVERSION_2_2_0_1);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_7_1, ScpVersion.SCPVERSION_2_2_0_1);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_2_3_3, ScpVersion.SCPVERSION_2_2_0_1);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_2_3_2, ScpVersion.SCPVERSION_2_2_0_1);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_2_3_1, ScpVersion.SCPVERSION_2_2_0_1);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_2_3, ScpVersion.SCPVERSION_2_2_0_1);
    PROTOCOL_TO_CAT_VERSION_MAP.put(ScpVersion.SCPVERSION_2_2_0_1, ScpVersion.SCPVERSION_2_2_0_1);
  }

  public static String mapAgentProtocolToCatVersion(final String agentProtocolVersion)
  {
    return PROTOCOL_TO_CAT_VERSION_MAP.get(agentProtocolVersion);
  }

}
