/*
 * Counts the servers on which one product appears within a report's date range, subject to server
 * filters. The constructor takes the report id, product id and filters. doAction calls initialize,
 * then asks IBMReportLMT71DetailsBO for the count using the inherited report start and end dates,
 * and getServerCount hands it back. Unlike the non-LMT71 count action, no report group id is
 * passed.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;

/**
 * Action returning count of servers for specific product in a report.
 */
public class GetAuditReportDetailsLMT71ServerCountAction extends 
	AbstractReportDetailsAction {
	
	static final String COPYRIGHT = 			"(C) Copyright IBM Corporation 2001,2012. " +
							"All rights reserved.";
	private AuditReportDetailsLMT71ServerFilters filters = null;
	/**
	 * Reads 0 both before doAction runs and when the query finds no servers, so this field alone
	 * cannot tell the two apart.
	 */
	private int serverCount = 0;
	
	
	public GetAuditReportDetailsLMT71ServerCountAction(long reportId, long productId, 
												AuditReportDetailsLMT71ServerFilters filters)
	{	
		this.reportId = reportId;
		this.productId = productId;
		this.filters = filters;
	}
	
	@Override
	protected void doAction() throws SlmException
	{
		trace.entry("doAction");
		
		// Must come first: the count query reads the inherited reportStartDate and reportEndDate.
		initialize();

		
		serverCount = IBMReportLMT71DetailsBO.getServerCountForProduct(
														productId,
			                                            reportStartDate,
			                                            reportEndDate,
			                                            filters
			                                            );
		
		trace.exit("doAction");
	}
	
	public int getServerCount(){
		return serverCount;
	}

	public AuditReportDetailsLMT71ServerFilters getFilters(){
		return filters;
	}

	/**
	 * Replacing the filters leaves serverCount unchanged until doAction runs again.
	 */
	public void setFilters(AuditReportDetailsLMT71ServerFilters filters){
		this.filters = filters;
	}
}
