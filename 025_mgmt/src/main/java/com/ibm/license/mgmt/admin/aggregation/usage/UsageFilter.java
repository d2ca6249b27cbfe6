package com.ibm.license.mgmt.admin.aggregation.usage;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A class for counting the usage of licences. It stores a start date and
 * quantity, a current date and quantity, a quantity high water mark and the
 * date this high water mark was reached, and an average over the whole period
 * of the usage.
 */
public class UsageFilter {
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UsageFilter.class);
	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	public final static byte EVENT_TYPE_GRANT = 1;
	public final static byte EVENT_TYPE_RELEASE = 0;

	private int startQuantity;
	private long startDate;

	private int hwm;
	private long hwmDate;

	private int currentQuantity;
	private long currentDate;

	private long currentAverage;

	/**
	 * Fields must be set before resetHwm, which copies currentDate and currentQuantity into the
	 * start values and the high water mark. A null start date is stored as 0, which the getters
	 * report as null.
	 */
	protected UsageFilter(Timestamp startDate) {
		currentDate = startDate == null ? 0 : startDate.getTime();
		currentQuantity = 0;
		currentAverage = 0;
		resetHwm();
	}

	public int getStartQuantity() {
		return startQuantity;
	}

	public Timestamp getStartDate() {
		return startDate == 0 ? null : new Timestamp(startDate);
	}

	public int getCurrentHwm() {
		return hwm;
	}

	public Timestamp getMaxHwmTimestamp() {
		return hwmDate == 0 ? null : new Timestamp(hwmDate);
	}

	public int getCurrentQuantity() {
		return currentQuantity;
	}

	public Date getCurrentEventDate() {
		return currentDate == 0 ? null : new Date(currentDate);
	}

	/**
	 * currentAverage holds quantity times milliseconds, and dividing by the elapsed time gives the
	 * mean. Example: 2 for 1000 ms, then 4 for 3000 ms, gives 14000 over 4000 ms, which is 3.5 and
	 * rounds to 4. With no elapsed time the current quantity is returned.
	 */
	public long getCurrentAverage() {
		long totalTime = currentDate - startDate;
		return Math
				.round(totalTime == 0 ? currentQuantity : (double) currentAverage
						/ totalTime);
	}

	public void resetHwm() {
		startDate = currentDate;
		startQuantity = currentQuantity;

		hwm = currentQuantity;
		hwmDate = startDate;

		currentAverage = currentQuantity;
	}

	@Override
	public String toString() {
		return "[startQuantity=" + startQuantity + ", startDate="
				+ DB2Utility.formatDate(new Date(startDate)) + ", hwm=" + hwm
				+ " at " + DB2Utility.formatDate(new Date(hwmDate))
				+ ", currentQuantity=" + currentQuantity + " at "
				+ DB2Utility.formatDate(new Date(currentDate)) + ", average="
				+ getCurrentAverage() + "]";
	}

	public void addEvent(byte eventType, int quantity, long eventDateLong) {
		trace.jtrace("addEvent", " eventType :" + eventType
				+ ", quantity :" + quantity + ", eventDateLong :"
				+ eventDateLong);
		// Any type other than grant counts as a release.
		int relativeQuantity = eventType == EVENT_TYPE_GRANT ? quantity
				: -quantity;
		// An event dated 0 is never treated as early; it takes the in-period branch.
		if (eventDateLong > 0 && eventDateLong < startDate) {
			// event is out of the filter dates
			// it should be counted only into start quantity, current quantity and hwm.
			startQuantity += relativeQuantity;
			currentQuantity += relativeQuantity;
			hwm = currentQuantity;
		} else {
			// event is inside the filter dates, so it should affect the average,
			// current quantity and hwm
			long elapsedTime = Math.max(eventDateLong - currentDate, 0);
			currentAverage += elapsedTime * currentQuantity;
			currentDate = eventDateLong;
			currentQuantity += relativeQuantity;

			// Strictly greater, so a tie keeps the earlier date.
			if (hwm < currentQuantity) {
				hwm = currentQuantity;
				hwmDate = currentDate;
			}
		}
	}

}
