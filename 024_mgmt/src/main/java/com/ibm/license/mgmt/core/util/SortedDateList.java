package com.ibm.license.mgmt.core.util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class is a List of Range objects. The main feature that differentiate
 * this class from ArrayList is that the add methods adds ranges keeping the
 * list in order: therefore it sorts Range objects in temporal order. It also
 * merges ranges that overlap with the added one.
 * ============== Add with merge Description: in case of overlapping
 * Range in this list it will apply a MERGE to federate all involved intervals:
 * in practice the new Range and all involved pre-existing Ranges will merge
 * into a single Range that spans as earlier and as later as considering all
 * overlapping Ranges, the new one and the existing ones.
 */
public class SortedDateList extends ArrayList<Range> {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Adds the specified element in the List putting it in time order.
     *
     * @param toAdd element to be appended to this list
     * @return <tt>true</tt> if this collection changed as a result of the
     *         call
     */
    public boolean add(final Range toAdd) {
        // this variables will hold the outcome
        boolean outcome = true;

        // the toAdd Range can be added as is
        if (super.isEmpty()) {
            // just add the element at the beginning
            super.add(toAdd);

        } else {
            // TASK: check for overlapping with existing intervals
            // --------

            // 1 - apply [merge]
            Iterator iter = super.iterator();

            // the ranges to merge with toAdd: they will be deleted
            ArrayList toBeMerged;

            // the index where the new range must be inserted
            int startIndex = -1;

            // Example: with [1-3],[5-7],[9-11], adding 6-10 skips 1-3 and sets startIndex 1 at 5-7
            // (newStart 5). It then absorbs 9-11 (newEnd 11), leaving [1-3],[5-11].
            Range currentRange = null;
            Range.POSITION pos;

            // values to eventually rewrite to toAdd
            Timestamp newStart = toAdd.getStartTime();
            Timestamp newEnd = toAdd.getEndTime();

            // temporary array to be removed before final insertion
            toBeMerged = new ArrayList();

            // status switch side-effect
            boolean needMore = true;

            // index counter
            int counter = 0;

            // search for merge cases
            for (; needMore && iter.hasNext(); counter++) {
                currentRange = (Range) iter.next();
                // The insert index is the first range that either lies after the new start or
                // contains it. Ranges wholly before the new start are skipped untouched.
                if (-1 == startIndex) {
                    // we do not know yet the INSERT position: the existing
                    // Range
                    // could contain the new Start instant
                    pos = currentRange.getPos(toAdd.getStartTime());

                    if (pos == Range.POSITION.BEFORE) {
                        // the new Range starts before the existing one:
                        // insert it here
                        startIndex = counter;
                    } else if (pos == Range.POSITION.INCLUDES) {
                        // the new Range start within the previous one: we
                        // are
                        // sure about the startingInstant for the new Range
                        startIndex = counter;
                        // A containing range pulls the merged start back to its own start.
                        newStart = currentRange.getStartTime();
                    }
                }

                // The end is tested on every visited range, including the one that fixed
                // startIndex.
                pos = currentRange.getPos(toAdd.getEndTime());

                // if the elements is after --> exit loop
                if (pos == Range.POSITION.BEFORE) {
                    // This range lies after the new end, so it stays in the list and the scan
                    // stops.
                    needMore = false;
                } else if (pos == Range.POSITION.INCLUDES) {
                    // if the element is within --> add existing to be removed
                    // and update newEnd value
                    toBeMerged.add(currentRange);
                    // A range containing the new end is absorbed and extends the merged end. With
                    // the list kept in order, no later range can overlap.
                    newEnd = currentRange.getEndTime();
                    needMore = false;
                } else {
                    // if the element is fully included --> add to mergeList
                    if (-1 != startIndex) {
                        // it is within
                        toBeMerged.add(currentRange);
                    }
                }
            }
            // remove all the Range(s) to be merged
            if (!toBeMerged.isEmpty()) {
                // Only ranges at or after startIndex are removed, so startIndex stays valid for
                // the insert below. removeAll matches by Range.equals.
                outcome = super.removeAll(toBeMerged);
            }
            // If removeAll reports no change, toAdd is neither adjusted nor inserted, and false is
            // returned.
            if (outcome) {
                // update start and end timestamps
                toAdd.setStartTime(newStart);
                // toAdd is changed in place, so the caller's object now holds the merged span.
                toAdd.setEndTime(newEnd);

                // -1 means no existing range lies after or around the new start, so the new range
                // goes at the end.
                if (-1 == startIndex) {
                    // append it to the array
                    outcome = super.add(toAdd);
                } else {
                    // just add the Range on the proper position
                    super.add(startIndex, toAdd);
                }
            }
        }

        return outcome;
    }

    /**
     * Returns the elements in this list reporting also the index at the
     * beginning of the row. Elements are in time order.
     *
     * @return string version of this object
     */
    public String toString() {
        return print(true);
    }

    /**
     * Prints the elements in this list with or without the index at the
     * beginning of the row. Elements are in time order.
     *
     * @param withIndex define whether to write or not the index at the beginning
     *                  of the line
     * @return the list as a string
     */
    public String print(boolean withIndex) {
        // StringBuffer to aggregate string value
        StringBuffer retValue = new StringBuffer();

        // index counter
        int index = 0;

        // dummy Range
        Range currentRange = null;

        // temporary iterator
        Iterator iter = super.iterator();

        // doing the loop
        while (iter.hasNext()) {
            // get the i-th range
            currentRange = (Range) iter.next();

            if (withIndex) {
                // add index
                retValue.append(index);
                // Row format is "0)\t<start> - <end>\n". print(false) drops the "0)\t" prefix.
                retValue.append(")\t");
            }

            // create string
            retValue.append(currentRange.getStartTime());
            retValue.append(" - ");
            retValue.append(currentRange.getEndTime());
            retValue.append("\n");

            // increase counter
            index++;
        }
        return retValue.toString();
    }

    /**
     * Not supported: use add method to perform the add.
     *
     * @param arg0 collection to add
     * @throws InternalError always
     */
    public boolean addAll(Collection<? extends Range> arg0) {
        // InternalError is an Error, so catch (Exception) does not catch it. Add ranges one by one
        // with add instead.
        throw new InternalError("Not implemented");
    }

    /**
     * Not supported: use add method to perform the add.
     *
     * @param index  position to start to add
     * @param arg0   collection to add
     * @throws InternalError always
     */
    public boolean addAll(int index, Collection<? extends Range> arg0) {
        throw new InternalError("Not implemented");
    }

    /**
     * Returns true iff all ranges in this list are equal, in order, to the
     * ranges in the supplied list.
     *
     * @param second Ranges list to compare with
     * @return returns true iif all ranges are equals
     */
    public boolean equals(final SortedDateList second) {
        // returning value
        boolean retValue = true;

        // managing nullable input
        if (second == null) {
            // A null argument gives false. This method overloads rather than overrides
            // equals(Object), so calls through an Object or List reference use ArrayList.equals.
            retValue = false;
        } else {
            // check if the two sets have the same size (at least that!)
            int fLen = this.size();
            int sLen = second.size();

            if (fLen != sLen) {
                retValue = false;
            } else {
                // we have the same number of element: let me check one-by-one
                if (0 != fLen) {
                    // at least 1 element
                    Iterator fIter = this.iterator();
                    // The sizes match, so both iterators run out together.
                    Iterator sIter = second.iterator();

                    // starts looping
                    while (retValue && fIter.hasNext()) {
                        // use Range.equals
                        if (!((Range) fIter.next()).equals((Range) sIter
                                .next())) {

                            // the two lists are not equal
                            retValue = false;
                        }
                    }
                }
            }
        }

        return retValue;
    }

    /**
     * Bypasses add(Range) of this class and uses ArrayList add method,
     * appending the range without sorting or merging.
     *
     * @param arg0 range
     * @return true if the range is added
     */
    public boolean directAdd(final Range arg0) {
        // Callers must keep the list sorted and non-overlapping themselves. add relies on that
        // order when locating where to merge.
        return super.add(arg0);
    }
}
