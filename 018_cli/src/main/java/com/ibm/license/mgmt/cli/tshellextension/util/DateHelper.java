/*
 * Turns a yyyy-MM-dd command line argument into a Date at midnight GMT, and rejects nulls,
 * impossible dates and trailing text with a ParseException.
 */
package com.ibm.license.mgmt.cli.tshellextension.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads the dates given on the command line (report periods, purge limits).
 */
public final class DateHelper {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /** The form of a date on the command line, e.g. 2014-06-25. */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private DateHelper() {
    }

    /**
     * Reads a date in the form yyyy-MM-dd: the start of that day in GMT, the time zone the
     * report periods are shown in.
     *
     * @param date the date as given
     * @return the date
     * @throws ParseException if the text is no such date (e.g. 2014-02-30) or has more after it
     */
    public static Date customDateValidation(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("No date", 0);
        }
        // A new formatter is made on each call, since SimpleDateFormat keeps parse state and is
        // not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        // Strict parsing rejects 2014-02-30 instead of rolling it over to 2014-03-02.
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The position shows where parsing stopped; for 2014-06-25x it ends at 10, not at the
        // length 11, so the check below rejects it.
        ParsePosition position = new ParsePosition(0);
        Date result = format.parse(date, position);
        if (result == null || position.getIndex() != date.length()) {
            throw new ParseException("Not a date in the form " + DATE_FORMAT + ": " + date,
                    position.getErrorIndex() >= 0 ? position.getErrorIndex() : position.getIndex());
        }
        return result;
    }
}
