package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

/**
 * Action gets count of unconfirmed duplicated instances for the products of the
 * bundles whose ids are set
 * 
 */
public class GetCountOfUnconfirmedInstancesOfBundleProductsAction extends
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
        // productIds and filters are null unless their setters were called, and they are passed as
        // they are along with the inherited customerId.
        instancesCount = ProductInventoryDetailsBO
                .countUnconfirmedInstancesOfBundleProducts(productIds,
                        customerId, filters);
        trace.exit("doAction");
    }

    /**
     * Sets ids of the products of the bundles for which the unconfirmed
     * instances will be counted
     * 
     * @param productIds
     *            ids of the products of the bundles for which the unconfirmed
     *            instances will be counted
     */
    public void setProductIds(long[] productIds)
    {
        // The array is not copied, so edits the caller makes before the action runs change which
        // products are counted.
        this.productIds = productIds;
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
     * Returns count of unconfirmed duplicated instances for the products of the
     * bundles
     * 
     * @return count of unconfirmed duplicated instances for the products of the
     *         bundles
     */
    public int getInstancesCount()
    {
        // 0 until the action has run successfully. Unchanged after a failed run.
        return this.instancesCount;
    }

}
