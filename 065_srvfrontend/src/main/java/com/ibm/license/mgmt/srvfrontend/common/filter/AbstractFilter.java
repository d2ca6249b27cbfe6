package com.ibm.license.mgmt.srvfrontend.common.filter;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contains informations about displaying lists
 * of data.
 */
public abstract class AbstractFilter {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceFeeder trace = new TraceFeeder(AbstractFilter.class);
    private String columnName = ""; //the name of the column filtered
    private String operator = ""; //the operator to use for filtering
    /**
     * Tells subclasses which typed field holds the value. It is one of the VALUE_ constants below,
     * or 0 when no setter has run, in which case the getters fall to their default branch.
     */
    int selectedValue = 0;

    static final int VALUE_STRING = 1;
    static final int VALUE_DATE = 2;
    static final int VALUE_LONG = 3;
    static final int VALUE_INT = 4;
    static final int VALUE_DOUBLE = 5;
    /**
     * One shared formatter set to UTC, so the text never depends on the server's time zone.
     * SimpleDateFormat keeps state while formatting, so every use goes through the synchronized
     * formatDate.
     */
    private static final DateFormat GMT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    static {
        GMT_DATE_FORMAT.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
    }

    /**
     * Construct a filter for the given column and operator
     *
     */

    AbstractFilter(String columnName, String operator) {
        this.columnName = columnName;
        this.operator = operator;
    }

    /**
     * getColumnName
     *
     * @return String
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * sets the new column name
     *
     * @param cn The new column name.
     */
    public void setColumnName(String cn) {
        columnName = cn;
    }

    /**
     * Returns a String representation of the filtering operator.
     *
     * @return String
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Sets a String representation of the filtering operator.
     *
     * @param op The new operator.
     */
    public void setOperator(String op) {
        operator = op;
    }

    /**
     * Get the given String escaped for single quotes
     */
    static String getEscapedString(String value) {
        // Doubles each single quote so the text can sit inside an SQL string literal: O'Neil
        // becomes O''Neil. A null value throws NullPointerException.
        String newValue = value.replaceAll("'", "''");

        return newValue;
    }

    /**
     * Get the value of the filter.
     */
    public abstract Object getValue();
    /**
     * Get the value of the filter as the String escaped for single quotes
     */
    public String getEscapedValue() {
        Object result = getValue();

        // A null value stays null rather than becoming the text "null".
        if (result == null) {
            return null;
        }

        return getEscapedString(result.toString());
    }

    /**
     * Retrieves the value ready for SQL statement conversion (adds quotes, formats the
     * date, etc)
     *
     */
    public abstract Object getSQLQuotedValue();

    /** Format the given date in UTC */
    static synchronized String formatDate(Date d) {
        // Synchronized because the formatter is shared. Null in gives null out. Example: new
        // Date(0) gives 1970-01-01 00:00:00.000.
        return (d == null) ? null : GMT_DATE_FORMAT.format(d);
    }
}
