/*
 * Counts product instances on a set of agents for one customer, optionally only for charged
 * products and under filters. Setters supply the agent ids, the flag and the filters. doAction
 * stores the query result, which getInstancesCount returns.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedInstanceFilters;

public class GetCountOfProductWithInstancesOnAgentsAction extends AbstractProductAction
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private ClassifiedInstanceFilters filters = null;

    private long[] agentsOids;

    /**
     * Defaults to false until setOnlyChargedProducts is called; it is passed straight to the
     * query.
     */
    private boolean onlyChargedProducts;

    private int instancesCount;

    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        // customerOid comes from the base class and is 0 unless setCustomerOid was called.
        this.instancesCount = ProductInventoryDetailsBO.countAllInstancesOfProductsForAgents(agentsOids, customerOid,
                onlyChargedProducts, filters);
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

    public void setAgentsOids(long[] agentsOids)
    {
        this.agentsOids = agentsOids;
    }

    public void setOnlyChargedProducts(boolean onlyChargedProducts)
    {
        this.onlyChargedProducts = onlyChargedProducts;
    }
}
