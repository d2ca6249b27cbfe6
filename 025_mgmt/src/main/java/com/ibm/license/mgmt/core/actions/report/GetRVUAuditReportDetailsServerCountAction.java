/*
 * Counts the servers an RVU audit report lists for one product. The constructor records the report
 * id, product id and filters. doAction calls initialize, then passes the product, the inherited
 * report dates and group id, and the filters to RVUReportDetailsBO, and keeps the result for
 * getServerCount.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.RVUReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.RVUAuditReportDetailsServerFilters;

public class GetRVUAuditReportDetailsServerCountAction extends AbstractReportDetailsAction {

	static final String COPYRIGHT = "(C) Copyright Sample Software Co. 2001,2012. All rights reserved.";

	private RVUAuditReportDetailsServerFilters filters;
	private int serverCount;

	public GetRVUAuditReportDetailsServerCountAction(long reportId, long productId,
			RVUAuditReportDetailsServerFilters filters) {
		this.reportId = reportId;
		this.productId = productId;
		this.filters = filters;
	}

	@Override
	protected void doAction() throws SlmException {

		trace.entry("doAction");

		// The query takes reportStartDate, reportEndDate and reportGroupId, inherited fields the
		// constructor never sets, so initialize must come first.
		initialize();

		serverCount = RVUReportDetailsBO.findServersForProduct_count(productId, reportStartDate, reportEndDate, filters, reportGroupId);

		trace.exit("doAction");
	}

	public int getServerCount() {
		return serverCount;
	}

	public RVUAuditReportDetailsServerFilters getFilters() {
		return filters;
	}

	public void setFilters(RVUAuditReportDetailsServerFilters filters) {
		this.filters = filters;
	}

}
