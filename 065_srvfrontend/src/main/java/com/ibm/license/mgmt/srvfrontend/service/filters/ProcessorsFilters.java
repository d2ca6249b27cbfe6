package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve processors information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class ProcessorsFilters extends FiltersContainer {
    
    /**
     * Every key below starts with "processors." and is sent exactly as written, so a new key
     * should carry the same prefix. IS_CLUSTER keeps its capital C in "is_Cluster".
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd. 2001,2008. All rights reserved.";

    /**
     * Filter for the server ID processor belongs to.
     */
    public static final String SERVER_ID = "processors.server_id";

    /**
     * Filter for the PVU count.
     */
    public static final String PVU = "processors.pvu";

    /**
     * Filter for the processor type.
     */
    public static final String PROCESSOR_TYPE = "processors.type";

    /**
     * Filter for the processor brand name (Xeon, Pentium, etc.).
     */
    public static final String PROCESSOR_BRAND = "processors.brand";

    /**
     * Filter for the processor vendor (Intel, AMD, etc.).
     */
    public static final String PROCESSOR_VENDOR = "processors.vendor";

    /**
     * Filter for the processor model.
     */
    public static final String PROCESSOR_MODEL = "processors.model";

    /**
     * Filter for the system model of processor.
     */
    public static final String PROCESSOR_SYSTEM_MODEL = "processors.system_model";
    
    /**
     * Filter for the number of processors - server provided data.
     */
    public static final String NO_PROCESSORS_SRV = "processors.no_processors_srv";
    
    /**
     * Filter for the number of processors - computed by agent.
     */
    public static final String NO_PROCESSORS_AGT = "processors.no_processors_agt";
   
    /**
     * Filter for the hostname.
     */
    public static final String HOSTNAME = "processors.hostname";
    
    /**
     * Filter for the agent ID.
     */
    public static final String AGENT_ID = "processors.agent_id";
    
    /**
     * Filter for the default PVU count associated with a set of processor parameters. 
     */
    public static final String DEFAULT_PVU = "processors.default_pvu";

    /**
     * Filter for cluster flag.
     */
    public static final String IS_CLUSTER = "processors.is_Cluster";
}
