package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ComponentFilters;

/**
 * Action gets count of the products that have instances.
 * 
 */
public class GetCountOfAllProductsWithInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private int productsCount;

    private ComponentFilters filters = null;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // Scoped by the inherited customerId and the filters. A null filters object is passed
        // through if setFilters was never called.
        productsCount = ProductInventoryDetailsBO
                .countAllProductsWithInstances(customerId, filters);
        trace.exit("doAction");
    }

    /**
     * Returns count of the products that have instances.
     * 
     * @return count of the products that have instances
     */
    public int getProductsCount()
    {
        // 0 until the action has run successfully. A failed run leaves the old value.
        return productsCount;
    }

    /**
     * Sets the filters.
     * 
     * @param filters
     *            filters
     */
    public void setFilters(ComponentFilters filters)
    {
        this.filters = filters;
    }

}
