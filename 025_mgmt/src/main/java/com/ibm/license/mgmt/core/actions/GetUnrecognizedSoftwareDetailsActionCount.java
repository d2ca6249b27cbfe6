package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareInstanceBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;

/**
 * This action is responsible for counting all Unrecognized Software Instances.
 */
public class GetUnrecognizedSoftwareDetailsActionCount extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";
    
    // Input
    
    private long productId;
    
    private UnrecognizedInstanceFilters filters;
    
    private long customerId;
    
    // Output
    
    private int rowNumber;

    /**
     * Sets product ID.
     * @param productId product ID
     */
    public void setProductId(final long productId) {
        this.productId = productId;
    }

    /**
     * Sets filters.
     * @param filters filters
     */
    public void setUnrecognizedInstanceFilters(final UnrecognizedInstanceFilters filters) {
        this.filters = filters;
    }
    
    /**
     * Sets customer id.
     * @param customerId customer id
     */
    public void setCustomerId(final long customerId) {
        this.customerId = customerId;
    }
    
    /**
     * Returns number of rows 
     * @return number of rows
     */
    public int getRowNumber() {
        return rowNumber;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        
        // The argument order matches getAllForPanel: product first, then customer.
        rowNumber = NativeSWareInstanceBO.getAllForPanel_count(productId, customerId, filters);
        
        trace.exit("doAction");
    }
}
