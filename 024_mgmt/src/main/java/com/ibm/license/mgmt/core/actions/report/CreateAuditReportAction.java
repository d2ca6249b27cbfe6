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
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class for creation time SLM report. It checks if the arguments are ok and
 * then delegates creation of report to IBMReportBO.
 * 
 * 
 */
public class CreateAuditReportAction extends AbstractReportAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private Date startPeriod = null;
	private Date endPeriod = null;
	private Date getLast71SignedReportDate = null;
	
	private Long createdReportId = null;

	/**
	 * Setter
	 * 
	 * @param endPeriod
	 *            New value of property endPeriod.
	 */
	public void setEndPeriod(Date endPeriod) {
		this.endPeriod = endPeriod;
	}

	/**
	 * Setter
	 * 
	 * @param startPeriod
	 *            New value of property startPeriod.
	 */
	public void setStartPeriod(Date startPeriod) {
		this.startPeriod = startPeriod;
	}

	/**
	 * Validate the arguments
	 * 
	 * @throws SlmException
	 *             if arguments are not valid, provide specific error message
	 *             keys
	 * 
	 */
	private void validate() throws SlmException {

		CustomerBO customerBO = CustomerBO.findById(this.customerId);

		if (customerBO == null) {
			throw new SlmException("CODIF8034E");
		}

		if (endPeriod == null || startPeriod == null) {
			throw new SlmException("CODIF8001E");
		}
		// end period must be after start period
		LocalDate localStartDate = new LocalDate(startPeriod.getTime());
		LocalDate localEndDate = new LocalDate(endPeriod.getTime());
		if (startPeriod.after(endPeriod)) {
			throw new SlmException("CODIF8002E", new Object[] {
					localStartDate.getDateAsLocal(),
					localEndDate.getDateAsLocal() });
		}

		Calendar start = TimeManager.getGmtCalendar();
		Calendar end = TimeManager.getGmtCalendar();
		start.setTime(startPeriod);
		end.setTime(endPeriod);

		// calculate number of months between start and end
		int months = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
		months *= 12;
		months += end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
		int days = end.get(Calendar.DAY_OF_MONTH)
				- start.get(Calendar.DAY_OF_MONTH);
		Calendar today = TimeManager.getGmtCalendar();
		today.setTime(TimeManager.getDate());

		// end of the period is in the past
		if (end.get(Calendar.YEAR) > today.get(Calendar.YEAR)
				|| (end.get(Calendar.YEAR) == today.get(Calendar.YEAR) && end
						.get(Calendar.DAY_OF_YEAR) >= today
						.get(Calendar.DAY_OF_YEAR))) {
			// end of the period must be before current date
			throw new SlmException("CODIF8046E");
		}

		if (!((months < 3) || ((months == 3) && (days < 0)))) {
			// period too long (a quarter or more)
			throw new SlmException("CODIF8003E", new Object[] {
					localStartDate.getDateAsLocal(),
					localEndDate.getDateAsLocal() });
		}

		// check if there is already a audit report with given start and end
		// period
		List<IBMReportBO> reports = IBMReportBO.findAll(this.customerId);
		for (IBMReportBO r : reports) {
			// Second check if the start and end days are the same
			start = TimeManager.getGmtCalendar();
			end = TimeManager.getGmtCalendar();
			start.setTime(r.getPeriodBegin());
			end.setTime(r.getPeriodEnd());
			// Day precision in UTC, so the time of day does not prevent a duplicate match.
			if ((DB2Utility.compareDatesWithDayPrecision(TimeZone
					.getTimeZone("UTC"), r.getPeriodBegin(), startPeriod) == 0)
					&& (DB2Utility.compareDatesWithDayPrecision(TimeZone
							.getTimeZone("UTC"), r.getPeriodEnd(), endPeriod) == 0)) {
				throw new SlmException("CODIF8005E");
			}
		}

        ControlHandlerBO ctrl = new ControlHandlerBO();
        Date versionMigratedDate = ctrl.getOptDayValue("DAY_AFTER_LAST_23_MIGRATED_REPORT");
        // When a migration date is configured, it replaces the DB_CREATION lower bound rather than
        // adding to it.
        if (versionMigratedDate != null) {      
        	if(startPeriod.before(versionMigratedDate)){
              LocalDate localResultDate = new LocalDate(versionMigratedDate.getTime());
              throw new SlmException("CODIF8137E", new Object[] {
              localResultDate.getDateAsLocal() });
        	}
         } else {
			Date minDate = ctrl.getDayValue("DB_CREATION");
			if (startPeriod.before(minDate)) {
				LocalDate localResultDate = new LocalDate(minDate.getTime());
				throw new SlmException("CODIF8108E", new Object[] {
						localResultDate.getDateAsLocal() });
			}
         }
		
		getLast71SignedReportDate = IBMReportBO.getLast71SignedReportDate(customerId);	
		if(null != getLast71SignedReportDate){
			// Rejects when the last signed 7.1 report date falls on the start day or later and
			// strictly before the end. doAction relies on this to choose the report version.
			if(       (getLast71SignedReportDate.after(startPeriod) || DB2Utility.compareDatesWithDayPrecision(TimeZone.getTimeZone("UTC"), getLast71SignedReportDate, startPeriod) == 0) 
					&& getLast71SignedReportDate.before(endPeriod)){
				LocalDate localResultDate = new LocalDate(getLast71SignedReportDate.getTime());
				throw new SlmException("CODIF8139E", new Object[] {
						localResultDate.getDateAsLocal() });
			}
		}
		SystemConfigurationManagerDelegate systemConfigurationManagerDelegate = new SystemConfigurationManagerDelegate();
		ConfigurationKeyProperties sapProperties;
		try {
			sapProperties = systemConfigurationManagerDelegate.getParameterProperties("allowReportSigning");
		
		// An empty value turns this check off. Parsing is strict, so a malformed value throws
		// ParseException. Both exception types are only traced, and validation then passes.
		if (0 != sapProperties.getValue().length() ) {
			//reports starting before this date may not be created
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd-HH.mm", Locale.US);
			format.setLenient(false);
			Date allowReportsAfterDate = format.parse(sapProperties.getValue());
			// A start on the same day as the configured date is accepted, whatever its time.
			if (startPeriod.before(allowReportsAfterDate) && !DB2Utility.isSameDay(startPeriod, allowReportsAfterDate) ) {
				throw new SlmException("CODIF8108E", new Object[] { allowReportsAfterDate });
			}
		}
		} catch (ConfigurationException e) {
			trace.jerror("validate", e);
		} catch (ParseException e) {
			trace.jerror("validate", e);
		}		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction#doAction
	 * ()
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction: startDate=" + startPeriod + ", endDate="
				+ endPeriod);
		// validate() reads the customerId field directly, so it must be resolved first.
		customerId = getCustomerId();
		validate();
		
		// getLast71SignedReportDate is set by validate(). Because validate() rejects overlaps, the
		// date here is either before start or on or after end, and only the latter case produces a
		// 7.1 report.
		if(null != getLast71SignedReportDate && !getLast71SignedReportDate.before(endPeriod)){
			//the last signed 7.1 report date is not before the end of current report
			this.createdReportId = IBMReportBO.createReport(startPeriod, endPeriod,
					customerId, "7.1");
		}
		else {
			this.createdReportId = IBMReportBO.createReport(startPeriod, endPeriod,
					customerId, "7.2.2.1"); //latest version by default
		}
		trace.exit("doAction");
	}

	/**
	 * @return Returns the createdReportId.
	 */
	public Long getCreatedReportId() {
		return createdReportId;
	}

}
