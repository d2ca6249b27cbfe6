package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve scan group information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class ScanGroupsFilters extends FiltersContainer {

    /**
     * HARDWARE_SCAN_STATUS is the is_hw_scan_enabled flag, while SOFTWARE_SCAN_STATUS is
     * sw_scan_status. The two statuses therefore use differently named keys.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd. 2001,2008. All rights reserved.";

    /**
     * Filter for the ID used to identify the scan group.
     */
    public static final String SCAN_GROUP_ID = "id";

    /**
     * Filter for the the descriptive name of the scan group.
     */
    public static final String SCAN_GROUP_NAME = "name";

    /**
     * Filter for the flag determining whether scan group is the default one.
     */
    public static final String DEFAULT_GROUP = "is_default";

    /**
     * Filter for the number of agents allocated to the scan group.
     */
    public static final String AGENTS_NUMBER = "agent_count";

    /**
     * Filter for the flag determining software scan status for that scan group.
     */
    public static final String SOFTWARE_SCAN_STATUS = "sw_scan_status";

    /**
     * Filter for the date of the next scheduled software scan.
     */
    public static final String NEXT_SOFTWARE_SCAN = "next_sw_scan_date";

    /**
     * Filter for the flag determining hardware scan status for that scan group.
     */
    public static final String HARDWARE_SCAN_STATUS = "is_hw_scan_enabled";

    
    /**
     * Filter for the date of the next scheduled hardware scan.
     */
    public static final String NEXT_HARDWARE_SCAN = "next_hw_scan_date";
    
    /**
     * Creates a filters container object.
     * 
     * @see FiltersContainer#FiltersContainer()
     */
    public ScanGroupsFilters() {
        // Delegates to the no-argument parent constructor and adds no filters of its own.
        super();
    }
    
    /**
     * Creates a filters container object and adds the filters of an 
     * existing container to the newly created object.
     * 
     * @param p_filters the filters to be added to the new created container
     * @see FiltersContainer#FiltersContainer(FiltersContainer)
     */
    public ScanGroupsFilters(FiltersContainer p_filters) {
        // Lets an existing generic container be rewrapped as ScanGroupsFilters. Copying, and any
        // handling of a null p_filters, is left to the parent constructor.
        super(p_filters);
    }

}
