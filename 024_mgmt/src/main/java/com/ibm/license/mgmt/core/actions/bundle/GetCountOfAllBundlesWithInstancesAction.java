package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

/**
 * Action that gets count of the bundles that have duplicated instances.
 * 
 */
public class GetCountOfAllBundlesWithInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private ProductFilters filters = null;

    private int bundlesCount;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // Only customerId and the filters narrow this count. If setFilters was not called, null is
        // passed through unchanged.
        bundlesCount = ProductInventoryDetailsBO.countAllBundlesWithInstances(
                customerId, filters);
        trace.exit("doAction");
    }

    /**
     * Returns count of the bundles that have duplicated instances
     * 
     * @return count of the bundles that have duplicated instances
     */
    public int getBundlesCount()
    {
        // 0 before the action runs. Keeps its last value if the query throws SlmException.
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
