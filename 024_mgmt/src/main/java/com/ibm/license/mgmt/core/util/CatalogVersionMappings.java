/*
 * Maps agent protocol version strings to catalog version strings through a static table filled
 * once at class load; lookups are exact string matches, so an unlisted version yields null.
 */
package com.ibm.license.mgmt.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Mappings between agent protocol version and catalog version.
 *
 */
public class CatalogVersionMappings {
        
        final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private static Map<String, String> PROTOCOL_TO_CAT_VERSION_MAP;
	
	static {
		PROTOCOL_TO_CAT_VERSION_MAP = null;
        PROTOCOL_TO_CAT_VERSION_MAP = new HashMap<String, String>(); 
		PROTOCOL_TO_CAT_VERSION_MAP.put("7.2.2", "7.2.2");
    PROTOCOL_TO_CAT_VERSION_MAP.put("7.2.1", "2.2.0.1");
    PROTOCOL_TO_CAT_VERSION_MAP.put("7.2", "2.2.0.1");
    PROTOCOL_TO_CAT_VERSION_MAP.put("7.1", "2.2.0.1");
    PROTOCOL_TO_CAT_VERSION_MAP.put("2.3.3", "2.2.0.1");
    PROTOCOL_TO_CAT_VERSION_MAP.put("2.3.2", "2.2.0.1");
    PROTOCOL_TO_CAT_VERSION_MAP.put("2.3.1", "2.2.0.1");
    PROTOCOL_TO_CAT_VERSION_MAP.put("2.3", "2.2.0.1");
    PROTOCOL_TO_CAT_VERSION_MAP.put("2.2.0.1", "2.2.0.1");
  }

	/**
	 * Returns catalog version based on protocol version
	 * @param protocolVersion
	 * @return catalog version
	 */
	public static String mapAgentProtocolToCatVersion(String protocolVersion) {
		return PROTOCOL_TO_CAT_VERSION_MAP.get(protocolVersion);
	}

}
