package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * This action computes the suggested period for the Audit report.
 * 
 * The start date and the end date of the suggested period depend on the last
 * report signed for the customer.
 * 
 * The begin date = the first day after the last signed report for the
 * customer, if such a report exists. Otherwise, the beginning date = the
 * reporting start day.
 * 
 * The end date = the day before today if this date does not exceed the beginning
 * date of the period by more than 3 months. If this date exceeds the 3 months
 * limit, the end date = the begin date + 3 months - 1 day.
 *
 */
public class GetInitialAuditReportDatesAction extends AbstractReportAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private Calendar startDateCal = null;
    private Calendar endDateCal = null;

    @Override
    protected void doAction() throws SlmException {

        // The end date = today date minus one day
        // The report cannot be run for a period that is not already completed
        // (the period needs to be an interval concluded in past)
        Calendar nowCal = TimeManager.getGmtCalendar();
        endDateCal = TimeManager.getGmtCalendar();
        endDateCal.setTime(nowCal.getTime());
        endDateCal.add(Calendar.DAY_OF_YEAR, -1);

        // Get the last signed report
        startDateCal = TimeManager.getGmtCalendar();
        IBMReportBO lastSignedReport = IBMReportBO.getLastSignedReport(getCustomerId());
        if (lastSignedReport != null) {
            // There is a previous signed report
            startDateCal.setTime(lastSignedReport.getPeriodEnd());
            // Day-level comparison in UTC; a positive result means the end falls on a later day.
            // For example, if the last report ended on day 10 and yesterday is day 40, the start
            // becomes day 11. If yesterday is day 10 or earlier, the start stays on day 10.
            int result = DB2Utility.compareDatesWithDayPrecision(TimeZone.getTimeZone("UTC"), endDateCal.getTime(), startDateCal.getTime());
            if (result > 0) {
                // Overlap of the starting date of the current report with the
                // ending date of the
                // last signed report. The current Report's Period Beginning
                // Date becomes the last signed report's Period Ending Date + 1
                // day.
                startDateCal.add(Calendar.DAY_OF_YEAR, 1);
            }
            // If Report Period Ending Date <= Period Beginning Date then the
            // Report Period Beginning Date = the last signed report's Period
            // Ending Date
        } else {
            // There was no previous signed report - set the period beginning
            // date as the reporting start day
            startDateCal.setTime(IBMReportBO.getReportingStartDay());
            // If the reporting start day is today or later, yesterday precedes it and the end
            // moves forward one day, to today. Only one day is added, so a start day after today
            // still leaves the end before the start.
            int result = DB2Utility.compareDatesWithDayPrecision(TimeZone.getTimeZone("UTC"), endDateCal.getTime(), startDateCal.getTime());
            if (result < 0) {
                // The end date is before the start date: move it one day
                // forward
                endDateCal.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        // An Audit Report range should not be larger than 3 months
        Calendar maxEndDateCal = TimeManager.getGmtCalendar();
        // The cap is computed from the final start date, so it must follow both branches above.
        maxEndDateCal.setTime(startDateCal.getTime());
        // A start on the 1st of a month caps at the last day of the second month after it.
        // Calendar.add clamps to the target month's last day, so a start on the 30th whose third
        // month has 28 days caps at the 27th.
        maxEndDateCal.add(Calendar.MONTH, 3);
        maxEndDateCal.add(Calendar.DAY_OF_YEAR, -1);
        if (endDateCal.after(maxEndDateCal)) {
            // The cap object itself replaces endDateCal; start and end still share no instance.
            endDateCal = maxEndDateCal;
        }
    }

    /**
     * Returns the action's own Calendar, not a copy; both dates are null until doAction() runs.
     */
    public Calendar getEndDateCal() {
        return endDateCal;
    }

    public Calendar getStartDateCal() {
        return startDateCal;
    }

}
