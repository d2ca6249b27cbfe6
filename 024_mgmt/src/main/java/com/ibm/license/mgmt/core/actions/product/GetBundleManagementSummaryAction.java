/*
 * Builds a three-number bundle summary for the current customer from a single count query.
 * doAction fills the bean, and getSummaryBean returns it, which is null before doAction has run.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.BundleManagementSummaryBean;

public class GetBundleManagementSummaryAction extends AbstractCustomerAction
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    private BundleManagementSummaryBean summaryBean = null;
    
    public GetBundleManagementSummaryAction() {
    }
       
    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        
        // The array is read by position: index 0 is reduced by index 1 to give the licensed count,
        // index 1 is the unmatched aggregation instances and index 2 is the unlicensed products.
        int[] countsArray = ProductInventoryDetailsBO.countProductsAndUnconfirmedInstances(getCustomerId());
        int unlicensedProductsCount = countsArray[2];
        int unmatchedAggregationInstances = countsArray[1];
        // For example, counts {10, 3, 4} give 7 licensed, 3 unmatched and 4 unlicensed.
        int licensedProductsCount = countsArray[0] - unmatchedAggregationInstances;    
        
        summaryBean = new BundleManagementSummaryBean(
                licensedProductsCount, unmatchedAggregationInstances, unlicensedProductsCount);
        
        trace.exit("doAction");        
    }

    public BundleManagementSummaryBean getSummaryBean()
    {
        trace.entry("getSummaryBean");
        trace.exit("getSummaryBean");
        return summaryBean;
    }
}
