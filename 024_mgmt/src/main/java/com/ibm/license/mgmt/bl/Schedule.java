package com.ibm.license.mgmt.bl;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This encapsulates all the information about a scanning schedule for an
 * Agent (Schedule start time and Rate type/value). All the operations related
 * to a schedule like computing last scheduled scan time, next scheduled scan
 * time, etc. belong here.
 */
public class Schedule
{
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. " + //NOT-TRANSLATABLE
        "All rights reserved.";//NOT-TRANSLATABLE

    //basic schedule elements
    private Date start = new Date();
    private short rateType = RATE_TYPE_MONTHLY;
    private int rateValue = 1;

    //static fields
    public static final short RATE_TYPE_ONCE = 0;
    public static final short RATE_TYPE_DAYLY = 1;
    public static final short RATE_TYPE_WEEKLY = 2;
    public static final short RATE_TYPE_MONTHLY = 3;

    public static final short DEFAULT_RATE_TYPE = RATE_TYPE_MONTHLY;
    public static final short DEFAULT_RATE_VALUE = 1;

    //constructors

    /*
     * Returns a Schedule object initialized with default values.
     */

    public Schedule()
    {
        //empty
    }

    /**
     * Values are stored as given, with no check, so a null start or an unknown rate type is
     * accepted.
     */
    public Schedule(Date start, short rateType, int rateValue)
    {
        this.start = start;
        this.rateType = rateType;
        this.rateValue = rateValue;
    }

    //getters/setters
    public short getRateType()
    {
        return this.rateType;
    }

    public int getRateValue()
    {
        return this.rateValue;
    }

    public Date getStart()
    {
        return this.start;
    }

    public void setRateType(short rateType)
    {
        this.rateType = rateType;
    }

    public void setRateValue(int rateValue)
    {
        this.rateValue = rateValue;
    }

    public void setStart(Date start)
    {
        this.start = start;
    }

    //other operations

    /**
     * @return  the last time when this Agent should have been scanned, as per
     * the scanning schedule parameters. This operation makes sense ONLY
     * FOR A SCHEDULED AGENT (an agent for which scanning operations are
     * desired to be automatically started by the application).
     */

    public Date getLastScheduledScanTime()
    {
        // No schedule start set.
        if ( this.start == null )
            return null;

        // Scan has not taken place.
        Date now = new Date();
        // A start in the future means no scheduled time has passed yet, so there is no last scan
        // time.
        if ( this.start.after( now ) )
            return null;

        // A one-time schedule has a single run, at start. A rate of zero or less would keep the
        // loop below from moving forward, so it is cut off here as well.
        if ( rateType == RATE_TYPE_ONCE ||
             rateValue <= 0 )
        {
            return this.start;
        }

        GregorianCalendar gcCurrent = new GregorianCalendar();
        gcCurrent.setTime( this.start );

        GregorianCalendar gcNow = new GregorianCalendar();
        gcNow.setTime( now );

        int calType = getCalendarRateType();

        // Step forward from start until strictly past now, then take one step back. Example: start
        // 10 Jan, monthly, rate 1, now 15 Mar: the steps reach 10 Feb, 10 Mar, 10 Apr, and
        // stepping back gives 10 Mar. A start exactly equal to now returns start.
        while ( !gcCurrent.after( gcNow ) )
        {
            // Each step adds to the previous result, so a day clamped at a month end (31 Jan to 28
            // Feb) stays clamped on later steps.
            gcCurrent.add( calType, rateValue );
        }

        // We have ended up with a date which is after now.
        // Step back to the previous schedule
        gcCurrent.add( calType, -rateValue );

        return gcCurrent.getTime();
    }

    /**
     * @return  the next time when this Agent should be scanned, as per
     * the scanning schedule parameters. This operation makes sense ONLY
     * FOR A SCHEDULED AGENT (an agent for which scanning operations are
     * desired to be automatically started by the application). If the
     * schedule is given as 'once', or invalid, null is returned.
     */

    public Date getNextScheduledScanTime()
    {
        // No schedule start set.
        if ( this.start == null )
            return null;

        // Scan has not taken place. Return the given date.
        Date now = new Date();
        // A start in the future is itself the next scheduled scan.
        if ( this.start.after( now ) )
            return this.start;

        // A one-time or non-positive-rate schedule never repeats, so there is no next time once
        // start has passed.
        if ( rateType == RATE_TYPE_ONCE ||
             rateValue <= 0 )
        {
            return null;
        }

        GregorianCalendar gcCurrent = new GregorianCalendar();
        gcCurrent.setTime( this.start );

        GregorianCalendar gcNow = new GregorianCalendar();
        gcNow.setTime( now );

        int calType = getCalendarRateType();

        // This stops at the first step strictly after now. With start 10 Jan, monthly, rate 1 and
        // now 15 Mar, it returns 10 Apr.
        while ( !gcCurrent.after( gcNow ) )
        {
            gcCurrent.add( calType, rateValue );
        }

        // We have ended up with a date which is after now.
        return gcCurrent.getTime();
    }

    //private helpers
    private int getCalendarRateType()
    {
        int calType = 0;

        // The public methods return early for RATE_TYPE_ONCE, so only an unknown rate type reaches
        // the yearly default.
        switch( rateType )
        {
        case RATE_TYPE_DAYLY:
            calType = GregorianCalendar.DAY_OF_YEAR;
            break;
        case RATE_TYPE_WEEKLY:
            calType = GregorianCalendar.WEEK_OF_YEAR;
            break;
        case RATE_TYPE_MONTHLY:
            calType = GregorianCalendar.MONTH;
            break;
        default:
            //RATE_TYPE_ONCE
            calType = GregorianCalendar.YEAR;
        }

        return calType;
    }
}
