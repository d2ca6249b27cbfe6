package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * Action that gets list of the bundles that have instances that were choosed as
 * target.
 * 
 */
public class GetTargetBundlesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private ProductBean[] bundleList = null;

    private long[] instancesId = null;

    private ProductFilters filters = null;

    /**
     * Creates bean representing bundle
     * 
     * @param bo
     *            bundle
     * @return bean
     */
    private ProductBean createBeanFromBO(ProductInventoryDetailsBO bo)
    {
        // Only id, name, version, full name and vendor are copied. Any other bean property is left
        // at its default.
        ProductBean bean = new ProductBean();
        bean.setProductId(bo.getProductId());
        bean.setProductName(bo.getProductName());
        bean.setProductVersion(bo.getProductVersion());
        bean.setFullProductName(bo.getFullProductName());
        bean.setVendor(bo.getVendor());

        return bean;
    }

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // No customerId is passed. The bundles come from the instance ids and the filters alone,
        // both null unless set.
        List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO
                .findTargetBundles(instancesId, filters);
        // Beans keep the order of the returned list. For example, three objects yield a
        // three-element array in the same order.
        List<ProductBean> beanList = new ArrayList<ProductBean>();
        for (ProductInventoryDetailsBO bo : boList)
        {
            beanList.add(createBeanFromBO(bo));
        }
        // An empty result gives a zero-length array, not null.
        bundleList = beanList.toArray(new ProductBean[beanList.size()]);
        trace.exit("doAction");
    }

    /**
     * Returns list of beans that represent the bundles
     * 
     * @return list of beans
     */
    public ProductBean[] getBundleList()
    {
        // Null until the action has run. A thrown SlmException leaves the previous array in place.
        return bundleList;
    }

    /**
     * Sets ids of the instances for which the bundles will be returned
     * 
     * @param instancesId
     *            ids of the instances for which the bundles will be returned
     */
    public void setInstancesId(long[] instancesId)
    {
        this.instancesId = instancesId;
    }

    /**
     * Sets the filters
     * 
     * @param filters
     *            filters
     */
    public void setFilters(ProductFilters filters)
    {
        this.filters = filters;
    }

}
