package com.ibm.license.mgmt.core.actions.helper;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;

import java.util.Calendar;
import java.util.Date;

public class ScanDateHelper
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ScanDateHelper.class);
    
    /**
     * Calculates the next scan time of a scheduled scan. 
     * @param scheduledDate the configured scan date (when schedule period > 0). 
     * Be careful: invalid combination of fields could result in unexpected dates. 
     * @param scheduleUnit the period type
     * @param scheduleFrequency the period value
     * @param now the current system time
     * @return LocalDate with the next execution time or LocalDate with the configured date if 
     * the scheduled scan is not yet started; <code>null</code> if scan is not scheduled or it has already started
     * @throws SlmException if the schedule unit type is unknown
     */
    public static LocalDate calculateNextScanTime(
            LocalDate scheduledDate,
            int scheduleUnit,
            int scheduleFrequency,
            Date now) throws SlmException
    {
        Date nextScanTime = null;
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        
        // The loop below advances this calendar in place. The returned date is read from it after
        // the last step.
        Calendar scheduledCalendar = scheduledDate.getDateAsLocalCalendar();
        
        // A scan that has not reached its first run returns the configured date unchanged,
        // whatever the unit or frequency.
        if (nowCalendar.before(scheduledCalendar)) {
            return scheduledDate;
        }
        if (scheduledCalendar.before(nowCalendar) || scheduledCalendar.equals(nowCalendar)) {
            // unit 0: one-time scan
            if (scheduleUnit == 0)
            {
                // A one-time scan whose date has passed has no next run.
                return null;
            }
            // A zero step would never move the calendar past now, and a negative one would move it
            // backwards. Either would keep the loop below from ending.
            if (scheduleFrequency <= 0) {
                trace.jtraceError("calculateScanTimes", "Non positive value of scan frequency: " + scheduleFrequency, true);
                return null;
            }
            int scheduledDatePart = 0;
            // units: 1 = days, 2 = weeks, 3 = months
            switch (scheduleUnit) {
            case 1:
                scheduledDatePart = Calendar.DAY_OF_YEAR;
                break;
            case 2:
                scheduledDatePart = Calendar.WEEK_OF_YEAR;
                break;
            case 3:
                scheduledDatePart = Calendar.MONTH;
                break;
            default:
                trace.jtraceError("calculateScanTimes", "Unknown type of schedule unit: " + scheduleUnit, true);
                // This is reached only for a past date with a positive frequency. An unknown unit
                // with a zero or negative frequency returns null instead of throwing.
                throw new SlmException("CODIF8052E");
            }
                           
            // Steps forward by whole periods until the date is no longer before now. Example:
            // start Jan 1 10:00, days, frequency 3, now Jan 5 09:00 gives Jan 4 10:00, then Jan 7
            // 10:00. For months, Calendar clamps the day: Jan 31 plus one month is the last day of
            // February, and later steps keep that clamped day.
            while (scheduledCalendar.before(nowCalendar)) {
                scheduledCalendar.add(scheduledDatePart, scheduleFrequency);
                nextScanTime = scheduledCalendar.getTime();
            }
        }
        return LocalDate.parseDateAsLocal(nextScanTime);
    }
}
