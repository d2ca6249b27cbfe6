/*
 * Loads, for one product and one node, the product instances recorded within a report's date
 * range, narrowed by the given filters. The constructor stores the report, product and node ids
 * plus the filters. doAction calls initialize, then queries IBMReportLMT71DetailsBO with the
 * inherited report start and end dates, and leaves the array in instances for getInstances to
 * read.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71InstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;

public class GetAuditReportDetailsLMT71InstancesAction extends
		AbstractReportDetailsAction {
	
	static final String COPYRIGHT = 			"(C) Copyright IBM Corporation 2001,2012. " +
							"All rights reserved.";
	
	private long nodeId = 0;
	private AuditReportDetailsLMT71InstanceFilters filters = null;
	/**
	 * Stays null until doAction has run; getInstances returns whatever the query produced,
	 * unchanged.
	 */
	private AuditReportDetailsLMT71InstanceBean[] instances = null;
	
	public GetAuditReportDetailsLMT71InstancesAction(long reportId, long productId, long nodeId, AuditReportDetailsLMT71InstanceFilters filters)
	{	
		this.reportId = reportId;
		this.productId = productId;
		this.nodeId = nodeId;
		this.filters = filters;
	}
	
	@Override
	protected void doAction() throws SlmException
	{
		trace.entry("doAction");
		
		// Runs before the query, which reads reportStartDate and reportEndDate, fields inherited
		// rather than set in this class.
		initialize();
		
		instances =  IBMReportLMT71DetailsBO.getProductInstancesForNode(
								productId,
								nodeId,
								reportStartDate,
								reportEndDate,
								filters
							);
		
		trace.exit("doAction");
	}
	
	public AuditReportDetailsLMT71InstanceFilters getFilters(){
		return filters;
	}
	
	public void setFilters(AuditReportDetailsLMT71InstanceFilters filters){
		this.filters = filters;
	}

	public long getNodeId(){
		return nodeId;
	}

	/**
	 * Changing the node after doAction does not refresh instances; the earlier result is kept
	 * until doAction runs again.
	 */
	public void setNodeId(long nodeId){
		this.nodeId = nodeId;
	}

	public AuditReportDetailsLMT71InstanceBean[] getInstances(){
		return instances;
	}
}
