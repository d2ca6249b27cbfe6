/*
 * Counts the servers for one product in a report, over the report's date range and subject to
 * server filters, through IBMReportDetailsBO. doAction calls initialize, then passes the product
 * id, the report start and end dates, the filters and the inherited reportGroupId to
 * findServersForProduct_count. It stores the number for getServerCount. It is the non-LMT71
 * counterpart of the LMT71 server count action and adds the report group id to the query.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsServerFilters;

/**
 * Action returning count of servers for specific product in a report.
 */
public class GetAuditReportDetailsServerCountAction extends 
	AbstractReportDetailsAction {
	
	static final String COPYRIGHT = 			"(C) Copyright IBM Corporation 2001,2012. " +
							"All rights reserved.";
	private AuditReportDetailsServerFilters filters = null;
	/**
	 * 0 until doAction runs, and also 0 when nothing matches.
	 */
	private int serverCount = 0;
	
	
	public GetAuditReportDetailsServerCountAction(long reportId, long productId, 
												AuditReportDetailsServerFilters filters)
	{	
		this.reportId = reportId;
		this.productId = productId;
		this.filters = filters;
	}
	
	@Override
	protected void doAction() throws SlmException
	{
		trace.entry("doAction");
		
		initialize();

		
		// reportGroupId is inherited and not set here; like the dates, it is read after
		// initialize() has run.
		serverCount = IBMReportDetailsBO.findServersForProduct_count(
														productId,
			                                            reportStartDate,
			                                            reportEndDate,
			                                            filters,
			                                            reportGroupId
			                                            );
		
		trace.exit("doAction");
	}
	
	public int getServerCount(){
		return serverCount;
	}

	public AuditReportDetailsServerFilters getFilters(){
		return filters;
	}

	public void setFilters(AuditReportDetailsServerFilters filters){
		this.filters = filters;
	}
}
