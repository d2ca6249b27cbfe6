package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.report.IBMReportAutomaticGenerationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Calendar;
import java.util.Date;

/**
 * Validates and stores a customer's report period, as a count and a unit, together with the start
 * date of the first period.
 */
public class ChangeReportingFrequencyAction extends AbstractReportAction {

	private String reportingFrequency;
	private int reportFrequencyNumber;
	private boolean ifValidateTheInputDates = true;
	private Date startDate;

	/**
	 * Used by "default report generation deployment procedure" for default year
	 * generation.
	 * @param startOfNewPeriod date of beginning first period of report (generation will be scheduled on this day); 
	 * 			monthly frequency is chosen automatically.
	 * @param customerId id of the customer for whom we are setting frequency.
	 */
	public ChangeReportingFrequencyAction(Date startOfNewPeriod, long customerId){
		// Defaults to a period of one month.
		this("MONTHS", 1, startOfNewPeriod, customerId);
	}
	
	/**
	 * @param newReportPeriod Days|week|month
	 * @param customerId id of customer for whom we want to set report period
	 * @param frequencyNumber number telling how to multiply frequency e.g. 3_months
	 * @param startOfNewPeriod date of beginning first period of report (generation will
	 * be scheduled on this day)
	 */
	public ChangeReportingFrequencyAction(String newReportPeriod,
			int frequencyNumber, Date startOfNewPeriod, long customerId) {
		trace.entry("ChangeReportingFrequencyAction");

		this.reportingFrequency = newReportPeriod;
		this.customerId = customerId;
		reportFrequencyNumber = frequencyNumber;
		this.startDate = startOfNewPeriod;

		trace.exit("ChangeReportingFrequencyAction");
	}
	
	/**
	 * If the next report period start date is in the past the start date is today.
	 * The end date of the allowed interval is 3 months after the next report period start.
	 * @return An array with the allowed date interval for report generation.
	 * @throws SlmException with minor error code.
	 */
	private Date[] getPossibleStartDateRange() throws SlmException {
	    // The end is computed from the next period start before the start is moved to today. So if
	    // that start is more than 3 months in the past, the range comes out inverted and doAction
	    // rejects it with CODIF8152E.
	    Date[] range = new Date[2];
	    
	    IBMReportAutomaticGenerationBO autoBO = IBMReportAutomaticGenerationBO.findByCustomer(customerId);
	    range[0] = autoBO.getNextReportPeriodStart();
	    
	    Calendar calendar = TimeManager.getGmtCalendar();
	    calendar.setTime(range[0]);
	    calendar.add(Calendar.MONTH, 3);
	    range[1] = calendar.getTime();
	    
	    Date today = TimeManager.getGmtCalendar().getTime();
	    DB2Utility.removeTimeOfDayInUtcTimezone(today);
	    // If the next report period is in the past period start is today.
	    if (today.after(range[0])) {
	        range[0] = today;
	    }
	    
	    return range;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// Validate input values
		if (ifValidateTheInputDates) {
			if (null == this.reportingFrequency) {
				SlmException se = new SlmException("CODIF8006E");
				trace.jerror("doAction", se);
				throw se;
			}
			
			if (null == this.startDate) {
				SlmException se = new SlmException("CODIF8017E");
				trace.jerror("doAction", se);
				throw se;
			}
			
			// The allowed interval starts at the next report period start, or today if that 
			// is in the past, and ends 3 months after the next report period start.
			Date[] allowedStartDateRange = getPossibleStartDateRange();
			if (allowedStartDateRange[0].after(allowedStartDateRange[1])) {
                SlmException se = new SlmException("CODIF8152E");
                trace.jerror("doAction", se);
                throw se;
			}
			
			if (this.startDate.before(allowedStartDateRange[0]) || this.startDate.after(allowedStartDateRange[1])) {
				LocalDate start = new LocalDate(allowedStartDateRange[0].getTime());
				LocalDate end = new LocalDate(allowedStartDateRange[1].getTime());
				SlmException se = new SlmException("CODIF8018E", new Object[] {start.getDateAsLocal(), end.getDateAsLocal()});
				trace.jerror("doAction", se);
				throw se;
			}

			if (this.reportFrequencyNumber < 1) {
				SlmException se = new SlmException("CODIF8019E");
				trace.jerror("ChangeReportingFrequencyAction", se);
				throw se;
			}
			
			// Months count as 30 days, so the 90-day cap allows at most 90 DAYS, 12 WEEKS or 3
			// MONTHS. 13 WEEKS (91 days) is rejected. Unit names match case-insensitively.
			int totalFrequencyInDays = 0;
			if (this.reportingFrequency
					.equalsIgnoreCase("DAYS")) {
				totalFrequencyInDays = this.reportFrequencyNumber;
			} else if (this.reportingFrequency
					.equalsIgnoreCase("WEEKS")) {
				totalFrequencyInDays = this.reportFrequencyNumber * 7;
			} else if (this.reportingFrequency
					.equalsIgnoreCase("MONTHS")) {
				totalFrequencyInDays = this.reportFrequencyNumber * 30;
			} else {
				SlmException se = new SlmException("CODIF8016E");
				trace.jerror("doAction", se);
				throw se;
			}
			
			if ( (this.reportFrequencyNumber > 90)
				 || (totalFrequencyInDays > 90) ) {
				SlmException se = new SlmException("CODIF8020E");
				trace.jerror("doAction", se);
				throw se;
			}
		}
		
		// Stored as count, underscore, unit, keeping the caller's case. For example, 3 and
		// "MONTHS" give "3_MONTHS".
		this.reportingFrequency = String.valueOf(this.reportFrequencyNumber)
				+ "_" + this.reportingFrequency;

		ControlHandlerBO chb = new ControlHandlerBO();

		chb
				.setValue(this.customerId.longValue(),
						"REPORT_PERIOD",
						this.reportingFrequency);
		chb	.setDayValue(this.customerId, "REPORT_START_DATE", this.startDate);


		trace.exit("doAction");
	}

	/**
	 * @param ifCheckDate
	 *            if the input dates should be checked before executing the
	 *            action
	 */
	public void setIfValidateTheInputDates(boolean ifCheckDate) {
		this.ifValidateTheInputDates = ifCheckDate;
	}
}
