/*
 * Translates an agent protocol version string into the catalog version for it, using a fixed table
 * filled once in the static initializer. Only exact string matches are found, and any other
 * version gives null.
 */
package com.ibm.license.mgmt.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Contains the mappings from agent protocol version to catalog version.
 * </p>
 */
public class CatalogVersionMappings {
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private static Map<String, String> PROTOCOL_TO_CAT_VERSION_MAP = null;
    
    //initialize the map
    static
    {
        PROTOCOL_TO_CAT_VERSION_MAP = new HashMap<String, String>();
        
        PROTOCOL_TO_CAT_VERSION_MAP.put( "7.2.2.211", "7.2.2");
        PROTOCOL_TO_CAT_VERSION_MAP.put( "7.2.2"    , "7.2.2");        
        
        PROTOCOL_TO_CAT_VERSION_MAP.put( "7.2.1"    , "2.2.0.1"); 
        PROTOCOL_TO_CAT_VERSION_MAP.put( "7.2"      , "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put( "7.1"      , "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put( "2.3.3"    , "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put( "2.3.2"    , "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put( "2.3.1"    , "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put( "2.3"      , "2.2.0.1");
        PROTOCOL_TO_CAT_VERSION_MAP.put( "2.2.0.1"  , "2.2.0.1");
        
    }
    
    public static String mapAgentProtocolToCatVersion(String agentProtocolVersion) {
        
        return PROTOCOL_TO_CAT_VERSION_MAP.get(agentProtocolVersion);
    }

}
