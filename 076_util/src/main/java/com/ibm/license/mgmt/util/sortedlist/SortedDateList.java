/*
 * Keeps Range objects in time order and merges overlaps on insert. add walks the stored ranges
 * with Range.getPos to find the slot for the new start and the ranges its span covers. It removes
 * those through removeAllRanges, widens the new range over any partly overlapped neighbour and
 * inserts it at that slot. directAdd appends without any of this, so order then rests with the
 * caller. Both addAll forms throw, and toString delegates to print.
 */
package com.ibm.license.mgmt.util.sortedlist;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SortedDateList extends ArrayList<Range>
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    /*
     * This method works in the following way: 1. Set insert index to -1. 2.
     * Iterate over list and find the first range that is still not left behind.
     * 3. If the newRange start time is inside the range, set insert index to
     * current index and assign the range's start time to newRange 4. If the
     * newRange end time is inside the range, assign the range's end time to
     * newRange and stop procedure. 5. If the insert index is not -1, add range
     * to remove list. 6. Return to 2
     */
    @Override
    public boolean add(Range newRange)
    {
        boolean retVal = false;
        if (super.isEmpty())
        {
            retVal = super.add(newRange);
        }
        else
        {
            Iterator<Range> it = super.iterator();
            Range range = null;
            Timestamp newStart = newRange.getStartTime();
            Timestamp newEnd = newRange.getEndTime();
            List<Range> rangesToDeleteList = new ArrayList<Range>();
            int insertIndex = -1; // 1
            int currentIndex = 0;
            boolean cont = true;
            // Example with stored hours 1-3, 5-7 and 9-11, and a new range 2-6. At index 0 the
            // start lies inside 1-3, so insertIndex is 0 and the start widens to 1; end 6 lies
            // after 1-3, so 1-3 is queued. At index 1 the end lies inside 5-7, so 5-7 is queued,
            // the end widens to 7 and the loop stops. That leaves 9-11, with 1-7 then inserted at
            // 0.
            while (cont && it.hasNext())
            { // 2
                range = it.next();
                if (-1 == insertIndex)
                {
                    // For a range whose start is not after its end, every range queued for removal
                    // sits at or after insertIndex. The index found here therefore still marks the
                    // right slot once those ranges are removed.
                    Range.POSITION startPos = range.getPos(newRange.getStartTime());
                    if (startPos == Range.POSITION.BEFORE)
                    {
                        insertIndex = currentIndex;
                    }
                    else if (startPos == Range.POSITION.INCLUDES)
                    { // 3
                        insertIndex = currentIndex;
                        newStart = range.getStartTime();
                    }
                }
                Range.POSITION endPos = range.getPos(newRange.getEndTime());
                if (endPos == Range.POSITION.BEFORE)
                {
                    cont = false;
                } // 4
                else if (endPos == Range.POSITION.INCLUDES)
                {
                    rangesToDeleteList.add(range);
                    newEnd = range.getEndTime();
                    cont = false;
                }
                else
                {
                    // A range that the new one spans entirely is dropped only once the slot is
                    // known; ranges wholly before the new start stay.
                    if (-1 != insertIndex)
                    {
                        rangesToDeleteList.add(range);
                    }
                }
                currentIndex++;
            }
            // By short-circuit, removeAllRanges runs only when something is queued. If it reports
            // no change, nothing is inserted and false is returned.
            if (rangesToDeleteList.isEmpty() || (retVal = this.removeAllRanges(rangesToDeleteList)))
            {
                // The caller's own Range object is widened and stored.
                newRange.setStartTime(newStart);
                newRange.setEndTime(newEnd);
                if (-1 == insertIndex)
                {
                    retVal = super.add(newRange);
                }
                else
                {
                    super.add(insertIndex, newRange);
                    retVal = true;
                }
            }
        }
        return retVal;
    }

    /**
     * ArrayList.removeAll matches with equals(Object), which Range does not override, so exactly
     * the queued objects are removed.
     */
    protected boolean removeAllRanges(List<Range> ranges)
    {
        return super.removeAll(ranges);
    }

    @Override
    public String toString()
    {
        return print(true);
    }

    public String print(boolean numbers)
    {
        StringBuffer buf = new StringBuffer();
        Iterator<Range> it = this.iterator();
        int i = 0;
        Range r = null;
        while (it.hasNext())
        {
            r = it.next();
            if (numbers)
            {
                buf.append(i);
                buf.append(")\t");
            }
            buf.append(r.getStartTime());
            buf.append(" - ");
            buf.append(r.getEndTime());
            buf.append("\n");
            i++;
        }
        return buf.toString();
    }

    @Override
    public boolean addAll(Collection<? extends Range> c)
    {
        throw new InternalError("Not implemented");
    }

    @Override
    public boolean addAll(int index, Collection<? extends Range> c)
    {
        throw new InternalError("Not implemented");
    }

    /**
     * This is an overload, not an override of equals(Object). Two empty lists match; otherwise
     * sizes must agree and each pair must pass Range.equals(Range), which is chosen because next()
     * here returns Range.
     */
    public boolean equals(SortedDateList list)
    {
        boolean retVal = true;
        if (null == list)
        {
            return false;
        }
        int size1 = this.size();
        int size2 = list.size();
        if (size1 != size2)
        {
            retVal = false;
        }
        else
        {
            if (size1 != 0)
            {
                Iterator<Range> it1 = this.iterator();
                Iterator<Range> it2 = list.iterator();
                while (retVal && it1.hasNext())
                {
                    if (!it1.next().equals(it2.next()))
                    {
                        retVal = false;
                    }
                }
            }
        }
        return retVal;
    }

    public boolean directAdd(Range newRange)
    {
        return super.add(newRange);
    }
}
