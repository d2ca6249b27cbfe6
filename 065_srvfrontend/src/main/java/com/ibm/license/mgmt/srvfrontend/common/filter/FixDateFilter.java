package com.ibm.license.mgmt.srvfrontend.common.filter;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Contains informations about displaying lists
 * of data.
 */
public class FixDateFilter extends AbstractFilter {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    private static TraceFeeder trace = new TraceFeeder(FixDateFilter.class);

    //Use this operator to indicate a request for '>' clauses.
    public static final String FILTER_GREATER_THAN = ">";
    //Use this operator to indicate a request for '>=' clauses.
    public static final String FILTER_GREATER_EQUAL_THAN = ">=";
    //Use this operator to indicate a request for '<' clauses.
    public static final String FILTER_LOWER_THAN = "<";
    //Use this operator to indicate a request for '<=' clauses.
    public static final String FILTER_LOWER_EQUAL_THAN = "<=";
    //Use this operator to indicate a request for '=' clauses.
    public static final String FILTER_EQUALS = "=";

    private long dateValue;

    /**
     * Construct a filter for the given column, operator and date.
     * 
     * @param newVal The new date value
     */
    public FixDateFilter(String columnName, String operator, Date newVal) {
        super(columnName, operator);
        // Only the milliseconds are kept. A null date throws NullPointerException.
        this.dateValue = newVal.getTime();
    }

    /**
     * Returns 0 when the date falls on 1970-01-01 in UTC. Otherwise only the year is compared: -1
     * before 1970, and 1 from then on. Example: 1969-12-31 gives -1, and 1970-01-02 gives 1.
     */
    private int compareToEpoch(Date compareTo) {
        Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        
        c1.setTimeInMillis(0); //Epoch
        
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        
        date.setTimeInMillis(compareTo.getTime());
        
        if (date.get(Calendar.YEAR) == c1.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == c1.get(Calendar.DAY_OF_YEAR)) {
            return 0;
        }

        if (date.get(Calendar.YEAR) < c1.get(Calendar.YEAR)) { 
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * 
     * For operator > isNullIncluded() returns true if date is before the Epoch day, for >= if it is not after it. 
     * For operator < isNullIncluded() returns true if date is after the Epoch day, for <= if it is not before it. 
     * For operator = isNullIncluded() returns true if date is on the Epoch day. 
     */
    public boolean isNullIncluded() {
        // The operator must be one of the five constants. Any other operator is logged and gives
        // false, and a null operator throws. Example: ">=" with a date on the epoch day gives
        // true, while "<" gives false.
        int compare = compareToEpoch(new Date(dateValue));

        if (getOperator().equals(FixDateFilter.FILTER_GREATER_EQUAL_THAN)) {
            return (compare > 0) ? false : true;
        }
        if (getOperator().equals(FixDateFilter.FILTER_GREATER_THAN)) {
            return (compare >= 0) ? false : true;
        }

        if (getOperator().equals(FixDateFilter.FILTER_EQUALS)) {
            return (compare == 0) ? true : false;
        }

        if (getOperator().equals(FixDateFilter.FILTER_LOWER_THAN)) {
            return (compare > 0) ? true : false;
        }
        if (getOperator().equals(FixDateFilter.FILTER_LOWER_EQUAL_THAN)) {
            return (compare >= 0) ? true : false;
        }

        trace.jlog("isNullIncluded", "Invalid operator type provided to FixDateFilter class. The invalid operator is: " + getOperator());
        return false;
    }

    @Override
    public Object getValue() {
        return new Date(dateValue);
    }

    @Override
    public Object getSQLQuotedValue() {
        // Same quoted UTC text as formatDate produces.
        return "\'" + getEscapedString(formatDate(new Date(dateValue))) + '\'';
    }
}
