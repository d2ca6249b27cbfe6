package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Action of deleting report. Tries to find report by id or dates and than
 * delegates to delete method of the report.
 * 
 * 
 */
public class DeleteAuditReportAction extends AbstractReportAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private long reportId = -1;
	private Date startPeriod = null;
	private Date endPeriod = null;

	/**
	 * Setter
	 * 
	 * @param reportId
	 *            New value of property reportId.
	 */
	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	/**
	 * Setter
	 * 
	 * @param begin
	 *            New value of property startPeriod.
	 */
	public void setPeriodStart(Date begin) {
		this.startPeriod = begin;
	}

	/**
	 * Setter
	 * 
	 * @param end
	 *            New value of property endPeriod.
	 */
	public void setPeriodEnd(Date end) {
		this.endPeriod = end;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction#doAction
	 * ()
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		IBMReportBO reportBO = null;
		// reportId defaults to -1, so any id of 0 or more selects by id. Otherwise the report is
		// looked up by customer and period dates.
		if (reportId > -1) {
			// delete by Id
			reportBO = new IBMReportBO().load(reportId);
		} else {
			// delete using customerId, startdate and enddate
			reportBO = new IBMReportBO().load(startPeriod, endPeriod,
					getCustomerId());
		}

		Date now = TimeManager.getDate();
		Calendar hours = Calendar.getInstance();
		hours.setTime(now);
		// A signed report whose period ended within the last 24 months cannot be deleted. The 24
		// here must match the message argument. Unsigned reports are always deleted.
		hours.add(Calendar.MONTH, -24);
		Calendar endPer = Calendar.getInstance();
		endPer.setTime(reportBO.getPeriodEnd());

		if (reportBO.isSigned() && endPer.after(hours)) {
			throw new SlmException("CODIF8062E" ,new Object[] { 24 });
		}

		reportBO.delete();
		trace.exit("doAction");
	}

}
