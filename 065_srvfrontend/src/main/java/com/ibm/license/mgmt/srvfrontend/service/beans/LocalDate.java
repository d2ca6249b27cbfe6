package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class is used for date handling in the DBMS when the server and the
 * client are in different time zones. All dates stored in the DB are in a
 * server-independent format (i.e. UTS_DATETIME). However, when the data are
 * transferred between servers and clients, a conversion from DB time to the
 * time in the server/client machine has to take place.
 * 
 */
public class LocalDate
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; //$NON-NLS-1$

	/**
	 * Digits are not pattern letters, so ".000000" is copied literally and every stored string
	 * ends in six zeros; milliseconds are never written.
	 */
	private static String dbDateFormatStore = "yyyy-MM-dd-HH.mm.ss.000000"; //$NON-NLS-1$

	private static String dbDateFormatParse = "yyyy-MM-dd-HH.mm.ss"; //$NON-NLS-1$

	private static String dbDateFormatParseWithoutSeconds = "yyyy-MM-dd-HH.mm"; //$NON-NLS-1$

	/**
	 * Milliseconds since the epoch, already shifted by the zone offset of the host that created
	 * the value.
	 */
	private long time;

	/**
	 * Default constructor, prohibited
	 */
	private LocalDate()
	{

	}

	/**
	 * Copy constructor
	 * 
	 * @param ld
	 */
	public LocalDate(LocalDate ld)
	{
		this.time = ld.time;
	}

	/**
	 * Constructor taking a time value that is already local
	 * 
	 * @param time
	 */
	public LocalDate(long time)
	{
		this.time = time;
	}

	/**
	 * Static factory method to create a LocalDate based on a Date to be used as
	 * the current date of that particular host (server/client).
	 * 
	 * @param d
	 * @return the local date that corresponds with the input date
	 */
	public static LocalDate parseDateAsLocal(Date d)
	{
		// A null Date gives null, not an exception.
		if (d == null)
			return null;
		LocalDate ld = new LocalDate();
		ld.setLocalDate(d);
		return ld;
	}

	public static LocalDate parseDBString(String s) throws ParseException
	{
		if (s == null)
			return null;
		String parseFormat = dbDateFormatParse;
		// The length is checked before trimming, so only a raw 16-character value such as
		// "2007-05-01-10.30" is parsed without seconds.
		if (s.length() == dbDateFormatParseWithoutSeconds.length())
			parseFormat = dbDateFormatParseWithoutSeconds;
		SimpleDateFormat sdf = new SimpleDateFormat(parseFormat,Locale.US);
		String parsedString = s.trim();
		// Longer input is cut to the pattern length, which drops fractional seconds:
		// "2007-05-01-10.30.45.123456" becomes "2007-05-01-10.30.45".
		if (parsedString.length() > parseFormat.length())
		{
			parsedString = parsedString.substring(0, parseFormat.length());
		}

		try
		{
			Date d = sdf.parse(parsedString);
			return LocalDate.parseDateAsLocal(d);
		} catch (ParseException pe)
		{
			throw pe;
		}
	}

	public Date getDateAsLocal()
	{
		Calendar cal = Calendar.getInstance();
		// Reverses the shift made in setLocalDate, using the default zone's offset looked up at
		// the stored value.
		cal.setTimeInMillis(time - cal.getTimeZone().getOffset(time));
		return cal.getTime();
	}

	public Calendar getDateAsLocalCalendar()
	{
		Date d = getDateAsLocal();
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return cal;
	}

	public String getDateAsDBString()
	{
		SimpleDateFormat sdf = new SimpleDateFormat(dbDateFormatStore,Locale.US);
		Date dateAsLocal = this.getDateAsLocal();
		return sdf.format(dateAsLocal);
	}

	/**
	 * Stores the given date shifted by its time zone offset, i.e. as local
	 * time.
	 * 
	 * @param d
	 */
	private void setLocalDate(Date d)
	{
		// getTimezoneOffset is in minutes and is negative east of UTC. In UTC+2 it returns -120,
		// so 7,200,000 ms are added.
		time = d.getTime() - d.getTimezoneOffset() * 1000 * 60;
	}

	public long getTime()
	{
		return time;
	}

	public boolean equals(Object o)
	{
		// A Date is shifted the same way first, so it matches a LocalDate built from the same
		// Date.
		if (o instanceof LocalDate)
		{
			if (time == ((LocalDate) o).time)
				return true;
		} else if (o instanceof Date)
		{
			LocalDate otherLD = parseDateAsLocal((Date) o);
			return this.equals(otherLD);
		}
		return false;
	}

	public int hashCode()
	{
		return (int) (time ^ (time >>> 32));
	}

	public String toString()
	{
		return getDateAsDBString();
	}
}
