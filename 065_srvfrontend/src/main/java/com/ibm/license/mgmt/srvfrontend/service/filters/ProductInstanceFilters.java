/*
 * A filters container for product instance queries that adds only string constants; each value is
 * a column name qualified by its source, such as component, agent, division, node or prod_inv.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * All filter storage and handling is inherited from FiltersContainer unchanged.
 */
public class ProductInstanceFilters extends FiltersContainer {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd. 2001,2008. All rights reserved.";
    
    public static final String COMPONENT_NAME = "component.name";
    public static final String COMPONENT_VERSION = "component.version";
    public static final String COMPONENT_GUID = "component.guid";
    public static final String AGENT_ID = "agent.id";
    public static final String NETWORK_ADDRESS = "agent.hostname";
    public static final String OS_NAME = "agent.os_name";
    public static final String OS_VERSION = "agent.os_version";
    public static final String DIVISION_NAME = "division.name";
    /**
     * The serial number filter targets node.name, not a column named for serial numbers.
     */
    public static final String HW_SERIAL_NUMBER = "node.name";
    public static final String HW_MODEL = "node.hardware_model";
    public static final String HW_TYPE = "node.hardware_type";
    public static final String HW_VENDOR = "node.hardware_manufacturer";
    /**
     * Server ID filters match node.tag, while AGENT_ID matches agent.id.
     */
    public static final String SERVER_ID = "node.tag";
    public static final String IS_REMOTE = "prod_inv.is_remote";
    public static final String COMPONENT_NAME_VERSION ="component.component_name_full"; // Concatenation of product name and product version
    public static final String OS_NAME_VERSION ="agent.os_name_full"; // Concatenation of operating system and its version
    /**
     * Execution path filters target prod_inv.scope.
     */
    public static final String EXECUTION_PATH = "prod_inv.scope";
}
