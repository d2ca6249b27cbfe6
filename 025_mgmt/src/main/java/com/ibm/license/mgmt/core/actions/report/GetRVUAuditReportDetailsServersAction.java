/*
 * Fetches the server rows an RVU audit report holds for one product. The constructor stores the
 * ids and filters. doAction runs initialize, then asks RVUReportDetailsBO for the servers using
 * the product, the inherited report dates and group id, and the filters, and getServers returns
 * the resulting array.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.RVUReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.RVUAuditReportDetailsServerFilters;

public class GetRVUAuditReportDetailsServersAction extends AbstractReportDetailsAction {

	static final String COPYRIGHT = "(C) Copyright Sample Software Co. 2001,2012. All rights reserved.";

	private RVUAuditReportDetailsServerFilters filters;

	/**
	 * Null until doAction has run.
	 */
	private RVUAuditReportDetailsServerBean[] servers;

	public GetRVUAuditReportDetailsServersAction(long reportId, long productId,
			RVUAuditReportDetailsServerFilters filters) {
		this.productId = productId;
		this.reportId = reportId;
		this.filters = filters;
	}

	@Override
	protected void doAction() throws SlmException {

		trace.entry("doAction");

		// Must precede the query, which takes reportStartDate, reportEndDate and reportGroupId
		// that the constructor leaves unset.
		initialize();

		servers = RVUReportDetailsBO.findServersForProduct(productId, reportStartDate, reportEndDate, filters, reportGroupId);

		trace.exit("doAction");
	}

	public RVUAuditReportDetailsServerFilters getFilters() {
		return filters;
	}

	public void setFilters(RVUAuditReportDetailsServerFilters filters) {
		this.filters = filters;
	}

	public RVUAuditReportDetailsServerBean[] getServers() {
		return servers;
	}
}
