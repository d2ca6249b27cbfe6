package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ComponentFilters;

import java.util.List;

/**
 * Action gets list of the products that have unconfirmed duplicated instances.
 * 
 */
public class GetAllUnconfirmedProductsWithInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private GroupedProductBean[] productsList = null;

    private ComponentFilters filters = null;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        // Entry and exit use the same label, doAction, so the two trace lines pair up even though
        // the method is doValidatedAction.
        trace.entry("doAction");
        // filters stays null unless setFilters was called, and it is passed to the query as it is,
        // together with the inherited customerId.
        List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
                .findAllUnconfirmedProductsWithInstances(customerId, filters);
        // The field is assigned only after the query returns. If it throws SlmException,
        // productsList keeps its previous value and the exit trace is skipped.
        productsList = createGroupedProductBeanListFromBOListForComponents(boList);
        trace.exit("doAction");
    }

    /**
     * Returns list of beans of the products that have unconfirmed duplicated
     * instances.
     * 
     * @return list of beans of the products that have unconfirmed duplicated
     *         instances
     */
    public GroupedProductBean[] getProductsList()
    {
        // Null until the action has run successfully.
        return productsList;
    }

    /**
     * Sets the filters.
     * 
     * @param filters
     *            filters
     */
    public void setFilters(ComponentFilters filters)
    {
        this.filters = filters;
    }

}
