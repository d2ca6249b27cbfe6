package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

import java.util.List;

/**
 * Action fetches unconfirmed duplicated instances for the products of the
 * bundles whose ids are set
 * 
 */
public class GetUnconfirmedInstancesOfBundleProductsAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private GroupedProductInstanceBean[] instanceList = null;

    private long[] productIds = null;

    private GroupedProductInstanceFilters filters = null;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // productIds and filters are null unless their setters were called. The untyped result
        // list is passed unchanged to the inherited converter.
        List boList = ProductInventoryDetailsBO
                .findUnconfirmedInstancesOfBundleProducts(productIds,
                        customerId, filters);
        // Set only after the query returns. If SlmException is thrown, instanceList keeps its
        // previous value and the exit trace is skipped.
        instanceList = createGroupedProductInstanceBeanListFromBOList(boList);
        trace.exit("doAction");
    }

    /**
     * Returns list of unconfirmed duplicated instances for the products of the
     * bundles
     * 
     * @return list of unconfirmed duplicated instances for the products of the
     *         bundles
     */
    public GroupedProductInstanceBean[] getInstanceList()
    {
        // Null until the action has run successfully.
        return instanceList;
    }

    /**
     * Sets ids of the products of the bundles for which the unconfirmed
     * instances will be fetched
     * 
     * @param productIds
     *            ids of the products of the bundles for which the unconfirmed
     *            instances will be fetched
     */
    public void setProductIds(long[] productIds)
    {
        // Only the array reference is kept, so the caller's edits before the run change which
        // products are queried.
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

}
