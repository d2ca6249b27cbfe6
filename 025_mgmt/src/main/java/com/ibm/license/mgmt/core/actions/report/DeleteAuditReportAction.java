package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;

public class DeleteAuditReportAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private long reportId = -1;
	private Date startPeriod = null;
	private Date endPeriod = null;

	/**
	 * Set for delete with id
	 * 
	 * @param reportId
	 *            The report id
	 */
	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	/**
	 * Set for delete with dates
	 * 
	 * @param startPeriod
	 *            The start period
	 */
	public void setPeriodStart(Date startPeriod) {
		this.startPeriod = startPeriod;
	}
	
	/**
	 * Set for delete with dates
	 * 
	 * @param endPeriod
	 *            The end period
	 */
	public void setPeriodEnd(Date endPeriod) {
		this.endPeriod = endPeriod;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		IBMReportBO bo = null;
		// The default of -1 means the report is looked up by period and customer. Any id of zero
		// or more loads it by id.
		if (reportId > -1) {
			bo = new IBMReportBO().load(reportId);
		} else {
			bo = new IBMReportBO().load(startPeriod, endPeriod, getCustomerId());
		}

		// if the report has been signed
		// and it's period end is after the reporting hard delete maximum
		// threshold then throw an exception

		Date now = TimeManager.getDate();
		// Uses the default time zone. A signed report whose period end lies after now minus 24
		// months cannot be deleted. An unsigned report can always be deleted.
		Calendar minimumPeriodStart = Calendar.getInstance();
		minimumPeriodStart.setTime(now);
		minimumPeriodStart.add(Calendar.MONTH, -24);

		Calendar reportPeriodEnd = Calendar.getInstance();
		reportPeriodEnd.setTime(bo.getPeriodEnd());

		if (bo.isSigned() && reportPeriodEnd.after(minimumPeriodStart)) {
			// The 24 passed to the message must stay equal to the month offset above.
			throw new SlmException("CODIF8062E", new Object[] { Integer
					.valueOf(24) });
		}

		bo.delete();
		trace.exit("doAction");
	}
}
