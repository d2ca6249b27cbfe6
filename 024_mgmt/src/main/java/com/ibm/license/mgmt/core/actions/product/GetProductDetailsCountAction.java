/*
 * Counts a product's PIDs with the _count variant of the same loader that GetProductDetailsAction
 * uses for the full list. Product id and filters are set first, doAction runs the count, and
 * getCount returns 0 until then.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.ProductDetailsSimpleBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;

/**
 * Action for obtaining the number of PIDs associated with a specified
 * product id. The count represents the number of filtered elements.  
 */
public class GetProductDetailsCountAction extends AbstractAction
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private PIDFilters filters;

    private long productId;

    private int count;

    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        // Takes the same product id and filter arguments as loadPIDFiltered, and only the count is
        // returned.
        this.count = ProductDetailsSimpleBO.loadPIDFiltered_count(productId, filters);        
        trace.exit("doAction");
    }

    public int getCount()
    {
        return this.count;
    }
    
    public void setFilters(PIDFilters filters)
    {
        this.filters = filters;
    }

    public void setProductId(long productId)
    {
        this.productId = productId;
    }
}
