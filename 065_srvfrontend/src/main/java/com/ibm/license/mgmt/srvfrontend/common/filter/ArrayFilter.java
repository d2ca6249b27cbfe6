package com.ibm.license.mgmt.srvfrontend.common.filter;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Contains informations about displaying lists
 * of data.
 * @see Filter
 */
public class ArrayFilter extends AbstractFilter {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceFeeder trace = new TraceFeeder(ArrayFilter.class);
    /**
     * Only the array matching selectedValue is read. A later setter of another type leaves the old
     * array in place but unused. Dates are kept as milliseconds.
     */
    private String[] stringArrValue = null; //the new value for the filter
    private Long[] dateArrValue = null; //the new value for the filter
    private Long[] longArrValue = null; //the new value for the filter
    private Integer[] intArrValue = null; //the new value for the filter

    /**
     * This operator performs a filtering with the list of the values
     */
    public static final String FILTER_IN = "IN";

    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value.
     *
     */
    public ArrayFilter(String attrName, String operator, String[] value) {
        super(attrName, operator);
        setStringArrayValue(value);
    }

    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value.
     *
     */
    public ArrayFilter(String attrName, String operator, Date[] value) {
        super(attrName, operator);
        setDateArrayValue(value);

    }
    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value.
     *
     */
    public ArrayFilter(String attrName, String operator, Long[] value) {
        super(attrName, operator);
        setLongArrayValue(value);
    }

    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value.
     *
     */
    public ArrayFilter(String attrName, String operator, Integer[] value) {
        super(attrName, operator);
        setIntArrayValue(value);
    }

    /* used when ArrayFilter is for a nullable column */
    private boolean isNullIncluded;

    /**
     * Set the list of strings for value
     *
     * @param newVal An array of strings
     */
    public void setStringArrayValue(String[] newVal) {
        // Null elements are dropped from the stored array and only recorded in isNullIncluded,
        // which the setters set to true but never back to false. Example: {"a", null} stores {"a"}
        // and sets the flag. A null array throws NullPointerException.
        List<String> vArr = new ArrayList<String>();

        for (int i = 0; i < newVal.length; i++) {
            if (newVal[i] == null) {
                isNullIncluded = true;
            } else {
                vArr.add(newVal[i]);
            }
        }

        stringArrValue = vArr.toArray(new String[] {});
        selectedValue = VALUE_STRING;
    }
    /**
     * Set the list of longs for value
     *
     * @param newVal An array of longs
     */
    public void setLongArrayValue(Long[] newVal) {
        List<Long> vArr = new ArrayList<Long>();

        for (int i = 0; i < newVal.length; i++) {
            if (newVal[i] == null) {
                isNullIncluded = true;
            } else {
                vArr.add(newVal[i]);
            }
        }

        longArrValue = vArr.toArray(new Long[] {});
        selectedValue = VALUE_LONG;
    }
    /**
     * Set the list of Dates for value
     *
     * @param newVal An array of Dates
     */
    public void setDateArrayValue(Date[] newVal) {
        List<Long> vArr = new ArrayList<Long>();

        for (Date d : newVal) {
            if (d == null) {
                isNullIncluded = true;
            } else {
                // Only the millisecond value is kept, so later changes to the caller's Date
                // objects do not reach the filter.
                vArr.add(d.getTime());
            }
        }

        dateArrValue = vArr.toArray(new Long[] {});
        selectedValue = VALUE_DATE;
    }
    /**
     * Set the list of Integers for value
     *
     * @param newVal An array of Integers
     */
    public void setIntArrayValue(Integer[] newVal) {
        List<Integer> vArr = new ArrayList<Integer>();

        for (int i = 0; i < newVal.length; i++) {
            if (newVal[i] == null) {
                isNullIncluded = true;
            } else {
                vArr.add(newVal[i]);
            }
        }

        intArrValue = vArr.toArray(new Integer[] {});
        selectedValue = VALUE_INT;
    }

    /**
     * Not supported for ArrayFilter, always throws an exception.
     * Use getArray instead.
     */
    @Override
    public Object getValue() {
        // Always throws; callers must use getArray and isNullIncluded instead.
        throw new RuntimeException("The getValue is not supported for ArrayFilter");
    }

    /**
     * Get the Array of values of the filtering.
     * @return The selected array of values. The selectedValue tells, which of them
     * is a valid value. If no values are selected, return null
     */
    public Object[] getArray() {
        // String, long and int arrays are returned as held, not copied. The date case builds fresh
        // Date objects on every call. Returns null when selectedValue matches no case.
        switch (selectedValue) {
        case VALUE_STRING:
            return stringArrValue;
        case VALUE_LONG:
            return longArrValue;
        case VALUE_INT:
            return intArrValue;
        case VALUE_DATE:
            Date[] dateArr = new Date[dateArrValue.length];
            for (int i = 0; i < dateArrValue.length; i++) {
                dateArr[i] = new Date(dateArrValue[i].longValue());
            }
            
            return dateArr;
        default:
            return null;
        }
    }

    /**
     * Builds a parenthesized, comma separated SQL list. Commas go only between written items, so
     * null entries leave no gap, and an empty array gives "()". Example: {"O'Neil", "x"} with
     * isString gives ('O''Neil','x'); {1, 2} without it gives (1,2).
     */
    private String createSQLStringFromArray(Object[] arr, boolean isString) {
        StringBuffer result = new StringBuffer();
        result.append("(");

        boolean first = true;

        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != null) {
                if (first) {
                    first = false;
                } else {
                    result.append(",");
                }
                if (isString) {
                    result.append('\''); //open
                    result.append(getEscapedString(arr[i].toString()));
                    result.append('\''); //close
                } else {
                    result.append(arr[i].toString());
                }
            }
        }

        result.append(")");

        return result.toString();
    }

    /**
     * Get the values of the filter as an SQL list.
     *
     * @return The Object value.
     */
    @Override
    public Object getSQLQuotedValue() {
        Object[] arr = getArray();

        switch (selectedValue) {
        case VALUE_STRING:
            return createSQLStringFromArray(arr, true);
        case VALUE_LONG:
            return createSQLStringFromArray(arr, false);
        case VALUE_INT:
            return createSQLStringFromArray(arr, false);
        case VALUE_DATE:
            return createSQLStringFromArray(arr, true);
        default:
            return null;
        }
    }

    /**
     * Is null values included?
     */
    public boolean isNullIncluded() {
        return isNullIncluded;
    }
}
