package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve shared file system information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class SharedFileSystemFilters extends FiltersContainer {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * All keys use the "shared." prefix. Agent ID maps to "shared.agt_id".
     */
    public static final String ID = "shared.id";
    public static final String HOSTNAME = "shared.hostname";
    public static final String EXPORTED_DIRECTORY = "shared.exported_directory";
    public static final String AGENT_ID = "shared.agt_id";
    public static final String CUSTOMER_ID = "shared.customer_id";
    public static final String PARENT_ID = "shared.parent_id";
    public static final String STATUS = "shared.status";
}
