package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsInstanceFilters;

/**
 * 
 * Gets count of instances to display in Audit Report Details for given node and filters
 * 
 */
public class GetAuditReportDetailsInstanceCountAction extends AbstractReportDetailsAction {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	private long nodeId;
	private int instanceCount;
	private AuditReportDetailsInstanceFilters filters;

	public GetAuditReportDetailsInstanceCountAction(long reportId, long productId, long nodeId,
			AuditReportDetailsInstanceFilters filters) {
		super();

		this.reportId = reportId;
		this.productId = productId;
		this.nodeId = nodeId;
		this.filters = filters;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// initialize() runs before the query, which reads reportStartDate, reportEndDate and
		// reportGroupId from inherited fields.
		initialize();

		// Uses the same arguments as GetAuditReportDetailsInstancesAction, so the count and the
		// listed instances follow the same node, dates, filters and group.
		instanceCount = IBMReportDetailsBO.findProductInstancesForNode_count(this.productId, this.nodeId,
				this.reportStartDate, this.reportEndDate, this.filters, this.reportGroupId);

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
		// A new filter or node takes effect only on the next doAction.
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
	 * @return instance count
	 */
	public int getInstanceCount() {
		// Holds 0 until doAction has run.
		return instanceCount;
	}
}
