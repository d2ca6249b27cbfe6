/*
 * Keeps Ranges in time order and merges each range passed to add with the stored ranges it
 * overlaps or touches. add walks the list once to find where the new start lands and which ranges
 * the new span swallows. It removes those through the removeAllRanges hook, widens the new range
 * to cover them and inserts it. addAll is blocked, directAdd appends without merging, and
 * print/toString render one line per range.
 */
package com.ibm.license.mgmt.dao.util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SortedDateList extends ArrayList<Range> {

    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved."; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     *
     * @see java.util.Collection#add(java.lang.Object)
     */
    @Override
    public boolean add(Range newRange) {
        // newRange itself is mutated: its bounds are widened before it is stored. Example with
        // [1-3],[5-7],[9-11] and a new range [6-10]. Its start falls inside 5-7, which gives
        // insertIndex 1 and newStart 5. 5-7 and 9-11 are marked for deletion and newEnd becomes
        // 11. The result is [1-3],[5-11].
        boolean retVal = false;

        if (super.isEmpty()) {
            retVal = super.add(newRange);
        } else {
            // Check the conflicts
            Iterator<Range> it = super.iterator();
            Range range = null;
            Timestamp newStart = newRange.getStartTime();
            Timestamp newEnd = newRange.getEndTime();
            List<Range> rangesToDeleteList = new ArrayList<Range>();

            // Staying at -1 means no stored range starts after or contains the new start, so the
            // new range is appended.
            int insertIndex = -1;
            int currentIndex = 0;
            boolean cont = true;
            while (cont && it.hasNext()) {
                range = it.next();
                if (-1 == insertIndex) {
                    Range.POSITION startPos = range.getPos(newRange
                            .getStartTime());
                    if (startPos == Range.POSITION.BEFORE) {
                        insertIndex = currentIndex;
                    } else if (startPos == Range.POSITION.INCLUDES) {
                        insertIndex = currentIndex;
                        newStart = range.getStartTime();
                    }
                }
                // Bounds are inclusive, so a new end equal to a range's start counts as INCLUDES
                // and the two ranges join. A new end BEFORE this range means no later range can
                // overlap, which ends the walk.
                Range.POSITION endPos = range
                        .getPos(newRange.getEndTime());
                if (endPos == Range.POSITION.BEFORE) {
                    cont = false;
                } else if (endPos == Range.POSITION.INCLUDES) {
                    rangesToDeleteList.add(range);
                    newEnd = range.getEndTime();
                    cont = false;
                } else if (-1 != insertIndex) {
                    // end is after range - we should overwrite this range
                    rangesToDeleteList.add(range);
                }
                currentIndex++;
            }

            // Remove all ranges
            if ((rangesToDeleteList.isEmpty())
                    || (retVal = removeAllRanges(rangesToDeleteList))) {
                // This is reached only when nothing needed removing or removeAllRanges returned
                // true. Otherwise add returns false and newRange is not stored.
                newRange.setStartTime(newStart);
                newRange.setEndTime(newEnd);

                // insertIndex was taken before removal. When the new start is not after its end,
                // every removed range lies at or after it, so the index still marks the first
                // swallowed slot.
                if (-1 == insertIndex) {
                    // add is the last one
                    retVal = super.add(newRange);
                } else {
                    // add to the position of insertIndex
                    super.add(insertIndex, newRange);
                    retVal = true;
                }
            }
        }

        return retVal;
    }

    /**
     * @param rangesToDeleteList
     */
    protected boolean removeAllRanges(List<Range> rangesToDeleteList) {
        // removeAll matches with Object.equals, which equals(Range) does not override, so only
        // these same instances are removed. Subclasses override this hook to act on them first.
        return super.removeAll(rangesToDeleteList);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return print(true);

    }

    /**
     * With numbers true, each line starts with its zero-based index, ")" and a tab.
     */
    public String print(boolean numbers) {
        StringBuffer buf = new StringBuffer();
        Iterator<Range> it = iterator();
        int i = 0;
        Range r = null;
        while (it.hasNext()) {
            r = it.next();
            if (numbers) {
                buf.append(i);
                buf.append(")\t"); //$NON-NLS-1$
            }
            buf.append(r.getStartTime());
            buf.append(" - "); //$NON-NLS-1$
            buf.append(r.getEndTime());
            buf.append("\n"); //$NON-NLS-1$
            i++;
        }
        return buf.toString();

    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Collection#addAll(java.util.Collection)
     */
    @Override
    public boolean addAll(Collection<? extends Range> c) {
        // Always throws InternalError, so ranges must be added one at a time through add.
        throw new InternalError("Not implemented"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.List#addAll(int, java.util.Collection)
     */
    @Override
    public boolean addAll(int index, Collection<? extends Range> c) {
        throw new InternalError("Not implemented"); //$NON-NLS-1$
    }

    /**
     * Declare our own equals implementation.
     * @param list
     */
    public boolean equals(SortedDateList list) {
        // Sizes must match, then ranges are compared pairwise in order. Both iterators yield
        // Range, so Range.equals(Range) is the method called. A null list gives false.
        boolean retVal = true;
        if (list == null) {
            return false;
        }
        int size1, size2;

        size1 = size();
        size2 = list.size();
        if (size1 != size2) {
            retVal = false;
        }
        else {
            if (0 != size1) {
                Iterator<Range> it1, it2;
                it1 = iterator();
                it2 = list.iterator();
                while (retVal && (it1.hasNext())) {
                    if (it1.next().equals(it2.next()) == false)
                        retVal = false;
                }
            }
        }
        return retVal;
    }

    /**
     * Appends with ArrayList.add and skips merging, so the caller must supply ranges already in
     * order.
     */
    public boolean directAdd(Range newRange){
        return super.add(newRange);
    }

}
