/*
 * Turns a calendar or an instant into a day value and derives that day's GMT midnight boundaries.
 * Every constructor ends in the private one, which stores year, month and day and computes the
 * start-of-day millis once. The next midnight, the Timestamps and the SQL date are derived from
 * that stored value on each call, always as new objects.
 */
package com.ibm.license.mgmt.util.date;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * One calendar day (year, month, day, no time of day), as used by the aggregation: the day is
 * taken from the fields of the calendar it is built from, in that calendar's own time zone, and
 * its bounds are given as GMT midnights. For example a GMT calendar at 2012-03-05 23:30 gives
 * the day 2012-03-05, whose last midnight is 2012-03-05 00:00 GMT and whose next midnight is
 * 2012-03-06 00:00 GMT. Instances are immutable.
 */
public final class DateValue {

	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	/**
	 * 86,400,000 ms, added to a GMT midnight to reach the next one.
	 */
	private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

	private final int year;

	/** Zero-based, as in Calendar. */
	private final int month;

	private final int day;

	/** GMT midnight at the start of the day. */
	private final long gmtLastMidNight;

	/**
	 * @param calendar the day is read from its YEAR, MONTH and DAY_OF_MONTH fields; the calendar
	 *        is not changed
	 */
	public DateValue(Calendar calendar) {
		// The fields are read in the calendar's own time zone, so a non-GMT calendar may name a
		// different day than the GMT day that holds the same instant.
		this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * @param millis an instant; the day is the GMT day that holds it
	 */
	public DateValue(long millis) {
		// Example: millis 0 gives the day 1970-01-01 with last midnight 0.
		this(gmtCalendar(millis));
	}

	private DateValue(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		Calendar gmt = new GregorianCalendar(GMT);
		// clear() zeroes the milliseconds and every other field a new calendar takes from the
		// current time, so the midnight is exact to the millisecond.
		gmt.clear();
		// GregorianCalendar is lenient by default, so out-of-range fields roll over; e.g. month
		// 11, day 32 becomes January 1 of the next year.
		gmt.set(year, month, day, 0, 0, 0);
		this.gmtLastMidNight = gmt.getTimeInMillis();
	}

	private static Calendar gmtCalendar(long millis) {
		Calendar calendar = new GregorianCalendar(GMT);
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	/**
	 * @return 00:00:00.000 GMT of this day; the object is a Timestamp, so it also equals the
	 *         Timestamps read from the database for that instant
	 */
	public Date getGmtLastMidNightDate() {
		return getGmtLastMidNightTimestamp();
	}

	/** @return 00:00:00.000 GMT of this day */
	public Timestamp getGmtLastMidNightTimestamp() {
		return new Timestamp(gmtLastMidNight);
	}

	/**
	 * @return 00:00:00.000 GMT of the following day; the object is a Timestamp, so it also
	 *         equals the Timestamps read from the database for that instant
	 */
	public Date getGmtNextMidNightDate() {
		return getGmtNextMidNightTimestamp();
	}

	/** @return 00:00:00.000 GMT of the following day */
	public Timestamp getGmtNextMidNightTimestamp() {
		return new Timestamp(getGmtNextMidNightMillis());
	}

	/** @return 00:00:00.000 GMT of the following day, in milliseconds */
	public long getGmtNextMidNightMillis() {
		// GMT has no daylight saving time, so every day is exactly 24 hours long.
		return gmtLastMidNight + DAY_MILLIS;
	}

	/** @return the following day as an SQL date (its GMT midnight) */
	public java.sql.Date getGmtNextDaySqlDate() {
		return new java.sql.Date(getGmtNextMidNightMillis());
	}

	/** @return the day as yyyy-MM-dd */
	public String toString() {
		StringBuffer sb = new StringBuffer(10);
		sb.append(year).append('-');
		// The stored month is zero-based, so month + 1 is printed; e.g. year 2012, month 2, day 5
		// prints 2012-03-05.
		if (month + 1 < 10) {
			sb.append('0');
		}
		sb.append(month + 1).append('-');
		if (day < 10) {
			sb.append('0');
		}
		sb.append(day);
		return sb.toString();
	}
}
