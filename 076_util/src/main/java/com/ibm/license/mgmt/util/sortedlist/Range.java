/*
 * Range holds a mutable pair of Timestamps and classifies single instants against it.
 * SortedDateList uses getPos to decide where a new range starts and ends relative to each stored
 * one.
 */
package com.ibm.license.mgmt.util.sortedlist;

import java.sql.Timestamp;

public class Range
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    public enum POSITION
    {
        BEFORE, INCLUDES, AFTER
    }

    private Timestamp startTime = null;

    private Timestamp endTime = null;

    /**
     * @return Returns the startTime.
     */
    public Timestamp getStartTime()
    {
        return startTime;
    }

    /**
     * @param startTime
     *            The startTime to set.
     */
    public void setStartTime(Timestamp startTime)
    {
        this.startTime = startTime;
    }

    /**
     * @param endTime
     *            The endTime to set.
     */
    public void setEndTime(Timestamp endTime)
    {
        this.endTime = endTime;
    }

    /**
     * @return Returns the endTime.
     */
    public Timestamp getEndTime()
    {
        return endTime;
    }

    public Range(Timestamp startTime, Timestamp endTime)
    {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * This overloads Object.equals rather than overriding it, so it is chosen only when the
     * argument's static type is Range. Collection methods such as removeAll still compare ranges
     * by identity.
     */
    public boolean equals(Range r)
    {
        if (null == r)
        {
            return false;
        }
        if (getStartTime().equals(r.getStartTime()) && endTime.equals(r.endTime))
        {
            return true;
        }
        return false;
    }

    /**
     * Both ends count as inside, because the end test and the start test are both strict. For a
     * range from 10:00 to 12:00, an instant of exactly 12:00 yields INCLUDES and 12:01 yields
     * AFTER.
     */
    public POSITION getPos(Timestamp t)
    {
        POSITION pos = POSITION.INCLUDES;
        if (t.after(getEndTime()))
        {
            pos = POSITION.AFTER;
        }
        else if (t.before(getStartTime()))
        {
            pos = POSITION.BEFORE;
        }

        return pos;
    }
}
