/*
 * Finds duplicated instances of the given bundle components and exposes them as grouped instance
 * beans. A caller sets componentsIds and filters first. doValidatedAction passes them, with the
 * inherited customerId, to ProductInventoryDetailsBO, and converts the result with the inherited
 * createGroupedProductInstanceBeanListFromBOList into the array that getInstanceList returns.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;

import java.util.List;

/**
 * This action finds list of duplicated instances of bundle components.
 * 
 */
public class GetDuplicatedInstancesOfBundleComponentsAction extends
        AbstractBundleCatalogImportingCheckingAction {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Null until doValidatedAction has run.
     */
    private GroupedProductInstanceBean[] instanceList = null;

    /**
     * The setter stores the caller's array itself, not a copy, and the query gets it unchanged.
     */
    private long[] componentsIds = null;

    private GroupedProductInstanceFilters filters = null;

    /**
     * If validated input data, doValidatedAction is called.
     * It finds list of duplicated instances of bundle components.
     * 
     * @throws SlmException
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        trace.entry("doAction");

        List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
                .findDuplicatedInstancesOfBundleComponents(componentsIds, customerId, filters);

        // Conversion to beans is left to the superclass, so grouping rules are not defined here.
        instanceList = createGroupedProductInstanceBeanListFromBOList(boList);

        trace.exit("doAction");
    }

    /**
     * @return List of instances.
     */
    public GroupedProductInstanceBean[] getInstanceList() {
        return instanceList;
    }

    public void setComponentsIds(long[] componentsIds) {
        this.componentsIds = componentsIds;
    }

    public void setFilters(GroupedProductInstanceFilters filters) {
        this.filters = filters;
    }
}
