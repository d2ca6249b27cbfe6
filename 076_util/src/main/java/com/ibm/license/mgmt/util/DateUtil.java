package com.ibm.license.mgmt.util;

import com.ibm.license.mgmt.util.date.TimeManager;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers for creating and manipulating dates, calendars and timestamps.
 */
public class DateUtil {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	// Zero the time portion of the date
	public static void trimHours(Date date) {
		// Changes date in place. Midnight is taken in the JVM default time zone, because
		// defaultCalendar comes from Calendar.getInstance().
		Calendar calendar = defaultCalendar(date.getTime());
		trimHours(calendar);
		date.setTime(calendar.getTimeInMillis());
	}

	// Set the time portion of the date
	public static void setHours(Date date, int hours, int minutes, int seconds) {
		Calendar calendar = defaultCalendar(date.getTime());
		setHours(calendar, hours, minutes, seconds);
		date.setTime(calendar.getTimeInMillis());
	}

	// Zero the time portion of the date
	public static void trimHours(Calendar calendar) {
		// Works in the calendar's own time zone and changes the calendar in place.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	// Set the time portion of the date
	public static void setHours(Calendar calendar, int hours, int minutes,
			int seconds) {
		// Calendars are lenient by default, so out-of-range values roll over, e.g. hours 25
		// becomes 01:00 of the next day. Milliseconds are always cleared.
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, seconds);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	// Get the year portion
	public static int getYear(Calendar calendar) {
		return getDatePart(calendar, Calendar.YEAR);
	}

	// Get the year portion
	public static int getYear(Date date) {
		// Reads the year as seen in the JVM default time zone, not in UTC.
		return getYear(defaultCalendar(date.getTime()));
	}

	// Set the year portion
	public static void setYear(Calendar calendar, int year) {
		setDatePart(calendar, Calendar.YEAR, year);
	}

	// Set the year portion
	public static void setYear(Date date, int year) {
		Calendar calendar = defaultCalendar(date.getTime());
		setYear(calendar, year);
		date.setTime(calendar.getTimeInMillis());
	}

	// Get the month portion
	public static int getMonth(Calendar calendar) {
		// Zero-based, so January is 0, unlike the one-based month taken by date, dateTime,
		// calendar and timestamp.
		return getDatePart(calendar, Calendar.MONTH);
	}

	// Get the month portion
	public static int getMonth(Date date) {
		return getMonth(defaultCalendar(date.getTime()));
	}

	// Set the month portion
	public static void setMonth(Calendar calendar, int month) {
		// Also zero-based. With leniency, a day missing from the target month spills over, e.g.
		// day 31 in a 30-day month lands on the 1st of the next month.
		setDatePart(calendar, Calendar.MONTH, month);
	}

	// Set the month portion
	public static void setMonth(Date date, int month) {
		Calendar calendar = defaultCalendar(date.getTime());
		setMonth(calendar, month);
		date.setTime(calendar.getTimeInMillis());
	}

	// Get the day portion
	public static int getDay(Calendar calendar) {
		return getDatePart(calendar, Calendar.DAY_OF_MONTH);
	}

	// Get the day portion
	public static int getDay(Date date) {
		return getDay(defaultCalendar(date.getTime()));
	}

	// Set the day portion
	public static void setDay(Calendar calendar, int day) {
		setDatePart(calendar, Calendar.DAY_OF_MONTH, day);
	}

	// Set the day portion
	public static void setDay(Date date, int day) {
		Calendar calendar = defaultCalendar(date.getTime());
		setDay(calendar, day);
		date.setTime(calendar.getTimeInMillis());
	}

	// Get the hour portion
	public static int getHours(Calendar calendar) {
		return getDatePart(calendar, Calendar.HOUR_OF_DAY);
	}

	// Get the hour portion
	public static int getHours(Date date) {
		return getHours(defaultCalendar(date.getTime()));
	}

	// Set the hour portion
	public static void setHours(Calendar calendar, int hours) {
		setDatePart(calendar, Calendar.HOUR_OF_DAY, hours);
	}

	// Set the hour portion
	public static void setHours(Date date, int hours) {
		Calendar calendar = defaultCalendar(date.getTime());
		setHours(calendar, hours);
		date.setTime(calendar.getTimeInMillis());
	}

	// Get the minute portion
	public static int getMinutes(Calendar calendar) {
		return getDatePart(calendar, Calendar.MINUTE);
	}

	// Get the minute portion
	public static int getMinutes(Date date) {
		return getMinutes(defaultCalendar(date.getTime()));
	}

	// Set the minute portion
	public static void setMinutes(Calendar calendar, int minutes) {
		setDatePart(calendar, Calendar.MINUTE, minutes);
	}

	// Set the minute portion
	public static void setMinutes(Date date, int minutes) {
		Calendar calendar = defaultCalendar(date.getTime());
		setMinutes(calendar, minutes);
		date.setTime(calendar.getTimeInMillis());
	}

	// Get the seconds portion
	public static int getSeconds(Calendar calendar) {
		return getDatePart(calendar, Calendar.SECOND);
	}

	// Get the seconds portion
	public static int getSeconds(Date date) {
		return getSeconds(defaultCalendar(date.getTime()));
	}

	// Set the seconds portion
	public static void setSeconds(Calendar calendar, int seconds) {
		setDatePart(calendar, Calendar.SECOND, seconds);
	}

	// Set the seconds portion
	public static void setSeconds(Date date, int seconds) {
		Calendar calendar = defaultCalendar(date.getTime());
		setSeconds(calendar, seconds);
		date.setTime(calendar.getTimeInMillis());
	}

	// Get the milliseconds portion
	public static int getMilliSeconds(Calendar calendar) {
		return getDatePart(calendar, Calendar.MILLISECOND);
	}

	// Get the milliseconds portion
	public static int getMilliSeconds(Date date) {
		return getMilliSeconds(defaultCalendar(date.getTime()));
	}

	// Set the milliseconds portion
	public static void setMilliSeconds(Calendar calendar, int milliSeconds) {
		setDatePart(calendar, Calendar.MILLISECOND, milliSeconds);
	}

	// Set the milliseconds portion
	public static void setMilliSeconds(Date date, int milliSeconds) {
		Calendar calendar = defaultCalendar(date.getTime());
		setMilliSeconds(calendar, milliSeconds);
		date.setTime(calendar.getTimeInMillis());
	}

	// Add/subtract years
	public static void addYears(Calendar calendar, int years) {
		addDatePart(calendar, 1, years);
	}

	// Add/subtract years
	public static void addYears(Date date, int years) {
		Calendar calendar = defaultCalendar(date.getTime());
		addYears(calendar, years);
		date.setTime(calendar.getTimeInMillis());
	}

	// Add/subtract months
	public static void addMonths(Calendar calendar, int months) {
		addDatePart(calendar, 2, months);
	}

	// Add/subtract months
	public static void addMonths(Date date, int months) {
		Calendar calendar = defaultCalendar(date.getTime());
		addMonths(calendar, months);
		date.setTime(calendar.getTimeInMillis());
	}

	// Add/subtract days
	public static void addDays(Calendar calendar, int days) {
		addDatePart(calendar, 5, days);
	}

	// Add/subtract days
	public static void addDays(Date date, int days) {
		Calendar calendar = defaultCalendar(date.getTime());
		addDays(calendar, days);
		date.setTime(calendar.getTimeInMillis());
	}

	// Add/subtract hours
	public static void addHours(Calendar calendar, int hours) {
		addDatePart(calendar, 11, hours);
	}

	// Add/subtract hours
	public static void addHours(Date date, int hours) {
		Calendar calendar = defaultCalendar(date.getTime());
		addHours(calendar, hours);
		date.setTime(calendar.getTimeInMillis());
	}

	// Add/subtract minutes
	public static void addMinutes(Calendar calendar, int minutes) {
		addDatePart(calendar, 12, minutes);
	}

	// Add/subtract minutes
	public static void addMinutes(Date date, int minutes) {
		Calendar calendar = defaultCalendar(date.getTime());
		addMinutes(calendar, minutes);
		date.setTime(calendar.getTimeInMillis());
	}

	// Add/subtract seconds
	public static void addSeconds(Calendar calendar, int seconds) {
		addDatePart(calendar, 13, seconds);
	}

	// Add/subtract seconds
	public static void addSeconds(Date date, int seconds) {
		Calendar calendar = defaultCalendar(date.getTime());
		addSeconds(calendar, seconds);
		date.setTime(calendar.getTimeInMillis());
	}

	// Implementation: Get date part
	private static int getDatePart(Calendar calendar, int part) {
		return calendar.get(part);
	}

	// Implementation: Set date part
	private static void setDatePart(Calendar calendar, int part, int value) {
		calendar.set(part, value);
	}

	// Implementation: Add date part
	private static void addDatePart(Calendar calendar, int part, int value) {
		calendar.add(part, value);
	}

	// Create Date object
	public static Date date(int year, int month, int day) {
		// month is one-based; the result is midnight in the JVM default time zone.
		return dateTime(year, month, day, 0, 0, 0);
	}

	// Create Date object
	public static Date date(Calendar inputCalendar) {
		// Truncates to midnight in the input calendar's own zone, using a fresh calendar so the
		// input is left unchanged.
		Calendar calendar = calendar(inputCalendar.getTimeZone());
		calendar.setTimeInMillis(inputCalendar.getTimeInMillis());
		trimHours(calendar);
		return new Date(calendar.getTimeInMillis());
	}

	// Create Date object
	public static Date dateTime(int year, int month, int day, int hours,
			int minutes, int seconds) {
		return dateTime(year, month, day, hours, minutes, seconds, 0);
	}

	// Create Date object
	public static Date dateTime(int year, int month, int day, int hours,
			int minutes, int seconds, int milliSeconds) {
		// Starts from the current time, so every field including milliseconds is overwritten to
		// leave nothing of it behind.
		Calendar calendar = defaultCalendar();
		calendar.set(Calendar.YEAR, year);
		// Callers pass a one-based month and Calendar counts from 0, so month 1 is January.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, seconds);
		calendar.set(Calendar.MILLISECOND, milliSeconds);
		return calendar.getTime();
	}

	// Create Date object
	public static Date dateTime(Calendar inputCalendar) {
		// Keeps the same instant; the calendar's time zone is not carried over.
		return new Date(inputCalendar.getTimeInMillis());
	}

	// Create Calendar object
	// Computes in the default time zone
	public static Calendar calendar(int year, int month, int day, int hours,
			int minutes, int seconds) {
		return calendar(year, month, day, hours, minutes, seconds, 0);
	}

	// Create Calendar object
	public static Calendar calendar(int year, int month, int day, int hours,
			int minutes, int seconds, int milliSeconds) {
		Calendar calendar = defaultCalendar();
		calendar.setTime(dateTime(year, month, day, hours, minutes, seconds,
				milliSeconds));
		return calendar;
	}

	// Create Calendar object
	public static Calendar calendar(Date date) {
		// Same as defaultCalendar(long): JVM default zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date.getTime());
		return calendar;
	}

	// Create Timestamp object
	public static Timestamp timestamp(Date date) {
		return new Timestamp(date.getTime());
	}

	// Create Timestamp object
	public static Timestamp timestamp(Calendar calendar) {
		return new Timestamp(calendar.getTimeInMillis());
	}

	// Create Timestamp object
	public static Timestamp timestamp(int year, int month, int day, int hours,
			int minutes, int seconds) {
		return timestamp(year, month, day, hours, minutes, seconds, 0);
	}

	// Create Timestamp object
	public static Timestamp timestamp(int year, int month, int day, int hours,
			int minutes, int seconds, int milliSeconds) {
		return new Timestamp(dateTime(year, month, day, hours, minutes,
				seconds, milliSeconds).getTime());
	}

	// Create SQL Date object
	public static java.sql.Date sqlDate(Date date) {
		// The time of day is kept, because java.sql.Date does not clear it; pass a trimmed date
		// for a pure date value.
		return new java.sql.Date(date.getTime());
	}

	// Create SQL Date object
	public static java.sql.Date sqlDate(Calendar calendar) {
		return new java.sql.Date(calendar.getTimeInMillis());
	}

	// Create SQL Date object
	public static java.sql.Date sqlDate(int year, int month, int day) {
		return new java.sql.Date(date(year, month, day).getTime());
	}

	// Get the default calendar
	public static Calendar defaultCalendar(long millis) {
		Calendar calendar = defaultCalendar();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	// Get the default calendar
	public static Calendar defaultCalendar() {
		return Calendar.getInstance();
	}

	// Get the specified calendar
	public static Calendar calendar(String timeZoneName) {
		return calendar(timeZone(timeZoneName));
	}

	// Get the specified calendar
	public static Calendar calendar(TimeZone timeZone) {
		return Calendar.getInstance(timeZone);
	}

	// Get the GMT calendar
	public static Calendar gmtCalendar() {
		return calendar(gmtTimeZone());
	}

	// Get the GMT calendar
	public static Calendar gmtCalendar(long millis) {
		Calendar calendar = gmtCalendar();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	// Get the GMT time zone
	public static TimeZone gmtTimeZone() {
		return timeZone("UTC");
	}

	// Get the default time zone
	public static TimeZone defaultTimeZone() {
		// Returns UTC, while defaultCalendar uses the JVM default zone. The two agree only when
		// the JVM runs in UTC.
		return gmtTimeZone();
	}

	// Get the time zone
	public static TimeZone timeZone(String timeZoneName) {
		// TimeZone.getTimeZone returns GMT for an unknown ID instead of failing.
		return TimeZone.getTimeZone(timeZoneName);
	}

	/**
	 * Finds the latest date
	 * 
	 * @param dates
	 *            The list of dates to choose latest from
	 * @return The latest date
	 */
	public static Date getTheLatestDate(Date... dates) {
		// Null entries are skipped, and no arguments or only nulls give null. On equal dates, the
		// later argument is returned.
		Date result = null;
		for (Date d : dates) {
			if (result == null) {
				result = d;
			} else {
				if (d != null) {
					result = result.after(d) ? result : d;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the start (00:00:00.000 GMT) of the GMT day holding date, as a new Date; date is
	 * not changed. The days stored in the database are GMT days, so the result compares with
	 * them day by day.
	 */
	public static Date getDateWithTrimedHours(Date date) {
		return new Date(getTimeInMilisFromDateWithTrimedHours(date));
	}

	/**
	 * Returns the start (00:00:00.000 GMT) of the GMT day holding date, in milliseconds.
	 */
	public static long getTimeInMilisFromDateWithTrimedHours(Date date) {
		return getTimeInMilisFromCalendarWithTrimedHours(gmtCalendar(date.getTime()));
	}

	/**
	 * Returns the start of the calendar's day, taken in the calendar's own time zone, in
	 * milliseconds; the calendar is not changed.
	 */
	public static long getTimeInMilisFromCalendarWithTrimedHours(Calendar calendar) {
		Calendar trimmed = (Calendar) calendar.clone();
		trimHours(trimmed);
		return trimmed.getTimeInMillis();
	}

	/**
	 * Returns the last millisecond of the day before time, e.g. any time on day D gives
	 * 23:59:59.999 of day D-1, in the zone of the calendar from TimeManager.getGmtCalendar().
	 */
	public static Timestamp getPreviousDayBeforeMidnight(Date time) {
		Calendar calendar = TimeManager.getGmtCalendar();
		calendar.setTime(time);
		// Calendar.add adjusts the month and year too, so the first of a month moves to the last
		// day of the previous month.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		// 999 makes the result the final instant of the day, so an inclusive upper bound covers
		// the whole day.
		calendar.set(Calendar.MILLISECOND, 999);
		return new Timestamp(calendar.getTime().getTime());
	}

}
