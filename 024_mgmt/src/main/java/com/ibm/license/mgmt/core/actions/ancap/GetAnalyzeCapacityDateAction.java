/*
 * Reads, for one customer, whether aggregated capacity data is available and the last aggregated
 * day, and returns them in one bean. The constructor stores the customer id, and doAction fills a
 * new bean from that customer's AnalyzeCapacityOtherBO.
 */
package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityOtherBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AnalyzeCapacityDateBean;

/**
 * This class is a Service Facade. Its responsibility is to gather and return from the former data storage: aggregated
 * date. Type: READ
 */
public class GetAnalyzeCapacityDateAction extends AbstractCustomerSpecificAction {
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Null until doAction runs; each run replaces it with a new bean instead of updating the
     * previous one.
     */
    private AnalyzeCapacityDateBean analyzeCapacityDate;

	public AnalyzeCapacityDateBean getAnalyzeCapacityDate() {
		return analyzeCapacityDate;
	}

	public GetAnalyzeCapacityDateAction(long customerId) {
		// The inherited customerId is a Long, so the primitive argument is boxed here.
		this.customerId = customerId;
	}

	@Override
	protected void doAction() throws SlmException {
	    trace.entry("doAction");

	    analyzeCapacityDate = new AnalyzeCapacityDateBean();

	    AnalyzeCapacityOtherBO analyzeCapacityOtherBO = AnalyzeCapacityOtherBO
				.getAnalyzeCapacityOther(this.customerId);

	    analyzeCapacityDate.setAggregationDataAvailable(analyzeCapacityOtherBO.isAggregationDataAvailable());
	    
	    analyzeCapacityDate.setLastAggregatedDay(analyzeCapacityOtherBO.getLastAggregatedDay());

	    trace.exit("doAction");
	}
}
