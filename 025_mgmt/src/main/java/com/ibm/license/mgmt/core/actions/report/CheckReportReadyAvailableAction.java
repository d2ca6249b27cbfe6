package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Collects, for one customer, the reports whose signing window has opened and those already past
 * the grace limit. Results are read through the getters after doAction has run.
 */
public class CheckReportReadyAvailableAction extends
		AbstractCustomerSpecificAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * List of reports that can be signed.
	 */
	private List<IBMReportBO> reportsReady = new ArrayList<IBMReportBO>();

	/**
	 * List of reports over the grace limit.
	 */
	private List<IBMReportBO> reportAfterGracePeriod = new ArrayList<IBMReportBO>();

	/**
	 * Periods of the reports over the grace limit.
	 */
	private List<Date[]> reportGracePeriodExpired = new ArrayList<Date[]>();

	/**
	 * Periods of the reports ready.
	 */
	private List<Date[]> reportReadyDates = new ArrayList<Date[]>();

	/**
	 * True if there is a report that can be signed.
	 */
	private boolean reportReady = false;

	/**
	 * True if there is a report over the grace limit.
	 */
	private boolean reportLate = false;

	/**
	 * True if a report has been left unsigned for more than three months.
	 */
	private boolean reportNotSignedForThreeMonths = false;

	/**
	 * Constructor. It initializes a class instance for a customer whose unique
	 * identifier is known.
	 * 
	 * @param customerId
	 *            The customer unique identifier.
	 */
	public CheckReportReadyAvailableAction(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * Constructor. It initializes a class instance for a customer whose name is
	 * known.
	 * 
	 * @param customerName
	 *            The customer name.
	 */
	public CheckReportReadyAvailableAction(String customerName) {
		this.customerName = customerName;
	}

	@Override
	/**
	 * The purpose of the method is to check if the current date is after the 
	 * end date of any of the existing reports including a difference as 
	 * defined in the configuration parameters. If this condition is true it 
	 * means that the report can be signed. 
	 */
	protected void doAction() throws SlmException {
		List<IBMReportBO> reportList = IBMReportBO.findAll(getCustomerId());
		ControlHandlerBO chBO = new ControlHandlerBO();
		
		// Cutoff is now in UTC minus REPORT_FINALIZATION_DELAY days, at the same time of day. A
		// report qualifies only if its period end is strictly before this instant.
		Calendar delayPeriod = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		delayPeriod.add(
				Calendar.DAY_OF_YEAR,
				-chBO.getIntValue(getCustomerId(),
						"REPORT_FINALIZATION_DELAY"));
		
		// The grace cutoff is built the same way but checked on its own, so one report can appear
		// in both the ready list and the late list.
		Calendar gracePeriod = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		gracePeriod.add(
				Calendar.DAY_OF_YEAR,
				-chBO.getIntValue(getCustomerId(),
						"REPORT_FINALIZATION_GRACE_PERIOD"));
		
		// This is a fixed 90 days, not three calendar months.
		Calendar reportNotSignedForThreeMonthsPeriod = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		reportNotSignedForThreeMonthsPeriod.add(
				Calendar.DAY_OF_YEAR,
				-90);
		
		GetFirstNotSignedDateAction action = new GetFirstNotSignedDateAction(getCustomerId());
		action.executeNoTransaction();
		
		// The comparison is strict: a first unsigned date exactly 90 days back does not set the
		// flag.
		if (action.getFirstNotSignedDate().before(reportNotSignedForThreeMonthsPeriod.getTime())) {
			this.reportNotSignedForThreeMonths = true;
		}
		
		for (IBMReportBO reportBO: reportList) {
			// Both lists take only reports whose signing is available. Each Date[] entry is
			// {periodBegin, periodEnd} and sits at the same index as its report in the matching
			// report list.
			if (reportBO.getPeriodEnd().before(delayPeriod.getTime()) && reportBO.isSigningAvailable()) {
				reportsReady.add(reportBO);
				Date [] date = new Date[2];
				date[0] = reportBO.getPeriodBegin();
				date[1] = reportBO.getPeriodEnd();
				reportReadyDates.add(date);
			}
			
			if (reportBO.getPeriodEnd().before(gracePeriod.getTime()) && reportBO.isSigningAvailable()) {
				reportAfterGracePeriod.add(reportBO);
				Date [] date = new Date[2];
				date[0] = reportBO.getPeriodBegin();
				date[1] = reportBO.getPeriodEnd();
				reportGracePeriodExpired.add(date);
				this.reportLate = true;
			}
		}
		
		// The lists are not cleared here, so each further run of doAction on the same instance
		// adds to them, and the flags are never set back to false.
		this.reportReady = reportsReady.isEmpty() ? false : true ;
	}

	/**
	 * The purpose of this method is to retrieve the information about the 
	 * existence of any not yet signed report that has already passed the 
	 * finalization period.
	 * 
	 * @return true if such report exists.
	 */
	public boolean isReportReady() {
		return reportReady;
	}
	
	/**
	 * The purpose of this method is to retrieve the information about the 
	 * existence of any not yet signed report whose period end is over the 
	 * finalization period plus the grace delay period.
	 * 
	 * @return true if such report exists.
	 */
	public boolean isReportLate() {
		return reportLate;
	}
	
	public boolean isReportNotSignedForThreeMonths() {
		return reportNotSignedForThreeMonths;
	}

	/**
	 * Getter for report ready the dates.
	 * 
	 * @return the report ready dates.
	 */
	public List<Date[]> getReportReadyDates() {
		return reportReadyDates;
	}

	/**
	 * The purpose of this method is to get the list of reports over the grace 
	 * limit.
	 * 
	 * @return the list of reports.
	 */
	public List<IBMReportBO> getReportAfterGracePeriod() {
		return reportAfterGracePeriod;
	}

	/**
	 * Get the periods of the reports over the grace period.
	 * 
	 * @return the report periods.
	 */
	public List<Date[]> getReportGracePeriodExpired() {
		return reportGracePeriodExpired;
	}

	/**
	 * The purpose of this method is to get the list of reports that can be 
	 * signed.
	 * 
	 * @return the list of reports.
	 */
	public List<IBMReportBO> getReportReady() {
		return reportsReady;
	}
}
