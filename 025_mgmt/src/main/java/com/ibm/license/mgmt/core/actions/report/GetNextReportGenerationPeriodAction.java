package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportAutomaticGenerationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Action to get the next calculated report generation period for the given
 * customer.
 * 
 */
public class GetNextReportGenerationPeriodAction extends
        AbstractReportAction {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Index 0 holds the period start and index 1 the period end. The same array instance is
     * returned by every call to the getter.
     */
    private Date[] nextReportGenerationPeriod = new Date[2];

    /**
     * Execute the action to get the next period for the report generation.
     * 
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        IBMReportAutomaticGenerationBO autoBO = IBMReportAutomaticGenerationBO
                .findByCustomer(customerId);
        this.nextReportGenerationPeriod[0] = autoBO.getNextReportPeriodStart();
        // Calculating the end date from the next generation date - 1 day
        Calendar calendar = TimeManager.getGmtCalendar();
        calendar.setTime(autoBO.getNextGenerationDate());
        // The period ends the day before the next generation date. A next generation date of 10
        // May gives an end of 9 May.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        this.nextReportGenerationPeriod[1] = calendar.getTime();
    
                /*
                 * If the calculated next report period ends in the past, the
                 * next period starts at the next generation date instead
                 */
                Date periodEnd = (Date) nextReportGenerationPeriod[1].clone();
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                // Today is taken as midnight UTC. Because the check uses before, a period ending
                // today is kept.
                Calendar nowGmt = Calendar.getInstance(timeZone);
                DB2Utility.removeTimeOfDay(nowGmt);
                Date now = nowGmt.getTime();
                if (periodEnd.before(now)) {
                    // Fallback: the period starts at the next generation date and its end comes
                    // from calculateReportEndDate.
                    nextReportGenerationPeriod[0]= autoBO.getNextGenerationDate();
                    nextReportGenerationPeriod[1] =  
                        autoBO.calculateReportEndDate
                        (nextReportGenerationPeriod[0]);
                }
                
        trace.exit("doAction");
    }

    /**
     * Retrieves the value for the results of this action.
     * 
     * @return An array with two dates: the start and end of periods.
     */
    public Date[] getNextReportGenerationPeriod() {
        return nextReportGenerationPeriod;
    }

}
