package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvAgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;

/**
 * Get the amount of product instances for a given product id and customer id
 * 
 *
 */
public class CountProductInstancesForCustomerAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    private long productId;
    private long customerId;
    /**
     * Passed to the count as given; null when setFilters was never called.
     */
    private ProductInstanceFilters filters = null;

    /**
     * null until doAction runs.
     */
    private Integer result = null;

    /**
     * constructor for action - set product and customer
     * 
     * @param productId
     * @param customerId
     */
    public CountProductInstancesForCustomerAction(long productId, long customerId) {
        trace.entry("GetProductInstancesForCustomerAction");

        this.productId = productId;
        this.customerId = customerId;

        trace.exit("GetProductInstancesForCustomerAction");
    }

    /**
     * @param filters the list of filters to use
     */
    public void setFilters(ProductInstanceFilters filters) {
        trace.entry("setFilters");

        this.filters = filters;

        trace.exit("setFilters");
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // Counts only instances of productId for customerId that match the optional filters.
        result = SWInvAgentBO.countProductInstancesForCustomer(productId, customerId, filters);

        trace.exit("doAction");
    }

    /**
     * @return the result
     */
    public int getResult() {
        // Unboxing a null result throws NullPointerException, so call this only after the action
        // has executed.
        return result;
    }

    
}
