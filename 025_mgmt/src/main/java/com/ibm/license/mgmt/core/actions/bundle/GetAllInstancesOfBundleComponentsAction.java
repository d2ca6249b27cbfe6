package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

import java.util.List;

/**
 * This action finds list of instances of bundle components.
 * 
 */
public class GetAllInstancesOfBundleComponentsAction extends
        AbstractBundleCatalogImportingCheckingAction {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Null until doValidatedAction runs; getInstanceList returns null before that.
     */
    private GroupedProductInstanceBean[] instanceList = null;

    /**
     * Only the array reference is stored, so later changes the caller makes to its elements are
     * seen when the action runs.
     */
    private long[] componentIds = null;

    private GroupedProductInstanceFilters filters = null;

    /**
     * If validated input data, doValidatedAction is called.
     * It find list of instances of bundle components.
     * 
     * @throws SlmException
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        trace.entry("doAction");

        // Component ids, customer and filters go to the lookup together; a null id array or null
        // filters reach it unchanged.
        List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
                .findAllInstancesOfBundleComponents(componentIds, customerId, filters);

        // Found instances are converted into grouped instance beans.
        instanceList = createGroupedProductInstanceBeanListFromBOList(boList);

        trace.exit("doAction");
    }

    /**
     * @return Instance list.
     */
    public GroupedProductInstanceBean[] getInstanceList() {
        return instanceList;
    }

    /**
     * @param componentIds the componentIds to set
     */
    public void setComponentIds(long[] componentIds) {
        this.componentIds = componentIds;
    }

    public void setFilters(GroupedProductInstanceFilters filters) {
        this.filters = filters;
    }
}
