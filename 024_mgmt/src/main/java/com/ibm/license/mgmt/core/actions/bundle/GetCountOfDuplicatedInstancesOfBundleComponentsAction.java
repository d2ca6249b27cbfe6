package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

/**
 * Action gets count of duplicated instances of the bundle's components.
 * 
 */
public class GetCountOfDuplicatedInstancesOfBundleComponentsAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private long[] componentsIds = null;

    private GroupedProductInstanceFilters filters = null;

    private int instancesCount;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // componentsIds and filters are null unless their setters were called. They are passed
        // unchanged together with the inherited customerId.
        instancesCount = ProductInventoryDetailsBO
                .countDuplicatedInstancesOfBundleComponents(componentsIds,
                        customerId, filters);
        trace.exit("doAction");
    }

    /**
     * Returns count of duplicated instances of the bundle's components
     * 
     * @return count of duplicated instances of the bundle's components
     */
    public int getInstancesCount()
    {
        // 0 before the action runs. Keeps its last value if the query throws SlmException.
        return instancesCount;
    }

    /**
     * Sets ids of the bundle's components whose duplicated instances will be
     * counted
     * 
     * @param componentsIds
     *            ids of the bundle's components whose duplicated instances will
     *            be counted
     */
    public void setComponentsIds(long[] componentsIds)
    {
        // Only the array reference is kept, so the caller's later edits before the run change
        // which components are counted.
        this.componentsIds = componentsIds;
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
}
