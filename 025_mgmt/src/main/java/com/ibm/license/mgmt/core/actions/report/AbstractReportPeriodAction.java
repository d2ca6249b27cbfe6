package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Abstract action utils for reports with period.
 * 
 */
public abstract class AbstractReportPeriodAction extends AbstractReportAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * Gets the calculated report end date based on the report start date, the report end date frequency type
     * (days/weeks/months) and report end date frequency.
     * 
     * @param startDate The report start date.
     * @param timePeriod Report end date frequency type (days/weeks/months).
     * @param multiplicationFactor Report end date frequency.
     * @return The calculated report end date.
     * @throws SlmException In case of invalid report end date time period type,
     *  SlmException with <code>CODDB2102E</code> is thrown.
     */
    protected Date getReportEndDate(Date startDate, String timePeriod, 
            int multiplicationFactor) throws SlmException {
        trace.entry("getReportEndDate");
        // A GMT calendar keeps the day arithmetic free of local time zone and daylight saving
        // shifts.
        Calendar endDateCalendar = TimeManager.getGmtCalendar();
        endDateCalendar.setTime(startDate);
        // end date is one day before the end of period
        endDateCalendar.add(Calendar.DAY_OF_YEAR, -1);
        // The period type is matched case-sensitively, and a null value throws
        // NullPointerException. With the day already stepped back, DAYS with 7 ends 6 days after
        // the start, and WEEKS with 2 ends 13 days after the start. Any other type gives
        // CODDB2102E.
        if (timePeriod.equals("DAYS")) {
            endDateCalendar.add(Calendar.DAY_OF_YEAR, multiplicationFactor);
        } else if (timePeriod.equals("WEEKS")) {
            endDateCalendar.add(Calendar.WEEK_OF_YEAR, multiplicationFactor);
        } else if (timePeriod.equals("MONTHS")) {
            endDateCalendar.add(Calendar.MONTH, multiplicationFactor);
        } else {
            trace.jdata("doAction", "Incorrect reporting frequency in the " 
                        + "adm.customer_control table: " + timePeriod);
            throw new SlmException("CODDB2102E");
        }
        trace.exit("getReportEndDate");
        return endDateCalendar.getTime();
    }
    
}
