/*
 * Generates the next automatic report for a customer and moves the schedule forward. It reads the
 * next period start from the customer's automatic-generation settings and derives the end from the
 * REPORT_PERIOD control value. It then creates the report through CreateAuditReportAction and
 * records the end as the latest generation date. Finally it passes ChangeReportingFrequencyAction
 * the day after the period that follows the one just created.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.report.IBMReportAutomaticGenerationBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Use case: generating automatic report.
 * 
 * 
 */
public class GenerateAuditReportAction extends AbstractReportPeriodAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	protected void doAction() throws SlmException {
		trace.entry("doAction");
		IBMReportAutomaticGenerationBO reportAutomaticGenerationBO = IBMReportAutomaticGenerationBO
				.findByCustomer(this.customerId);

		Date startDate = reportAutomaticGenerationBO.getNextReportPeriodStart();
		Date endDate = generateReportEndDate(startDate);

		CreateAuditReportAction createReport = new CreateAuditReportAction();
		createReport.setCustomerId(this.customerId);
		createReport.setStartPeriod(startDate);
		createReport.setEndPeriod(endDate);
		// If creation throws SlmException, the generation-date and frequency updates below are
		// skipped.
		createReport.executeNoTransaction();

		IBMReportAutomaticGenerationBO.updateLatestReportGenerationDate(
				this.customerId, endDate);

		Calendar nextReportPeriodStartDate = TimeManager.getGmtCalendar();
		nextReportPeriodStartDate.setTime(endDate);
		nextReportPeriodStartDate.add(Calendar.DAY_OF_YEAR, 1);

		Date nextReportPeriodEndDate = reportAutomaticGenerationBO
				.calculateReportEndDate(nextReportPeriodStartDate.getTime());

		// For example, a report ending March 31 makes the next period start April 1. If that
		// period ends June 30, the frequency action receives July 1.
		Calendar nextReportingPeriodStartDate = TimeManager.getGmtCalendar();
		nextReportingPeriodStartDate.setTime(nextReportPeriodEndDate);
		nextReportingPeriodStartDate.add(Calendar.DAY_OF_YEAR, 1);

		ChangeReportingFrequencyAction changeReportingAction = new ChangeReportingFrequencyAction(
				reportAutomaticGenerationBO.getGenerationFrequencyUnit(),
				reportAutomaticGenerationBO.getGenerationPeriodsCount(),
				nextReportingPeriodStartDate.getTime(), this.customerId.longValue());
		// Input-date checks are switched off for this call, so the computed start is passed on
		// without them.
		changeReportingAction.setIfValidateTheInputDates(false);
		changeReportingAction.executeNoTransaction();

		trace.exit("doAction");
	}

	private Date generateReportEndDate(Date startDates) throws SlmException {
		trace.entry("generateReportEndDate");

		ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
		String periodStr = controlHandlerBO.getValue(this.customerId.longValue(),
				"REPORT_PERIOD");

		// REPORT_PERIOD is read as a count and a unit joined by an underscore, so "3_M" yields 3
		// and "M". A value without an underscore makes the second nextToken throw
		// NoSuchElementException, and a non-numeric count throws NumberFormatException.
		StringTokenizer periodSt = new StringTokenizer(periodStr, "_");
		Integer periodCount = Integer.parseInt(periodSt.nextToken());
		String periodUnit = periodSt.nextToken();

		trace.exit("generateReportEndDate");
		// The inherited getReportEndDate turns the start, unit and count into the period end.
		return getReportEndDate(startDates, periodUnit, periodCount);
	}

}
