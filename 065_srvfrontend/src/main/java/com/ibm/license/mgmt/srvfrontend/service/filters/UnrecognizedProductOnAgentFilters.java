/*
 * Holds four string keys for filtering unrecognized products on an agent; three of them name the
 * vendor, package name and package version columns, and the class adds nothing but constants to
 * FiltersContainer.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class UnrecognizedProductOnAgentFilters extends FiltersContainer {

    static final String COPYRIGHT = 
        "(C) Copyright Example Vendor 2001,2012. " +
        "All rights reserved.";

    public static final String VENDOR = "vendor";

    public static final String NAME = "package_name";

    public static final String VERSION = "package_version";
    
    public static final String IS_RELEVANT = "is_hidden";
    
}
