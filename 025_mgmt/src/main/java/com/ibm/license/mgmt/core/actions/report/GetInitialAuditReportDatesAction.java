package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Computes default start and end days for a new audit report, in GMT and compared with day
 * precision in UTC.
 */
public class GetInitialAuditReportDatesAction extends AbstractReportAction {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private Calendar startDateCal = null;

    private Calendar endDateCal = null;

    @Override
    protected void doAction() throws SlmException {

        /*
         * The initial start day is determined as following: <br> 1. If this
         * customer does not have any signed reports, then the initial start day
         * is the "reporting start day". <br> 2. If this customer does have
         * signed reports from before, then the initial start day is the day
         * after the last day in the last signed report (for this customer).
         * 
         * The initial end day is the day before the current day.
         */

        // initial end day: previous day.
        Calendar currentCal = TimeManager.getGmtCalendar();
        // A separate calendar copying the current time, so moving the end day does not change
        // currentCal.
        this.endDateCal = TimeManager.getGmtCalendar();
        this.endDateCal.setTime(currentCal.getTime());
        this.endDateCal.add(Calendar.DAY_OF_YEAR, -1);

        // initial start day: see above
        this.startDateCal = TimeManager.getGmtCalendar();
        IBMReportBO lastSignedReport = IBMReportBO
                .getLastSignedReport(getCustomerId());
        if (lastSignedReport != null) {
            // set by 2.
            this.startDateCal.setTime(lastSignedReport.getPeriodEnd());
            // The start moves to the day after the last signed end day only when yesterday is
            // later than that day. If the last signed report already ends yesterday or later, the
            // start stays on its end day.
            if (DB2Utility.compareDatesWithDayPrecision(TimeZone
                    .getTimeZone("UTC"), this.endDateCal.getTime(),
                    this.startDateCal.getTime()) > 0) { 
                // last report is signed for previous day. Start report is next
                // day
                this.startDateCal.add(Calendar.DAY_OF_YEAR, 1);
            }
        } else {
            // set by 1.
            this.startDateCal.setTime(IBMReportBO.getReportingStartDay());
            // If the reporting start day is after yesterday, the end moves forward by exactly one
            // day, to today.
            if (DB2Utility.compareDatesWithDayPrecision(TimeZone
                    .getTimeZone("UTC"), this.endDateCal.getTime(),
                    this.startDateCal.getTime()) < 0) {
                // start date is after the end date, so move ahead end date.
                this.endDateCal.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        
        // Maximum report duration is 3 months if it exceeds this we 
        // will set duration to 3 months
        Calendar maxEndDateCal=TimeManager.getGmtCalendar();
        // calculate end day which would be 3 months after start date
        maxEndDateCal.setTime(startDateCal.getTime());
        // Caps the report at three months minus one day. Start 15 January gives 15 April, then 14
        // April. Start 31 March gives 30 June, clamped by Calendar, then 29 June.
        maxEndDateCal.add(Calendar.MONTH,3);
        // go to the day before 3 months after start date
        maxEndDateCal.add(Calendar.DAY_OF_YEAR,-1);
        if (endDateCal.after(maxEndDateCal)) {
            // The end day is only ever shortened here, never extended.
            endDateCal=maxEndDateCal;
        }
        
    }

    /**
     * @return the calculated endDateCal
     */
    public Calendar getEndDateCal() {
        return endDateCal;
    }

    /**
     * @return the startDateCal
     */
    public Calendar getStartDateCal() {
        return startDateCal;
    }
}
