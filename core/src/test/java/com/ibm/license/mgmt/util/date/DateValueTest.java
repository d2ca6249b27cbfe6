/*
 * Checks which day a DateValue takes from a Calendar or from millis, and the GMT midnight
 * accessors around that day. It also checks that the day keys from DateUtil's trimmed millis step
 * one day at a time. utc() builds every expected instant in UTC.
 */
package com.ibm.license.mgmt.util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.util.DateUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateValueTest {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Takes a 1-based month and converts it to Calendar's 0-based month. clear() zeroes the
	 * seconds and millis, so utc(2012, 2, 29, 23, 30) is exactly 23:30:00.000 UTC on 29 February
	 * 2012.
	 */
	private static long utc(int year, int month, int day, int hour, int minute) {
		Calendar c = new GregorianCalendar(UTC);
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis();
	}

	/** The aggregation day of a GMT calendar is its GMT day, bounded by GMT midnights. */
	@Test
	public void gmtDayBoundsAreGmtMidnights() {
		Calendar gmt = TimeManager.getGmtCalendar();
		gmt.setTimeInMillis(utc(2012, 2, 29, 23, 30));
		DateValue day = new DateValue(gmt);

		// 2012 is a leap year, so 29 February is a valid day and its next midnight falls on 1
		// March.
		assertEquals("2012-02-29", day.toString());
		assertEquals(utc(2012, 2, 29, 0, 0), day.getGmtLastMidNightDate().getTime());
		assertEquals(new Timestamp(utc(2012, 2, 29, 0, 0)), day.getGmtLastMidNightTimestamp());
		assertEquals(utc(2012, 3, 1, 0, 0), day.getGmtNextMidNightMillis());
		assertEquals(utc(2012, 3, 1, 0, 0), day.getGmtNextDaySqlDate().getTime());
		// a time read from the database equals the next midnight (Timestamp.equals needs a Timestamp)
		assertTrue(new Timestamp(utc(2012, 3, 1, 0, 0)).equals(day.getGmtNextMidNightDate()));
	}

	/** The day is read from the calendar's own fields, not from the GMT day of the instant. */
	@Test
	public void dayComesFromTheCalendarZone() {
		Calendar tokyo = new GregorianCalendar(TimeZone.getTimeZone("GMT+09:00"));
		tokyo.setTimeInMillis(utc(2012, 12, 31, 20, 0)); // 2013-01-01 05:00 in that zone
		DateValue day = new DateValue(tokyo);

		assertEquals("2013-01-01", day.toString());
		// The day is 1 January in the calendar's zone, so its last GMT midnight is 2013-01-01
		// 00:00 UTC, even though the instant itself is 31 December in UTC.
		assertEquals(utc(2013, 1, 1, 0, 0), day.getGmtLastMidNightTimestamp().getTime());
	}

	/**
	 * The scheduled aggregation keys days by DateUtil's trimmed GMT millis, steps by 86400000
	 * and builds a DateValue from each key.
	 */
	@Test
	public void trimmedMillisStepDayByDay() {
		// 22:15 UTC is trimmed to 00:00 UTC of the same day.
		long first = DateUtil.getTimeInMilisFromDateWithTrimedHours(new Date(utc(2011, 3, 26, 22, 15)));
		assertEquals(utc(2011, 3, 26, 0, 0), first);
		// Trimming a Timestamp at 01:00 gives the same midnight as an ordinary Date.
		assertEquals(new Date(first), DateUtil.getDateWithTrimedHours(new Timestamp(utc(2011, 3, 26, 1, 0))));

		assertEquals("2011-03-26", new DateValue(first).toString());
		// GMT has no daylight-saving shifts, so adding 86400000 ms always lands on the next
		// midnight: 26 March becomes 27 March, whose next midnight is 28 March.
		assertEquals("2011-03-27", new DateValue(first + 86400000).toString());
		assertEquals(utc(2011, 3, 28, 0, 0), new DateValue(first + 86400000).getGmtNextMidNightMillis());
	}
}
