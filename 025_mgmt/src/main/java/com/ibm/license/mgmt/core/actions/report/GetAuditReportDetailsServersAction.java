/*
 * Fetches the servers for one product in a report through IBMReportDetailsBO, limited to the
 * report's date range, the given filters and the inherited report group id. doAction calls
 * initialize, then findServersForProduct, and keeps the array for getServers. It passes the same
 * arguments as the matching server count action.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsServerFilters;

/**
 * Action returning list of servers for specific product in a report.
 */
public class GetAuditReportDetailsServersAction extends
		AbstractReportDetailsAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. "
			+ "All rights reserved.";

	private AuditReportDetailsServerFilters filters = null;

	/**
	 * Null until doAction runs; a later setFilters does not refresh it.
	 */
	private AuditReportDetailsServerBean[] servers = null;

	public GetAuditReportDetailsServersAction(long reportId,
			long productId, AuditReportDetailsServerFilters filters) {
		this.productId = productId;
		this.reportId = reportId;
		this.filters = filters;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Runs first; the query reads the inherited reportStartDate, reportEndDate and
		// reportGroupId.
		initialize();

		servers = IBMReportDetailsBO.findServersForProduct(
				productId, reportStartDate, reportEndDate,
				filters, reportGroupId);

		trace.exit("doAction");
	}

	public AuditReportDetailsServerFilters getFilters() {
		return filters;
	}

	public void setFilters(AuditReportDetailsServerFilters filters) {
		this.filters = filters;
	}

	public AuditReportDetailsServerBean[] getServers() {
		return servers;
	}
}
