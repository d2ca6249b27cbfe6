/*
 * Validates and stores a customer's report frequency and report start date. The constructor
 * captures the unit, count, start date and customer. When validation is on (the default), doAction
 * checks the following before writing: the unit and date are non-null, the start date falls inside
 * the window from getPossibleStartDateRange, the count is at least 1, and the interval converted
 * to days does not exceed 90. The frequency is then stored as "count_UNIT" under REPORT_PERIOD,
 * and the start date under REPORT_START_DATE. Calling setIfValidateTheInputDates(false) before the
 * action runs skips every check and writes the values as given.
 */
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
 * Changes the reporting frequency. Throws a SlmException if the frequency is higher than 90 days.
 * 
 */
public class ChangeReportingFrequencyAction extends AbstractReportAction {

  /**
   * The number of units between reports, for example 2 in "2 WEEKS".
   */
  private int reportFrequencyNumber;

  /**
   * The unit name, one of DAYS, WEEKS or MONTHS, compared ignoring case.
   */
  private String reportingFrequency;

  private boolean ifValidateTheInputDates = true;

  private Date startDate;

  /**
   * Constructor
   */
  public ChangeReportingFrequencyAction(Date startDate, long customerId) {
    // Defaults to a frequency of one month.
    this("MONTHS", 1, startDate, customerId);
  }

  /**
   * Constructor
   */
  public ChangeReportingFrequencyAction(String units, int frequency, Date startDate, long customerId) {
    trace.entry("ChangeReportingFrequencyAction"); //$NON-NLS-1$
    this.reportingFrequency = units;
    // The customer id is boxed into the inherited Long field, which both the window lookup and the
    // control handler read.
    this.customerId = Long.valueOf(customerId);
    this.reportFrequencyNumber = frequency;
    this.startDate = startDate;
    trace.exit("ChangeReportingFrequencyAction"); //$NON-NLS-1$
  }
  
  /**
   * Returns the date range during which the frequency can be set, taking into account the next report period start and today's date. 
   */
  private Date[] getPossibleStartDateRange() throws SlmException {
    Date[] result = new Date[2];
    
    // The window starts at the customer's next automatic report period start.
    result[0] = IBMReportAutomaticGenerationBO.findByCustomer(customerId).getNextReportPeriodStart();
    final int AUTOMATIC_REPORT_GENERATION_MONTH_RANGE = 3; // months
    Calendar calendar = TimeManager.getGmtCalendar();
    calendar.setTime(result[0]);
    // The window ends three months after that start, so a next start of 15 January gives an end of
    // 15 April.
    calendar.add(Calendar.MONTH, AUTOMATIC_REPORT_GENERATION_MONTH_RANGE);
    result[1] = calendar.getTime();

    // the range cannot start before today
    Date today = TimeManager.getGmtCalendar().getTime();
    // Today is cut to midnight UTC so that it compares against dates, not times.
    DB2Utility.removeTimeOfDayInUtcTimezone(today);
    // If today is later, the window start moves to today. A start of 15 January checked on 20
    // February gives a window of 20 February to 15 April.
    if (today.after(result[0]))
      result[0] = today;

    return result;
  }

  /**
   * Validates and stores the reporting frequency in the control table. 
   * 
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  protected void doAction() throws SlmException {
    trace.entry("doAction");

    if (ifValidateTheInputDates) {
      if (null == reportingFrequency) {
        SlmException ex = new SlmException("CODIF8006E");
        trace.jerror("doAction", ex); //$NON-NLS-1$
        throw ex;
      }
      
      if (null == startDate) {
        SlmException ex = new SlmException("CODIF8017E");
        trace.jerror("doAction", ex); //$NON-NLS-1$
        throw ex;
      }

      Date[] possibleStartDate = getPossibleStartDateRange();
      // The window is empty when today is already more than three months past the next period
      // start.
      if (possibleStartDate[0].after(possibleStartDate[1])) {
        SlmException ex = new SlmException("CODIF8152E");
        trace.jerror("doAction", ex); //$NON-NLS-1$
        throw ex;
      }
      // Both bounds are inclusive, because only dates strictly before the start or after the end
      // are rejected.
      if (startDate.before(possibleStartDate[0]) || startDate.after(possibleStartDate[1])) {
        LocalDate minLocalDate = new LocalDate(possibleStartDate[0].getTime());
        LocalDate maxLocalDate = new LocalDate(possibleStartDate[1].getTime());
        // The error message carries both bounds in local date form.
        SlmException ex = new SlmException("CODIF8018E", new Object[] { minLocalDate.getDateAsLocal(), maxLocalDate.getDateAsLocal() });
        trace.jerror("doAction", ex); //$NON-NLS-1$
        throw ex;
      }

      if (reportFrequencyNumber < 1) {
        SlmException ex = new SlmException("CODIF8019E"); //$NON-NLS-1$
        trace.jerror("ChangeReportingFrequencyAction", ex); //$NON-NLS-1$
        throw ex;
      }

      // reports may not be more than 90 days apart
      // multiply the reportFrequencyNumber to convert everything to days
      final int MAX_INTERVAL_BETWEEN_REPORTS = 90; // in days
      int frequency;
      // Units convert to days, with a month counted as 30 days. For example, 3 MONTHS gives 90 and
      // passes, 4 MONTHS gives 120 and fails, and 13 WEEKS gives 91 and fails.
      if (reportingFrequency.equalsIgnoreCase("DAYS")) {
        frequency = reportFrequencyNumber;
      } else if (reportingFrequency.equalsIgnoreCase("WEEKS")) {
        final int DAYS_IN_WEEK = 7;
        frequency = reportFrequencyNumber * DAYS_IN_WEEK;
      } else if (reportingFrequency.equalsIgnoreCase("MONTHS")) {
        final int DAYS_IN_MONTH = 30;
        frequency = reportFrequencyNumber * DAYS_IN_MONTH;
      } else {
        SlmException ex = new SlmException("CODIF8016E");
        trace.jerror("doAction", ex); //$NON-NLS-1$
        throw ex;
      }

      if ((reportFrequencyNumber > MAX_INTERVAL_BETWEEN_REPORTS) || (frequency > MAX_INTERVAL_BETWEEN_REPORTS)) {
        SlmException ex = new SlmException("CODIF8020E");
        trace.jerror("doAction", ex); //$NON-NLS-1$
        throw ex;
      }
    }
    
    // The stored form joins count and unit with an underscore, keeping the unit's case as given,
    // for example "2_WEEKS".
    reportingFrequency = String.valueOf(reportFrequencyNumber) + "_" + reportingFrequency;
    ControlHandlerBO handler = new ControlHandlerBO();
    handler.setValue(customerId.longValue(), "REPORT_PERIOD", reportingFrequency);
    // The start date is stored as a day value next to the period, under the same customer.
    handler.setDayValue(customerId, "REPORT_START_DATE", startDate);

    trace.exit("doAction"); //$NON-NLS-1$
  }

  /**
   * @param ifValidateTheInputDates the ifValidateTheInputDates to set
   */
  public void setIfValidateTheInputDates(boolean ifValidateTheInputDates) {
    this.ifValidateTheInputDates = ifValidateTheInputDates;
  }
}
