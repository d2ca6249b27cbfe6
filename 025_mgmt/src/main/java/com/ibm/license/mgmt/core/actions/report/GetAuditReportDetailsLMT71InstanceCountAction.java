package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;

/**
 * 
 * Gets count of instances to display in Audit Report Details for given lmt node and filters
 * 
 */
public class GetAuditReportDetailsLMT71InstanceCountAction extends AbstractReportDetailsAction {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	private long nodeId;
	private int instanceCount;
	private AuditReportDetailsLMT71InstanceFilters filters;

	public GetAuditReportDetailsLMT71InstanceCountAction(long reportId, long productId, long nodeId,
			AuditReportDetailsLMT71InstanceFilters filters) {
		super();

		this.reportId = reportId;
		this.productId = productId;
		this.nodeId = nodeId;
		this.filters = filters;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// initialize() runs before the query, which reads reportStartDate and reportEndDate from
		// inherited fields.
		initialize();

		// Unlike the other details actions, no report group id is passed; the count depends only
		// on product, node, dates and filters.
		instanceCount = IBMReportLMT71DetailsBO.getProductInstanceCountForNode(this.productId, this.nodeId,
				this.reportStartDate, this.reportEndDate, this.filters);

		trace.exit("doAction");
	}

	/**
	 * @return the filters
	 */
	public AuditReportDetailsLMT71InstanceFilters getFilters() {
		return filters;
	}

	/**
	 * @param filters
	 *            the filters to set
	 */
	public void setFilters(AuditReportDetailsLMT71InstanceFilters filters) {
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
