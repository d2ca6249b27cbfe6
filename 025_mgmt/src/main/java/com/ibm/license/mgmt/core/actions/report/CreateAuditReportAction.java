/*
 * Validates a requested audit period and creates the report for it. The caller sets the start and
 * end dates and the customer before execution. doAction runs validate first, so nothing is created
 * unless every rule passes. Those rules are: a known customer, both dates present and in order, an
 * end day before today, a period shorter than three months, no existing report with the same days,
 * a start not before the migration or creation day, and a start not before the allowReportSigning
 * date. validate also stores getLast71SignedReportDate, which doAction then uses to choose the
 * label passed to createReport.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.configuration.business.impl.SystemConfigurationManagerDelegate;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class CreateAuditReportAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private Date startPeriod = null;
	private Date endPeriod = null;

	/**
	 * Filled by validate and read by doAction to choose the label; null when IBMReportBO returns
	 * no such date.
	 */
	private Date getLast71SignedReportDate = null;

	/**
	 * Id returned by createReport; stays null until doAction completes.
	 */
	private Long createdReportId = null;

	public void setEndPeriod(Date endPeriod) {
		this.endPeriod = endPeriod;
	}

	public void setStartPeriod(Date startPeriod) {
		this.startPeriod = startPeriod;
	}

	/**
	 * Perform action validation.
	 * 
	 * @throws SlmException
	 *             An exception is thrown if a certain conditions is not
	 *             matched.
	 */
	private void validate() throws SlmException {

		CustomerBO cbo = CustomerBO.findById(customerId);

		if (cbo == null) {
			throw new SlmException("CODIF8034E");
		}

		if (null == endPeriod || null == startPeriod) {
			throw new SlmException("CODIF8001E");
		} else {

			// Get a representation of the dates that is suitable for a
			// user message.
			LocalDate ldStart = new LocalDate(startPeriod.getTime());
			LocalDate ldEnd = new LocalDate(endPeriod.getTime());

			if (startPeriod.after(endPeriod)) {
				throw new SlmException("CODIF8002E", new Object[] {
						ldStart.getDateAsLocal(), ldEnd.getDateAsLocal() });
			}
			// GMT calendars make the year, month and day fields below independent of the server
			// time zone.
			Calendar startCal = TimeManager.getGmtCalendar();
			Calendar endCal = TimeManager.getGmtCalendar();

			startCal.setTime(startPeriod);
			endCal.setTime(endPeriod);

			Calendar nowCal = TimeManager.getGmtCalendar();
			nowCal.setTime(TimeManager.getDate());
			// check that we are not trying to generate a report
			// that ends within the current day,
			// or in the future
			if ((endCal.get(Calendar.YEAR) > nowCal.get(Calendar.YEAR))
					|| ((endCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) && (endCal
							.get(Calendar.DAY_OF_YEAR) >= nowCal.get(Calendar.DAY_OF_YEAR)))) {
				throw new SlmException("CODIF8046E");
			} else {
				// Whole-month distance. For example, a start of January 15 and an end of April 14
				// give 3 months and a day difference of -1, so the period passes. An end of April
				// 15 gives a difference of 0 and is rejected.
				int differenceInMonths = (endCal.get(Calendar.YEAR) - startCal
						.get(Calendar.YEAR))
						* 12
						+ endCal.get(Calendar.MONTH)
						- startCal.get(Calendar.MONTH);

				int differenceInDaysOfMonth = endCal.get(Calendar.DAY_OF_MONTH)
						- startCal.get(Calendar.DAY_OF_MONTH);
				// check that the period is shorter than three months
				if (differenceInMonths > 3
						|| ((differenceInMonths == 3) && (differenceInDaysOfMonth >= 0))) {
					throw new SlmException("CODIF8003E", new Object[] {
							ldStart.getDateAsLocal(), ldEnd.getDateAsLocal() });
				} else {
					// check that the dates are unique for the customer
					Iterator<IBMReportBO> it = IBMReportBO
							.findAll(customerId).iterator();
					while (it.hasNext()) {
						IBMReportBO report = it.next();
						Calendar otherReportStart = TimeManager
								.getGmtCalendar();
						Calendar otherReportEnd = TimeManager.getGmtCalendar();
						otherReportStart.setTime(report.getPeriodBegin());
						otherReportEnd.setTime(report.getPeriodEnd());
						// A duplicate needs both the begin and the end to match at day precision
						// in UTC. A period that overlaps another report but differs on either day
						// is accepted.
						if ((DB2Utility.compareDatesWithDayPrecision(TimeZone
								.getTimeZone("UTC"), report.getPeriodBegin(),
								startPeriod) == 0)
								&& (DB2Utility.compareDatesWithDayPrecision(
										TimeZone.getTimeZone("UTC"), report
												.getPeriodEnd(), endPeriod) == 0)) {
							throw new SlmException("CODIF8005E");
						}
					}

					ControlHandlerBO bo = new ControlHandlerBO();
					Date dayAfterLastMigratedReport = bo
							.getOptDayValue("DAY_AFTER_LAST_23_MIGRATED_REPORT");
					// When the migration marker exists it alone sets the earliest start;
					// DB_CREATION is read only when the marker is absent.
					if (dayAfterLastMigratedReport != null) {

						if (startPeriod.before(dayAfterLastMigratedReport)) {
							LocalDate ldDayAfterLastMigratedReport = new LocalDate(
									dayAfterLastMigratedReport.getTime());
							throw new SlmException(
									"CODIF8137E",
									new Object[] { ldDayAfterLastMigratedReport
											.getDateAsLocal() });
						}
					} else {
						Date dbCreationDay = bo.getDayValue("DB_CREATION");
						if (startPeriod.before(dbCreationDay)) {
							LocalDate ldDbCreationDay = new LocalDate(
									dbCreationDay.getTime());
							throw new SlmException(
									"CODIF8108E",
									new Object[] { ldDbCreationDay
											.getDateAsLocal() });
						}
					}

					getLast71SignedReportDate = IBMReportBO
							.getLast71SignedReportDate(customerId);
					// Rejects the period when the stored date falls on or after the start day and
					// strictly before endPeriod. Because of this, by the time doAction runs, the
					// date is either before the start or on or after the end.
					if (null != getLast71SignedReportDate &&
							(
									getLast71SignedReportDate
											.after(startPeriod)
											|| DB2Utility
													.compareDatesWithDayPrecision(
															TimeZone
																	.getTimeZone("UTC"),
															getLast71SignedReportDate,
															startPeriod) == 0)
							&& getLast71SignedReportDate.before(endPeriod)) {
						LocalDate ldLast71ReportDate = new LocalDate(
								getLast71SignedReportDate.getTime());
						throw new SlmException(
								"CODIF8139E",
								new Object[] { ldLast71ReportDate
										.getDateAsLocal() });
					}

					// A report may not start before the date set in the
					// allowReportSigning configuration parameter.
					SystemConfigurationManagerDelegate confManagerDelegate = new SystemConfigurationManagerDelegate();
					try {
						ConfigurationKeyProperties conf = confManagerDelegate
								.getParameterProperties("allowReportSigning");
						// An empty value turns the check off.
						if (0 != conf.getValue().length()) {
							// Non-lenient parsing makes out-of-range fields, such as a month of
							// 13, throw ParseException instead of rolling over.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd-HH.mm", Locale.US);
							sdf.setLenient(false);

							// May throw ParseException
							Date epochBegin = sdf.parse(conf.getValue());
							// A start on the same day as the parsed date is allowed even when its
							// time of day is earlier.
							if (startPeriod.before(epochBegin)
									&& !DB2Utility.isSameDay(startPeriod,
											epochBegin)) {
								throw new SlmException("CODIF8108E",
										new Object[] { epochBegin });
							}
						}
					} catch (ConfigurationException e) {
						// Without the parameter the check is skipped.
						trace.jerror("validate", e);
					} catch (ParseException e) {
						// The parameter value is malformed; the check is skipped.
						trace.jerror("validate", e);
					}
				}
			}
		}
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction: startDate="
				+ startPeriod
				+ ", endDate="
				+ endPeriod);

		// Reassigning the field makes validate and createReport use the value returned by
		// getCustomerId.
		customerId = getCustomerId();

		validate();

		if (null != getLast71SignedReportDate
				&& !getLast71SignedReportDate.before(endPeriod)) {
			this.createdReportId = IBMReportBO.createReport(startPeriod,
					endPeriod, customerId, "7.1");
		} else {
			this.createdReportId = IBMReportBO.createReport(startPeriod,
					endPeriod, customerId, "7.2.2.2");
		}

		trace.exit("doAction");
	}

	public Long getCreatedReportId() {
		return createdReportId;
	}
}
