package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.core.actions.report.GenerateAuditReportAction;
import com.ibm.license.mgmt.core.actions.report.GetReportingFrequencyAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;

/**
 * This task checks the last report and the report frequency and starts
 * generating new reports accordingly and in order. The report generation
 * action is called directly.
 * 
 */
public class ReportGenerationTask extends AbstractTask {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Set once in the constructor, and no setter exists.
     */
    private long delay;

    /**
     * Defaults to customer 1. setCustomerId changes it for later runs.
     */
    private long customerId;

    /**
     * Constructor of ReportGenerationTask.
     */
    public ReportGenerationTask() {
        super(ReportGenerationTask.class.getName());
        trace.entry("ReportGenerationTask");
        final long oneDay = 24 * 60 * 60 * 1000;
        delay = oneDay; // One day
        customerId = 1L;
        trace.exit("ReportGenerationTask");
    }

    /**
     * doTask() method. This task checks the next report generation time and
     * starts generating all the reports that are pending and have the time of
     * generation in the past. It directly calls the GenerateAuditReportAction.
     * 
     * @throws SlmException
     *                 Problems with the data in the database or if the
     *                 operation can not be done (e.g: customer not found)
     */
    public void doTask() throws SlmException {
        trace.entry("doTask");

        boolean oneMoreReportLeft = true;
        // The frequency is reloaded on every pass because generating a report moves the next start
        // date. The loop ends only once that date is on a later day than now, so missed periods
        // are caught up in order, one report per pass.
        while (oneMoreReportLeft) {
            oneMoreReportLeft = false;
            GetReportingFrequencyAction getRepFreqAction = new GetReportingFrequencyAction(customerId);
            getRepFreqAction.execute();
            Date startDate = getRepFreqAction.getStartDate();
            Date currentTime = TimeManager.getDate();

            // The same-day test ignores time of day in GMT. For example, now 09:00 with start
            // 23:00 on the same GMT day still generates the report.
            if (this.isSameDay(currentTime, startDate) || currentTime.after(startDate)) {
                // Time to generate a new report by calling the
                // GenerateAuditReportAction directly.

                GenerateAuditReportAction action = new GenerateAuditReportAction();
                action.setCustomerId(customerId);
                action.execute();

                // verify if we are caught in the PAST and we must generate a
                // new
                // report!
                oneMoreReportLeft = true;
            }
        }

        trace.exit("doTaks");

    }

    /**
     * isSameDay() method. Verifies if the two parameters represent the same day
     * (not including the time!).
     * 
     * @param firstDate -
     *                The first date to compare
     * @param secondDate -
     *                The second date to compare
     * @return True - if the two parameters represent the same date (not
     *         including the time!) False - otherwise
     */
    private boolean isSameDay(Date firstDate, Date secondDate) {
        trace.entry("isSameDay");
        boolean res = false;

        // If either date is null, the result is false.
        if (firstDate != null && secondDate != null) {
            // Both calendars use GMT, so the day boundary does not depend on the server time zone.
            Calendar gmtGreg = TimeManager.getGmtCalendar();
            gmtGreg.setTime(firstDate);

            Calendar calendar = TimeManager.getGmtCalendar();
            calendar.setTime(secondDate);

            // The year must also match because a day-of-year value repeats every year.
            if (gmtGreg.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && gmtGreg.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                res = true;
            }
            trace.exit("isSameDay");
            return res;
        } else {
            trace.exit("isSameDay");
            return false;
        }
    }

    public long getDelay() {
        return delay;
    }

    public long getCustomerId() {
        return customerId;
    }

    /**
     * This takes effect from the next doTask run.
     */
    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

}
