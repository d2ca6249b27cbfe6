package com.ibm.license.mgmt.ui.util;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.ui.framework.DataFormatter;
import com.ibm.ui.framework.IllegalUserDataException;

import java.text.ParseException;

/**
 * TableDateFormatter is the formatting class for date cells in the table.
 * 
 */
public class TableDateFormatter extends DataFormatter
{

    private DateFormat formatter; // the date formatter in use
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(TableDateFormatter.class); // the trace object

    /**
     * Constructor. Sets the format of the dates displayed in the table.
     * 
     * @param formatter
     *            the formatter to use
     */
    public TableDateFormatter(DateFormat formatter)
    {
        this.formatter = formatter;
    }

    /**
     * Converts a data object into text.
     * 
     * @param date
     *            the object to convert
     */
    public String format(Object date)
    {
        // This only casts, so the cell value must already be a String or a ClassCastException is
        // thrown.
        return (String) date;
    }

    /**
     * Converts a text into a data object.
     * 
     * @param date
     *            the date (in a String format) to use
     */
    public Object parse(String date) throws IllegalUserDataException
    {
        // Null or empty text yields "" rather than a Date, so callers get either a Date or an
        // empty string.
        if (date == null || date.equals(""))
        {
            return "";
        }
        try
        {
            return formatter.parse(date);
        }
        catch (ParseException e)
        {
            // Unparseable text is traced and then treated like empty input. No
            // IllegalUserDataException is raised.
            trace.jerror("parse", e);

            return "";
        }
    }
}
