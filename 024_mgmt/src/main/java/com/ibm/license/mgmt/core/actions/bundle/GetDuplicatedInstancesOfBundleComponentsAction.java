package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

import java.util.List;

/**
 * Action gets list of duplicated instances of bundle components whose ids are
 * set.
 * 
 */
public class GetDuplicatedInstancesOfBundleComponentsAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private GroupedProductInstanceBean[] instanceList = null;

    private long[] componentsIds = null;

    private GroupedProductInstanceFilters filters = null;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // The list is untyped here, and its elements are handed unchanged to the inherited
        // converter. componentsIds and filters are null unless set.
        List boList = ProductInventoryDetailsBO
                .findDuplicatedInstancesOfBundleComponents(componentsIds,
                        customerId, filters);
        // Assigned only after the query returns. If SlmException is thrown, instanceList keeps its
        // previous value and the exit trace is skipped.
        instanceList = createGroupedProductInstanceBeanListFromBOList(boList);
        trace.exit("doAction");
    }

    /**
     * Returns list of duplicated instances of the bundle components
     * 
     * @return list of duplicated instances of the bundle components
     */
    public GroupedProductInstanceBean[] getInstanceList()
    {
        // Null until the action has run successfully.
        return instanceList;
    }

    /**
     * Sets ids of the bundle components whose duplicated instances will be
     * returned
     * 
     * @param componentsIds
     *            ids of the bundle components whose duplicated instances will
     *            be returned
     */
    public void setComponentsIds(long[] componentsIds)
    {
        // Only the array reference is kept, so the caller's later changes before the run reach the
        // query.
        this.componentsIds = componentsIds;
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
