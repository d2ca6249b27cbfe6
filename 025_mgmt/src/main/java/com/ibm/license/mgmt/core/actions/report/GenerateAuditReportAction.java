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
 * This action generates the next audit report of a customer and schedules the
 * following one.
 * 
 */
public class GenerateAuditReportAction extends AbstractReportPeriodAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public GenerateAuditReportAction() {
		super();
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// retrieve frequency from CH
		// - create a report with periods = freq,
		// - set next start date with the value: nextEndPeriod + 1d

		IBMReportAutomaticGenerationBO autoBO = IBMReportAutomaticGenerationBO
				.findByCustomer(customerId);

		// 1. calculate the startDate

		// first, get the start date of the report
		// to be generated
		Date lastReportStartDate = autoBO.getNextReportPeriodStart();
		// then calculate the report end date
		Date reportEndDate = generateReportEndDate(lastReportStartDate);

		// 2. create report
		CreateAuditReportAction action = new CreateAuditReportAction();
		// Creation goes through CreateAuditReportAction, so all of its validation applies. A
		// failure throws before the generation date or the next start are updated.
		action.setCustomerId(customerId);
		action.setStartPeriod(lastReportStartDate);
		action.setEndPeriod(reportEndDate);
		action.executeNoTransaction();

		// 3. record the latest report generation date
		IBMReportAutomaticGenerationBO.updateLatestReportGenerationDate(
				customerId, reportEndDate);

		// 4. update the start date for the next report

		Calendar cal = TimeManager.getGmtCalendar();
		// The next period begins the day after this end, and calculateReportEndDate gives its end.
		// The date passed on is that end plus one day. For a report ending on day D, the next
		// period runs from D+1 to E, and E+1 is passed.
		cal.setTime(reportEndDate);

		// next day
		cal.add(Calendar.DAY_OF_YEAR, 1);
		Date nextReportGenerationDate = autoBO.calculateReportEndDate(cal
				.getTime());

		cal = TimeManager.getGmtCalendar();
		cal.setTime(nextReportGenerationDate);
		cal.add(Calendar.DAY_OF_YEAR, 1);

		ChangeReportingFrequencyAction changeReportFrequencyAction = new ChangeReportingFrequencyAction(
				autoBO.getGenerationFrequencyUnit(), autoBO
						.getGenerationPeriodsCount(), cal.getTime(), customerId
						.longValue());

		// The input-date validation of ChangeReportingFrequencyAction is turned off for this call.
		changeReportFrequencyAction.setIfValidateTheInputDates(false);

		changeReportFrequencyAction.executeNoTransaction();
		trace.exit("doAction");
	}

	/**
	 * Calculates the report end date from the start date and the REPORT_PERIOD
	 * control handler value.
	 * 
	 * @param startDate
	 *            The start date of the report
	 * @throws SlmException
	 *             A SLM exception is thrown in case of an error occurred while
	 *             generating the report.
	 * @return The report end date.
	 */
	private Date generateReportEndDate(Date startDate) throws SlmException {
		trace.entry("generateReportEndDate");

		ControlHandlerBO controlHandlerBO = new ControlHandlerBO();

		// REPORT_PERIOD holds count_unit. The first token must parse as an int, or
		// NumberFormatException is thrown. A missing second token throws NoSuchElementException,
		// and any tokens after the second are ignored.
		String frequencyPeriodUnparsed = controlHandlerBO.getValue(customerId
				.longValue(), "REPORT_PERIOD");
		StringTokenizer tokens = new StringTokenizer(frequencyPeriodUnparsed,
				"_");

		Integer multiplicationFactor = Integer.parseInt(tokens.nextToken());
		String reportingFrequency = tokens.nextToken();
		trace.exit("generateReportEndDate");
		return getReportEndDate(startDate, reportingFrequency,
				multiplicationFactor);
	}

}
