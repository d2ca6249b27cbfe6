package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

/**
 * Action gets count of duplicated instances of bundles components.
 * 
 */
public class GetCountOfAllInstancesOfBundleComponentsAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private long[] componentIds = null;

    private GroupedProductInstanceFilters filters = null;

    private int instancesCount;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // componentIds and filters are null unless their setters were called, and they are passed
        // through unchanged with customerId.
        instancesCount = ProductInventoryDetailsBO
                .countAllInstancesOfBundleComponents(componentIds, customerId,
                        filters);
        trace.exit("doAction");
    }

    /**
     * Sets ids of the bundle components whose instances will be counted
     * 
     * @param componentIds
     *            ids of the bundle components whose instances will be counted
     */
    public void setComponentIds(long[] componentIds)
    {
        // Only the reference is stored. Later changes to the caller's array before the action runs
        // affect which components are counted.
        this.componentIds = componentIds;
    }

    /**
     * Sets filters
     * 
     * @param filters
     *            filters
     */
    public void setFilters(GroupedProductInstanceFilters filters)
    {
        this.filters = filters;
    }

    /**
     * Returns count of duplicated instances of bundles components
     * 
     * @return count of duplicated instances of bundles components
     */
    public int getInstancesCount()
    {
        // 0 before the action runs. Keeps its previous value when the query throws SlmException.
        return this.instancesCount;
    }

}
