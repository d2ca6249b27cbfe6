package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;

/**
 * This action is responsible for counting all Unrecognized Software.
 */
public class GetUnrecognizedSoftwareActionCount extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";

    // Input

    private UnrecognizedProductFilters filters;

    private long customerId;

    // Output

    private int rowNumber;

    /**
     * Sets filters for table.
     * @param filters filters
     */
    public void setFilters(final UnrecognizedProductFilters filters) {
        this.filters = filters;
    }

    /**
     * Sets customer ID.
     * @param customerId customer ID
     */
    public void setCustomerId(final long customerId) {
        this.customerId = customerId;
    }

    /**
     * Returns number of rows.
     * @return number of rows
     */
    public int getRowNumber() {
        return rowNumber;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // rowNumber stays 0 until this runs.
        rowNumber = NativeSWareBO.loadAllForPanel_count(customerId, filters);
        
        trace.exit("doAction");        
    }
}
