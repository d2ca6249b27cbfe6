package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

/**
 * Class responsible for returning count of the bundles for the instances to
 * classify
 * 
 */
public class GetCountOfBundlesForClassifyInstancesAction extends
        AbstractBundleAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private ProductFilters filters = null;

    private int bundlesCount;

    private boolean onlyChargedProducts;

    /**
     * This class extends AbstractBundleAction and overrides doAction directly, not
     * doValidatedAction as the other actions in this package do.
     */
    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        // onlyChargedProducts is false unless its setter was called, and filters is null unless
        // setFilters was called. Both are passed as they are.
        bundlesCount = ProductInventoryDetailsBO
                .countAllBundlesForClassifyInstances(customerId,
                        onlyChargedProducts, filters);
        trace.exit("doAction");
    }

    /**
     * Returns count of the bundles
     * 
     * @return count of the bundles
     */
    public int getBundlesCount()
    {
        return bundlesCount;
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

    /**
     * Sets the parameter that indicates whether only bundles with charged
     * products should be counted
     * 
     * @param onlyChargedProducts
     *            indicates whether only bundles with charged products should
     *            be counted
     */
    public void setOnlyChargedProducts(boolean onlyChargedProducts)
    {
        // When never set, the boolean default false is used.
        this.onlyChargedProducts = onlyChargedProducts;
    }

}
