package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ComponentFilters;

import java.util.List;

/**
 * This action finds list of unconfirmed products with instances.
 * 
 */
public class GetAllUnconfirmedProductsWithInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Stays null until doValidatedAction has run, so read it only after the action executes.
     */
    private GroupedProductBean[] productsList = null;

    /**
     * Handed to the lookup as is; null when setFilters is never called.
     */
    private ComponentFilters filters = null;

    /**
     * If validated input data, doValidatedAction is called.
     * It find list of unconfirmed products with instances.
     * 
     * @throws SlmException
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        trace.entry("doAction");

        // The query is limited to unconfirmed products for the inherited customerId, narrowed by
        // the filters.
        List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
                .findAllUnconfirmedProductsWithInstances(customerId, filters);

        productsList = createGroupedProductBeanListFromBOListForComponents(boList);

        trace.exit("doAction");
    }

    /**
     * @return List of products.
     */
    public GroupedProductBean[] getProductsList() {
        return productsList;
    }

    public void setFilters(ComponentFilters filters) {
        this.filters = filters;
    }
}
