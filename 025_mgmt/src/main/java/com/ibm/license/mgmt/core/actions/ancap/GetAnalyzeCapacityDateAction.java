/*
 * Reports, for one customer, whether capacity aggregation data exists and which day was aggregated
 * last. doAction reads the customer's AnalyzeCapacityOtherBO, copies both values into a fresh
 * AnalyzeCapacityDateBean, and getAnalyzeCapacityDate hands that bean out; it stays null until
 * doAction has run.
 */
package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityOtherBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AnalyzeCapacityDateBean;

public class GetAnalyzeCapacityDateAction  
    	extends AbstractCustomerSpecificAction 
{
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private AnalyzeCapacityDateBean analyzeCapacityDate;

    /**
     * 
     * @return the AnalyzeCapacityDateBean
     */
    public AnalyzeCapacityDateBean getAnalyzeCapacityDate() {
        return analyzeCapacityDate;
    }
    
    /**
     * Creates GetAnalyzeCapacityDateAction object
     * @param customerId customer OID
     */
	public GetAnalyzeCapacityDateAction(long customerId) {
        this.customerId = customerId;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // A new bean is made on every run, so running the action twice never mixes values from two
        // reads.
        analyzeCapacityDate = new AnalyzeCapacityDateBean();
        AnalyzeCapacityOtherBO aggregationData = 
        	AnalyzeCapacityOtherBO.getAnalyzeCapacityOther(this.customerId);
        // Both values come from the same business object read, so the availability flag and the
        // last day always describe one snapshot.
        analyzeCapacityDate.setAggregationDataAvailable(
        		aggregationData.isAggregationDataAvailable());
        analyzeCapacityDate.setLastAggregatedDay(aggregationData.getLastAggregatedDay());
        trace.exit("doAction");
    }
    
}
