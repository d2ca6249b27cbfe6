/*
 * Holds a start and end Timestamp, both changeable after construction, and classifies a single
 * instant against them as BEFORE, INCLUDES or AFTER. SortedDateList relies on that classification
 * to decide which stored ranges a new range overlaps.
 */
package com.ibm.license.mgmt.dao.util;

import java.sql.Timestamp;

public class Range {
       static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved."; //$NON-NLS-1$

        public static enum POSITION {BEFORE,INCLUDES,AFTER};

        private Timestamp startTime = null;

        private Timestamp endTime = null;

        /**
         * @return Returns the startTime.
         */
        public Timestamp getStartTime() {
            return startTime;
        }

        /**
         * @param startTime The startTime to set.
         */
        public void setStartTime(Timestamp startTime) {
            this.startTime = startTime;
        }

        /**
         * @param endTime The endTime to set.
         */
        public void setEndTime(Timestamp endTime) {
            this.endTime = endTime;
        }

        /**
         * @return Returns the endTime.
         */
        public Timestamp getEndTime() {
            return endTime;
        }

        /**
         * @param date1
         * @param date2
         */
        public Range(Timestamp date1, Timestamp date2) {
            super();
            startTime = date1;
            endTime= date2;
        }

        /**
         *
         * testing equality
         */
        public boolean equals(Range r) {
            boolean ans = false;
            if(r == null) ans = false;
            else{
                ans = startTime.equals(r.getStartTime()) &&
                endTime.equals(r.endTime);
            }
            return ans;
        }

		/**
		 * The end bound is tested first, and both bounds are inclusive. For 10:00–12:00, 12:00
		 * gives INCLUDES, 12:01 gives AFTER and 09:59 gives BEFORE.
		 */
		public POSITION getPos(Timestamp t) {
			POSITION pos;
			pos = Range.POSITION.INCLUDES;
			if (t.after(getEndTime())) {
			    pos = Range.POSITION.AFTER;
			} else if (t.before(getStartTime())) {
			    pos = Range.POSITION.BEFORE;
			}
			return pos;
		}
}
