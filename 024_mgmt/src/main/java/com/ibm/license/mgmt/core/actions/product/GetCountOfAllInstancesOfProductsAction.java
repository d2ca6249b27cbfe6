/*
 * Counts instances of the given products for one customer under optional filters. The product ids,
 * filters and inherited customer id are set first, then doAction runs the query and
 * getInstancesCount reads the stored count.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedInstanceFilters;

public class GetCountOfAllInstancesOfProductsAction extends AbstractProductAction
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Null unless setFilters is called; it is passed as is to the count query.
     */
    private ClassifiedInstanceFilters filters = null;

    private long[] productOids;

    private int instancesCount;

    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        // getInstancesCount returns 0 until this assignment has run.
        this.instancesCount = ProductInventoryDetailsBO.countAllInstancesOfProducts(productOids, customerOid, filters);
        trace.exit("doAction");
    }
    
    public int getInstancesCount()
    {
        return this.instancesCount;
    }
    
    public void setFilters(ClassifiedInstanceFilters filters)
    {
        this.filters = filters;
    }

    public void setProductOids(long[] productOids)
    {
        this.productOids = productOids;
    }
}
