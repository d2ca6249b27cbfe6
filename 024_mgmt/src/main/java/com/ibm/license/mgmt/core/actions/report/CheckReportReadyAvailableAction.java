/*
 * Scans the stored reports of one customer and sorts out which ones need signing, using two
 * cutoffs counted back from now in UTC by configured day counts. A report that allows signing and
 * whose period ended before the finalization-delay cutoff is listed as ready. If it also ended
 * before the grace-period cutoff, it is listed as late too. Callers read the results through the
 * getters, and the flags and lists keep their initial false or empty values until doAction has
 * run.
 */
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
 * This class returns true if report needs to be signed, i.e. signature tab is
 * in unsigned reports, or unsigned report exists.
 * 
 * 
 */
public class CheckReportReadyAvailableAction extends
		AbstractCustomerSpecificAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	private boolean reportReady = false;
	private boolean reportLate = false;
	private boolean reportNotSignedForThreeMonths = false;
	private List<IBMReportBO> reportsReady = new ArrayList<IBMReportBO>();
	private List<IBMReportBO> reportAfterGracePeriod = new ArrayList<IBMReportBO>();
	/**
	 * Each entry is a two-element array holding period begin and period end, in the same order as
	 * reportAfterGracePeriod.
	 */
	private List<Date[]> reportGracePeriodExpired = new ArrayList<Date[]>();
	/**
	 * Each entry is a two-element array holding period begin and period end, in the same order as
	 * reportsReady.
	 */
	private List<Date[]> reportReadyDates = new ArrayList<Date[]>();

	public CheckReportReadyAvailableAction(long customerId) {
		this.customerId = customerId;
	}

	public CheckReportReadyAvailableAction(String customerName) {
		this.customerName = customerName;
	}

	protected void doAction() throws SlmException {
		List<IBMReportBO> reports = IBMReportBO.findAll(getCustomerId());
		ControlHandlerBO controlHandler = new ControlHandlerBO();
		Calendar deadlineDelay = Calendar.getInstance(TimeZone
				.getTimeZone("UTC"));
		// The cutoff is now minus REPORT_FINALIZATION_DELAY days. For example, a delay of 10 on
		// the 20th gives the 10th, so only periods ending before that instant qualify.
		deadlineDelay.add(Calendar.DAY_OF_YEAR, -controlHandler.getIntValue(
				getCustomerId(), "REPORT_FINALIZATION_DELAY"));
		Calendar deadlineMostDelayed = Calendar.getInstance(TimeZone
				.getTimeZone("UTC"));
		deadlineMostDelayed.add(Calendar.DAY_OF_YEAR, -controlHandler
				.getIntValue(getCustomerId(),
						"REPORT_FINALIZATION_GRACE_PERIOD"));
		Calendar threeMonthFromToday = Calendar.getInstance(TimeZone
				.getTimeZone("UTC"));
		// This is a fixed 90-day window, not a calendar-month step.
		threeMonthFromToday.add(Calendar.DAY_OF_YEAR, -90);
		final GetFirstNotSignedDateAction action = new GetFirstNotSignedDateAction(
				getCustomerId());
		action.executeNoTransaction();
		// The flag is set when the first unsigned date from GetFirstNotSignedDateAction is older
		// than 90 days.
		if (action.getFirstNotSignedDate().before(threeMonthFromToday.getTime())) {
			reportNotSignedForThreeMonths = true;
		}
		Date[] dates;
		// A report can land in both lists. With a delay of 10 and a grace period of 30, a report
		// that ended 40 days ago passes both checks.
		for (IBMReportBO report : reports) {
			if (report.getPeriodEnd().before(deadlineDelay.getTime())
					&& report.isSigningAvailable()) {
				reportsReady.add(report);
				dates = new Date[2];
				dates[0] = report.getPeriodBegin();
				dates[1] = report.getPeriodEnd();
				reportReadyDates.add(dates);
			}
			if (report.getPeriodEnd().before(deadlineMostDelayed.getTime())
					&& report.isSigningAvailable()) {
				reportAfterGracePeriod.add(report);
				dates = new Date[2];
				dates[0] = report.getPeriodBegin();
				dates[1] = report.getPeriodEnd();
				reportGracePeriodExpired.add(dates);
				reportLate = true;
			}
		}
		// Ready is derived from the list, while late is set inside the loop. Either one means at
		// least one report matched.
		reportReady = !reportsReady.isEmpty();
	}

	public boolean isReportReady() {
		return reportReady;
	}

	public boolean isReportLate() {
		return reportLate;
	}

	public boolean isReportNotSignedForThreeMonths() {
		return reportNotSignedForThreeMonths;
	}

	public List<Date[]> getReportReadyDates() {
		return reportReadyDates;
	}

	public List<IBMReportBO> getReportAfterGracePeriod() {
		return reportAfterGracePeriod;
	}

	public List<Date[]> getReportGracePeriodExpired() {
		return reportGracePeriodExpired;
	}

	public List<IBMReportBO> getReportReady() {
		return reportsReady;
	}
}
