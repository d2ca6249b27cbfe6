package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ComponentFilters;

/**
 * Action gets count of the products that have duplicated instances.
 * 
 */
public class GetCountOfAllDuplicatedProductsWithInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private int productsCount;

    private ComponentFilters filters = null;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // filters is null unless setFilters was called. The count is scoped by the inherited
        // customerId and these filters only.
        productsCount = ProductInventoryDetailsBO
                .countAllDuplicatedProductsWithInstances(customerId, filters);
        trace.exit("doAction");
    }

    /**
     * Returns count of the products that have duplicated instances.
     * 
     * @return count of the products that have duplicated instances
     */
    public int getProductsCount()
    {
        // 0 until the action has run. Unchanged if the query threw SlmException.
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
