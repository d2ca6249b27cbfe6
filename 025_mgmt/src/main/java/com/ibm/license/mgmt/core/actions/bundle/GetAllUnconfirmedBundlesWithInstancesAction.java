/*
 * Lists unconfirmed bundles that have instances as product beans. doValidatedAction passes the
 * inherited customerId and any filters set through setFilters to a ProductInventoryDetailsBO
 * query. It converts each result with createBeanFromBO and keeps the array for getBundleList.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * This action finds list of unconfirmed bundles with instances.
 * 
 */
public class GetAllUnconfirmedBundlesWithInstancesAction extends
        AbstractBundleCatalogImportingCheckingAction {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Null until doValidatedAction completes; getBundleList returns whatever was last stored here.
     */
    private ProductBean[] bundleList = null;

    private ProductFilters filters = null;

    /**
     * Creates ProductBean from ProductInventoryDetailsBO.
     * 
     * @param bo
     * @return bean
     */
    private ProductBean createBeanFromBO(ProductInventoryDetailsBO bo) {
        // Only id, name, version, full name and vendor are copied; other ProductBean fields keep
        // their defaults.
        ProductBean bean = new ProductBean();

        bean.setProductId(bo.getProductId());
        bean.setProductName(bo.getProductName());
        bean.setProductVersion(bo.getProductVersion());
        bean.setFullProductName(bo.getFullProductName());
        bean.setVendor(bo.getVendor());

        return bean;
    }

    /**
     * If validated input data, doValidatedAction is called.
     * It find list of unconfirmed bundles with instances.
     * 
     * @throws SlmException
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        trace.entry("doAction");

        // customerId comes from the superclass, not from a setter here, so the caller supplies
        // only the filters.
        List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
                .findAllUnconfirmedBundlesWithInstances(customerId, filters);

        List<ProductBean> beanList = new ArrayList<ProductBean>();

        for (ProductInventoryDetailsBO bo : boList) {
            beanList.add(createBeanFromBO(bo));
        }

        // One bean per query result, in query order; an empty result gives a zero-length array
        // rather than null.
        bundleList = beanList.toArray(new ProductBean[beanList.size()]);

        trace.exit("doAction");
    }

    /**
     * @return bundleList
     */
    public ProductBean[] getBundleList() {
        return bundleList;
    }

    public void setFilters(ProductFilters filters) {
        this.filters = filters;
    }
}
