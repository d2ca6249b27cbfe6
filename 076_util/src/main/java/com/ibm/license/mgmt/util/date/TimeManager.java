/*
 * Supplies the current time as millis, as a Date or as a GMT Calendar, all derived from the single
 * getTime method.
 */
package com.ibm.license.mgmt.util.date;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Single source of the current time for the server code. Every caller asks for "now" here, so
 * all of them read the same clock.
 */
public final class TimeManager {

	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private TimeManager() {
	}

	/**
	 * @return the current time in milliseconds since the epoch
	 */
	public static long getTime() {
		// The other methods go through here, so this is the only line that reads the system clock.
		return System.currentTimeMillis();
	}

	/**
	 * @return a new Date holding the current time
	 */
	public static Date getDate() {
		return new Date(getTime());
	}

	/**
	 * @return a new GMT calendar set to the current time; the caller may change it freely
	 */
	public static Calendar getGmtCalendar() {
		Calendar calendar = Calendar.getInstance(GMT);
		// Set from getTime instead of keeping getInstance's own "now", so it agrees with the
		// single clock source.
		calendar.setTimeInMillis(getTime());
		return calendar;
	}
}
