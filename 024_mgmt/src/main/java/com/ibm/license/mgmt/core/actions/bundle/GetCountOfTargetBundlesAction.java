package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;

/**
 * Action that gets counts the bundles that have instances that were choosed as target.
 *  
 */
public class GetCountOfTargetBundlesAction extends
        AbstractBundleCatalogImportingCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private ProductFilters filters = null;

    private long[] instancesId = null;

    private int bundlesCount;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doAction");
        // No customerId is passed here. The count depends only on the instance ids and the
        // filters, both null unless set.
        bundlesCount = ProductInventoryDetailsBO.countTargetBundles(instancesId,
                filters);
        trace.exit("doAction");
    }

    /**
     * Sets ids of the instances for which the bundles will be returned
     * 
     * @param instancesId
     *            ids of the instances for which the bundles will be returned
     */
    public void setInstancesId(long[] instancesId)
    {
        // The reference is stored, not copied, and stays null if this setter is never called.
        this.instancesId = instancesId;
    }

    /**
     * Returns counts the bundles that have instances that were choosed as target
     * 
     * @return counts the bundles that have instances that were choosed as target
     */
    public int getBundlesCount()
    {
        // 0 until the action has run. Keeps the previous count if the query throws SlmException.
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

}
