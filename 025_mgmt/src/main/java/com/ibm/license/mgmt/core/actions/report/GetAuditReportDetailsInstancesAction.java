/*
 * Fetches the product instances of one node for an audit report details view. The constructor
 * records the report, product and node ids plus the filters. doAction runs the inherited
 * initialize() step, then asks IBMReportDetailsBO for the matching instances and stores the array
 * that getInstances hands back. Callers should read results only after doAction has run.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsInstanceFilters;

/**
 * 
 * Gets instances to display in Audit Report Details for given node and filters
 * 
 */
public class GetAuditReportDetailsInstancesAction extends AbstractReportDetailsAction {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	private long nodeId;
	private AuditReportDetailsInstanceFilters filters;
	/**
	 * Stays null until doAction completes; changing nodeId or filters afterwards does not refresh
	 * it.
	 */
	private AuditReportDetailsInstanceBean[] instances;

	public GetAuditReportDetailsInstancesAction(long reportId, long productId, long nodeId,
			AuditReportDetailsInstanceFilters filters) {
		super();

		// reportId and productId are inherited fields, unlike nodeId and filters.
		this.reportId = reportId;
		this.productId = productId;
		this.nodeId = nodeId;
		this.filters = filters;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Called before the lookup, which reads the inherited reportStartDate, reportEndDate and
		// reportGroupId fields.
		initialize();

		instances = IBMReportDetailsBO.findProductInstancesForNode(this.productId, this.nodeId, this.reportStartDate,
				this.reportEndDate, this.filters, this.reportGroupId);

		trace.exit("doAction");
	}

	/**
	 * @return the filters
	 */
	public AuditReportDetailsInstanceFilters getFilters() {
		return filters;
	}

	/**
	 * @param filters
	 *            the filters to set
	 */
	public void setFilters(AuditReportDetailsInstanceFilters filters) {
		this.filters = filters;
	}

	/**
	 * @return the nodeId
	 */
	public long getNodeId() {
		return nodeId;
	}

	/**
	 * @param nodeId
	 *            the nodeId to set
	 */
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * @return instances
	 */
	public AuditReportDetailsInstanceBean[] getInstances() {
		return instances;
	}
}
