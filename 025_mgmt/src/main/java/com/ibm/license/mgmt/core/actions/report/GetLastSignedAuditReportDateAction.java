/*
 * Finds the period end date of the customer's last signed report, looked up by customer id;
 * doAction fills lastSignedReportDate, which getLastSignedReportDate returns.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

public class GetLastSignedAuditReportDateAction extends AbstractReportAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private Date lastSignedReportDate = null;

	public Date getLastSignedReportDate()
	{
		return lastSignedReportDate;
	}
	
	@Override
	protected void doAction() throws SlmException {
		final IBMReportBO lastSignedReport;
		
		lastSignedReport = IBMReportBO.getLastSignedReport(getCustomerId(), 1);

		// When no signed report is found, the date stays null, so callers must handle a null
		// result.
		if (lastSignedReport != null) {
			lastSignedReportDate = lastSignedReport.getPeriodEnd();
		}
		
	}

	
}
