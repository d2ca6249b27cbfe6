package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

/**
 * Action gets count of duplicated instances of the products of the bundles
 */
public class GetCountOfAllBundlesProductsInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private long[] productIds = null;

    private GroupedProductInstanceFilters filters = null;

    private int instancesCount;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // productIds and filters are null unless their setters were called. Both are passed as
        // they are, along with the inherited customerId.
        instancesCount = ProductInventoryDetailsBO
                .countAllInstancesOfBundleProducts(productIds, customerId,
                        filters);
        trace.exit("doAction");
    }

    /**
     * Returns count of duplicated instances of the products of the bundles
     * 
     * @return count of duplicated instances of the products of the bundles
     */
    public int getInstancesCount()
    {
        // 0 until the action has run. A thrown SlmException leaves the previous count in place.
        return instancesCount;
    }

    /**
     * Sets the filters
     * 
     * @param filters
     *            filters
     */
    public void setFilters(GroupedProductInstanceFilters filters)
    {
        this.filters = filters;
    }

    /**
     * Sets ids of the products of the bundles
     * 
     * @param productIds
     *            ids of the products of the bundles
     */
    public void setProductIds(long[] productIds)
    {
        // The array reference is kept, not copied, so changes the caller makes to it before the
        // action runs reach the query.
        this.productIds = productIds;
    }

}
