package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

import java.util.List;

/**
 * Action gets list of the unconfirmed duplicated instances for bundle
 * components whose ids are set
 * 
 */
public class GetUnconfirmedBundlesProductsInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private GroupedProductInstanceBean[] instanceList = null;

    private long[] componentIds = null;

    private GroupedProductInstanceFilters filters = null;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // componentIds and filters are null unless their setters were called. The untyped result
        // goes unchanged to the inherited converter.
        List boList = ProductInventoryDetailsBO
                .findUnconfirmedInstancesOfBundleComponents(componentIds,
                        customerId, filters);
        // Assigned only after the query returns. A thrown SlmException leaves the previous array
        // and skips the exit trace.
        instanceList = createGroupedProductInstanceBeanListFromBOList(boList);
        trace.exit("doAction");
    }

    /**
     * Returns list of the unconfirmed duplicated instances for bundle
     * components
     * 
     * @return list of the unconfirmed duplicated instances for bundle
     *         components
     */
    public GroupedProductInstanceBean[] getInstanceList()
    {
        // Null until the action has run successfully.
        return instanceList;
    }

    /**
     * Sets ids of the bundle components for which the unconfirmed instances
     * will be fetched
     * 
     * @param componentIds
     *            ids of the bundle components for which the unconfirmed
     *            instances will be fetched
     */
    public void setComponentIds(long[] componentIds)
    {
        // The reference is stored, not copied, so later changes by the caller before the run reach
        // the query.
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

}
