package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

/**
 * Action gets count of unconfirmed duplicated instances for bundle components
 * whose ids are set
 * 
 */
public class GetCountOfUnconfirmedBundlesProductsInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private long[] componentIds = null;

    private int instancesCount;

    private GroupedProductInstanceFilters filters = null;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // componentIds and filters are null unless their setters were called. Both go to the query
        // unchanged, with the inherited customerId.
        instancesCount = ProductInventoryDetailsBO
                .countUnconfirmedInstancesOfBundleComponents(componentIds,
                        customerId, filters);
        trace.exit("doAction");
    }

    /**
     * Sets ids of the bundle components for which the unconfirmed duplicated
     * instances will be counted
     * 
     * @param componentIds
     *            ids of the bundle components for which the unconfirmed
     *            duplicated instances will be counted
     */
    public void setComponentIds(long[] componentIds)
    {
        // Only the reference is stored. The caller's changes to the array before the run reach the
        // query.
        this.componentIds = componentIds;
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
     * Returns count of unconfirmed duplicated instances for bundle components
     * 
     * @return count of unconfirmed duplicated instances for bundle components
     */
    public int getInstancesCount()
    {
        // 0 before the action runs. A thrown SlmException leaves the previous value in place.
        return instancesCount;
    }

}
