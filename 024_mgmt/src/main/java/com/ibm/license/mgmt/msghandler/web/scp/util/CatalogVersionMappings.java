package com.ibm.license.mgmt.msghandler.web.scp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that maps agent protocol versions to catalog versions.
 */
public class CatalogVersionMappings {
    
    private static Map<String, String> PROTOCOL_TO_CAT_VERSION_MAP = null;
    
    // Initialize map between protocol versions and catalog versions
    static {
        PROTOCOL_TO_CAT_VERSION_MAP = new HashMap<String, String>();
        
        PROTOCOL_TO_CAT_VERSION_MAP.put("7.2.1", "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put("7.2", "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put("7.1", "2.2.0.1");
        
        PROTOCOL_TO_CAT_VERSION_MAP.put("2.3.3", "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put("2.3.2", "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put("2.3.1", "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put("2.3", "2.2.0.1");
        
        PROTOCOL_TO_CAT_VERSION_MAP.put("2.2.0.1", "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put("2.2", "2.2"); 
    }
    
    
    /**
     * Maps an input agent protocol version to the catalog version expected by the agent.
     * 
     * @param protocolVersion Protocol version from agent request.
     * @return Return catalog version for protocol version, or null if none found.
     */
    public static String mapAgentProtocolToCatVersion( String protocolVersion ) {
        // Keys match exactly, so an unlisted form such as "7.2.0", or null, returns null.
        return PROTOCOL_TO_CAT_VERSION_MAP.get(protocolVersion);
    }

}
