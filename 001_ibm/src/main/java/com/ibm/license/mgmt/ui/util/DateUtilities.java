package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A utility class for parsing and formatting dates
 */
public class DateUtilities {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DateUtilities.class);

    public static final String dbDayFormat = "yyyy-MM-dd";


    /** used to format and parse days in GMT */
    private static final DateFormat GMT_DAY_FORMAT = new SimpleDateFormat(dbDayFormat, Locale.US);
    /**
     * The calendar fixes the time zone at GMT, so the day does not depend on the server's zone.
     * For example, 23:30 on a given day at UTC-5 formats as the next day.
     */
    private static final Calendar GMT_CAL = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

    static {
        GMT_DAY_FORMAT.setCalendar(GMT_CAL);
    }

    /**
     * Formats the date into a string of the format yyyy-MM-dd.
     * @param date date input
     * @return formatted date as string
     */
    public static synchronized String formatDay(Date date) {
        // Null in, null out.
        return (date == null ? null : GMT_DAY_FORMAT.format(date));
    }

    /**
     * Parses a string of the format yyyy-MM-dd to a date
     * @param s string to parse
     * @return parsed date object
     */
    public static synchronized Date parseDay(String s) {
        try {
            // The default lenient parsing rolls out-of-range fields over, e.g. "2012-02-30" gives
            // 1 March. Text after a valid date is ignored.
            return GMT_DAY_FORMAT.parse(s);
        }
        catch (ParseException pe) {
            trace.jerror("parseDay", pe);
            // Parse failures reach the caller as an unchecked exception that names the input.
            throw new IllegalArgumentException("input not valid " + s);
        }
    }
    


}
