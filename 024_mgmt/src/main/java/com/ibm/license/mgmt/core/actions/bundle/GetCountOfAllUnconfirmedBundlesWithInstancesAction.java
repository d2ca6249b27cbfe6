package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

/**
 * Action gets count of the bundles which have unconfirmed duplicated instances.
 * 
 */
public class GetCountOfAllUnconfirmedBundlesWithInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private ProductFilters filters = null;

    private int bundlesCount;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // The count is scoped by the inherited customerId and the filters, which are null unless
        // setFilters was called.
        bundlesCount = ProductInventoryDetailsBO
                .countAllUnconfirmedBundlesWithInstances(customerId, filters);
        trace.exit("doAction");
    }

    /**
     * Returns count of the bundles which have unconfirmed duplicated instances
     * 
     * @return count of the bundles which have unconfirmed duplicated instances
     */
    public int getBundlesCount()
    {
        // 0 before the action runs. A thrown SlmException leaves the last value in place.
        return bundlesCount;
    }

    /**
     * Sets the filters
     * 
     * @param filters
     *            filters
     */
    public void setFilters(ProductFilters filters)
    {
        this.filters = filters;
    }

}
