package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;

/**
 * Represents a GetUnrecognizedSoftwareActionCount
 */
public class GetUnrecognizedSoftwareActionCount extends AbstractAction {

    /**
     * Constant for the copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
            + "rights reserved.";

    // Request
    /**
     * The unrecognized product filters
     */
    private UnrecognizedProductFilters filters;

    /**
     * The customer ID
     */
    private long customerId;

    // Response
    /**
     * The row Number
     */
    private int rowNumber;

    /**
     * The Get Unrecognized Software Count Action
     * 
     * {@inheritDoc}
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // This count pairs with the list query of GetUnrecognizedSoftwareAction and takes the same
        // customer and filter arguments. rowNumber stays 0 until doAction runs.
        this.rowNumber = NativeSWareBO.loadAllForPanel_count(this.customerId, this.filters);

        trace.exit("doAction");
    }

    /**
     * Sets the filters
     * 
     * @param someFilters
     *            The filters
     */
    public void setFilters(UnrecognizedProductFilters someFilters) {
        this.filters = someFilters;
    }

    /**
     * Sets the customer ID
     * 
     * @param aCustomerId
     *            The customer ID
     */
    public void setCustomerId(long aCustomerId) {
        this.customerId = aCustomerId;
    }

    /**
     * Gets the number of Row retrieved
     * 
     * @return The number of row retrieved
     */
    public int getRowNumber() {
        return rowNumber;
    }

}
