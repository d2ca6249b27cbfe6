package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareInstanceBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;

/**
 * Represents a GetUnrecognizedSoftwareDetailsActionCount
 */
public class GetUnrecognizedSoftwareDetailsActionCount extends AbstractAction {

    /**
     * Constant for the copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
            + "rights reserved.";

    // Request
    /**
     * The product id
     */
    private long productId;

    /**
     * The unrecognized instance filters
     */
    private UnrecognizedInstanceFilters filters;

    /**
     * The customer id
     */
    private long customerId;

    // Response
    /**
     * The row number
     */
    private int rowNumber;

    /**
     * Sets the product id
     * 
     * @param aProductId
     *            The product id
     */
    public void setProductId(long aProductId) {
        this.productId = aProductId;
    }

    /**
     * Sets the Unrecognized Instance Filter
     * 
     * @param someFilters
     *            The filters
     */
    public void setUnrecognizedInstanceFilters(UnrecognizedInstanceFilters someFilters) {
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
     * Gets the row number
     * 
     * @return The row number
     */
    public int getRowNumber() {
        return rowNumber;
    }

    /**
     * The Unrecognized instance Count action
     * 
     * {@inheritDoc}
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // The arguments are productId, customerId and filters in that order, matching
        // getAllForPanel in GetUnrecognizedSoftwareDetailsAction. They must stay identical for the
        // count to describe the listed rows. rowNumber stays 0 until this runs.
        this.rowNumber = NativeSWareInstanceBO.getAllForPanel_count(productId, customerId, filters);

        trace.exit("doAction");
    }

}
