/*
 * Lists the servers on which one product appears within a report's date range, narrowed by server
 * filters, and returns them as bean rows. It takes the same inputs and filter type as the LMT71
 * server count action, which returns only the number. doAction calls initialize and then
 * IBMReportLMT71DetailsBO.getServersForProduct, and getServers exposes the resulting array.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;

/**
 * Action returning list of servers for specific product in a report.
 */
public class GetAuditReportDetailsLMT71ServersAction extends
		AbstractReportDetailsAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. "
			+ "All rights reserved.";

	private AuditReportDetailsLMT71ServerFilters filters = null;

	/**
	 * Null until doAction has run; a later setFilters does not refresh it.
	 */
	private AuditReportDetailsLMT71ServerBean[] servers = null;

	public GetAuditReportDetailsLMT71ServersAction(long reportId,
			long productId, AuditReportDetailsLMT71ServerFilters filters) {
		this.productId = productId;
		this.reportId = reportId;
		this.filters = filters;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Runs first; the query that follows uses the inherited reportStartDate and reportEndDate.
		initialize();

		servers = IBMReportLMT71DetailsBO.getServersForProduct(
				productId, reportStartDate, reportEndDate,
				filters);

		trace.exit("doAction");
	}

	public AuditReportDetailsLMT71ServerFilters getFilters() {
		return filters;
	}

	public void setFilters(AuditReportDetailsLMT71ServerFilters filters) {
		this.filters = filters;
	}

	public AuditReportDetailsLMT71ServerBean[] getServers() {
		return servers;
	}
}
