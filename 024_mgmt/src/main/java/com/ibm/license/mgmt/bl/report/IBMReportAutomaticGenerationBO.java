package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * The Class IBMReportAutomaticGenerationBO.
 */
public class IBMReportAutomaticGenerationBO extends BO {

  /** The customer id. */
  private long customerId = 0;

  /** The latest report generation date. */
  private Date latestReportGenerationDate = null;

  /** The start date. */
  private Date startDate = null;

  /**
   * Number of periods after which the generation of the next report should be
   * started.
   */
  private int numberOfGenerationPeriods = 0;

  /** Time unit of the reporting frequency. */
  private String reportingFrequency = null;

  /**
   * Constructor - performs nothing.
   */
  public IBMReportAutomaticGenerationBO() {
    super();
  }

  /**
   * Constants containing the reporting frequency units
   */
  public static final String DAYS = "DAYS";
  public static final String MONTHS = "MONTHS";
  public static final String WEEKS = "WEEKS";

  /**
   * Finds the report automatic generation object in the database.
   * 
   * @param customerId
   *          The Id of the current customer
   * 
   * @return IBMReportAutomaticGeneration BO containing information about the
   *         report automatic generation
   * 
   * @throws SlmException
   * 
   */
  public static IBMReportAutomaticGenerationBO findByCustomer(long customerId)
      throws SlmException {
    // Builds the BO from customer control values and writes nothing back.
    IBMReportAutomaticGenerationBO res;
    ControlHandlerBO handler;
    String tmpString;
    StringTokenizer tokenizer;
    res = new IBMReportAutomaticGenerationBO();
    handler = new ControlHandlerBO();
    res.customerId = customerId;
    res.latestReportGenerationDate = handler.getDayValue(customerId,
        "LATEST_REPORT_GENERATION_DATE");
    res.startDate = handler.getDayValue(customerId,
        "REPORT_START_DATE");
    tmpString = handler.getValue(customerId, "REPORT_PERIOD");
    // the period is stored as "<count>_<unit>"
    tokenizer = new StringTokenizer(tmpString, "_");
    // For example, "3_MONTHS" gives 3 periods of MONTHS. A non-numeric count throws
    // NumberFormatException. A value without "_" makes the second nextToken throw
    // NoSuchElementException. The unit is not checked here; calculateReportEndDate rejects any
    // unit other than DAYS, WEEKS or MONTHS.
    res.numberOfGenerationPeriods = Integer.parseInt(tokenizer.nextToken());
    res.reportingFrequency = tokenizer.nextToken();
    return res;
  }

  /**
   * Get the date of the latest report generation.
   * 
   * @return date
   * @throws SlmException
   */
  public Date getLatestReportGenerationDate() throws SlmException {
    return latestReportGenerationDate;
  }

  /**
   * Updates the latest report generation date.
   * 
   * @param date
   *          The new latest report generation date.
   * @throws SlmException
   */
  public static void updateLatestReportGenerationDate(long customerId,
      Date date) throws SlmException {
    ControlHandlerBO handler = new ControlHandlerBO();
    handler.setDayValue(customerId,
        "LATEST_REPORT_GENERATION_DATE", date);
  }

  /**
   * Get the start date of the period for the next report automatic generation.
   * 
   * Returns the day after the latest generation date, or the first not signed
   * date if that is later.
   * 
   * @return
   * @throws SlmException
   */
  public Date getNextReportPeriodStart() throws SlmException {
    Date nextReportDate = null;
    Date lastSignedDate = IBMReportBO
        .getFirstNotSignedDate(customerId);
    // Day arithmetic is done on a GMT calendar, so adding one day does not depend on the local
    // time zone.
    Calendar calendar = TimeManager.getGmtCalendar();
    calendar.setTime(latestReportGenerationDate);
    calendar.add(Calendar.DAY_OF_YEAR, 1);
    nextReportDate = calendar.getTime();
    // If both dates are equal, the first not signed date is returned, which is the same value.
    if (lastSignedDate.before(nextReportDate)) {
      return nextReportDate;
    }
    return lastSignedDate;
  }

  /**
   * Get the date of the next report generation.
   * 
   * @return date
   * @throws SlmException
   */
  public Date getNextGenerationDate() throws SlmException {
    return startDate;
  }

  /**
   * Get the number of periods after which the generation of the next report
   * should be started.
   * 
   * @return number of periods
   * @throws SlmException
   */
  public int getGenerationPeriodsCount() throws SlmException {
    return numberOfGenerationPeriods;
  }

  /**
   * Get the time unit of the reporting frequency.
   * 
   * @return
   * @throws SlmException
   */
  public String getGenerationFrequencyUnit() throws SlmException {
    return reportingFrequency;
  }

  /**
   * Calculates the end date of a report.
   * 
   * @param startDate
   * 
   * @return endDate
   * 
   * @throws SlmException
   */
  public Date calculateReportEndDate(Date startDate) throws SlmException {
    // The end date is inclusive: the period is added, then one day is taken off. For example, 2
    // WEEKS from a Monday ends on the Sunday 13 days later. 1 MONTHS from the 1st of a 31-day
    // month ends on the 31st.
    Date endDate;
    String frequency = reportingFrequency;
    int periodCount = numberOfGenerationPeriods;
    Calendar endCalendar = TimeManager.getGmtCalendar();
    endCalendar.setTime(startDate);
    if (frequency.equals(WEEKS)) {
      endCalendar.add(Calendar.WEEK_OF_YEAR, periodCount);
    } else if (frequency.equals(DAYS)) {
      endCalendar.add(Calendar.DAY_OF_YEAR, periodCount);
    } else if (frequency.equals(MONTHS)) {
      endCalendar.add(Calendar.MONTH, periodCount);
    } else {
      trace.jdata(
          "doAction",
          "Incorrect reporting frequency in the "
              + "adm.customer_control table: " + frequency);
      // Any other unit is traced and raised as SlmException with code CODDB2102E, so no date is
      // returned.
      throw new SlmException("CODDB2102E");
    }
    endCalendar.add(Calendar.DAY_OF_YEAR, -1);
    endDate = endCalendar.getTime();
    return endDate;
  }

  /**
   * Calculates the end date of the successive report.
   * 
   * @return endDate
   * 
   * @throws SlmException
   */
  public Date calculateSuccessiveReportEndDate() throws SlmException {
    Date startDate = this.startDate;
    return calculateReportEndDate(startDate);
  }

  /**
   * Return the date range for the successive report.
   * 
   * @return start date and end date in the result table.
   * @throws SlmException
   */
  public Date[] getSuccessiveReportGenerationPeriod() throws SlmException {
    // Index 0 holds the start and index 1 the inclusive end.
    Date[] successivePeriod = new Date[2];
    Calendar currentTime = TimeManager.getGmtCalendar();
    // When the stored start lies before the current time, this.startDate moves forward by exactly
    // one period. Later calls to getNextGenerationDate and calculateSuccessiveReportEndDate then
    // see the new value. A start several periods in the past is still in the past after this call.
    if (this.startDate.before(currentTime.getTime())) {
      Calendar startDateCalendar = TimeManager.getGmtCalendar();
      startDateCalendar.setTime(calculateSuccessiveReportEndDate());
      startDateCalendar.add(Calendar.DAY_OF_YEAR, 1);
      this.startDate = startDateCalendar.getTime();
    }
    successivePeriod[0] = this.startDate;
    // startDate is the field, already moved above, so the range runs from the new start to its
    // inclusive end.
    successivePeriod[1] = calculateReportEndDate(startDate);
    return successivePeriod;
  }
}
