package com.ibm.license.mgmt.srvfrontend.common.filter;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * Contains informations about displaying lists
 * of data.
 */
public class Filter extends AbstractFilter {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * This operator performs a filtering by greater than.
     */
    public static final String FILTER_GREATER_THAN = ">";
    /**
     * This operator performs a filtering by greater than or equal.
     */
    public static final String FILTER_GREATER_EQUAL_THAN = ">=";
    /**
     * This operator performs a filtering by lower than.
     */
    public static final String FILTER_LOWER_THAN = "<";
    /**
     * This operator performs a filtering by lower than or equal.
     */
    public static final String FILTER_LOWER_EQUAL_THAN = "<=";

    /**
     * Performs filtering where the 'not' condition is desired
     */
    public static final String FILTER_DIFFERENT_THAN = "<>";
    /**
     * This operator performs a filtering by equality.
     */
    public static final String FILTER_EQUALS = "=";

    /**
     * This operator performs a filtering by starting string.
     */
    public static final String FILTER_STRING_STARTS_WITH = "strStartsWith";
    /**
     * This operator performs a filtering by ending string.
     */
    public static final String FILTER_STRING_ENDS_WITH = "strEndsWith";
    /**
     * This operator performs a filtering by containing substring.
     */
    public static final String FILTER_STRING_CONTAINS = "strContains";
    /**
     * Use this operator to indicate a request for 'IS NULL' clauses.
     */
    public static final String FILTER_IS_NULL = "IS NULL";
    /**
     * Use this operator to indicate a request for 'IS NOT NULL' clauses.
     */
    public static final String FILTER_IS_NOT_NULL = "IS NOT NULL";

    /**
     * Only the field matching selectedValue is read. A setter of another type leaves the earlier
     * field set but unused. Dates are kept as milliseconds.
     */
    private String stringValue = null; //the new value for the filter
    private Long dateValue = null; //the new value for the filter
    private Long longValue = null; //the new value for the filter
    private Integer intValue = null; //the new value for the filter
    private Double doubleValue = null; //the new value for the filter
    /**
     * Set only through the four-argument constructor, and false otherwise.
     */
    private boolean caseSensitive = false;
    
    /**
     * Construct a filter without a value
     *
     */
    public Filter(String attrName, String operator) {
        // No value is set, so selectedValue stays 0 and both getValue and getSQLQuotedValue return
        // null. This fits operators such as FILTER_IS_NULL that take no value.
        super(attrName, operator);
    }

    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value.
     *
     */
    public Filter(String attrName, String operator, String value) {
        super(attrName, operator);
        setStringValue(value);
    }

    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value on which to perform filtering
     * @param cse Perform case sensitive filtering
     *
     */
    public Filter(String attrName, String operator, String value, boolean cse) {
        super(attrName, operator);
        this.caseSensitive = cse;
        setStringValue(value);
    }
    
    
    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value.
     *
     */
    public Filter(String attrName, String operator, Date value) {
        super(attrName, operator);
        setDateValue(value);

    }
    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value.
     *
     */
    public Filter(String attrName, String operator, Long value) {
        super(attrName, operator);
        setLongValue(value);
    }

    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value.
     *
     */
    public Filter(String attrName, String operator, Integer value) {
        super(attrName, operator);
        setIntValue(value);
    }

    /**
     * Construct a filter
     * @param attrName The attribute name (check the helper classes)
     * @param operator The operator: =, <, > etc.
     * @param value The new value.
     *
     */
    public Filter(String attrName, String operator, Double value) {
        super(attrName, operator);
        setFloatValue(value);
    }

    
    /**
     * Set the new string value of the filter.
     *
     * @param newVal The new string value
     */
    public void setStringValue(String newVal) {
        this.stringValue = newVal;
        selectedValue = VALUE_STRING;
    }

    /**
     * Set the new long value of the filter.
     *
     * @param newVal The new long value
     */
    public void setLongValue(Long newVal) {
        this.longValue = newVal;
        selectedValue = VALUE_LONG;
    }

    /**
     * Set the new date value of the filter.
     *
     * @param newVal The new date value
     */
    public void setDateValue(Date newVal) {
        // Keeps only the milliseconds, so later changes to the caller's Date do not reach the
        // filter. A null date throws NullPointerException.
        this.dateValue = newVal.getTime();
        selectedValue = VALUE_DATE;
    }
    /**
     * Set the new int value of the filter.
     *
     * @param newVal The new int value
     */
    public void setIntValue(Integer newVal) {
        this.intValue = newVal;
        selectedValue = VALUE_INT;
    }

    /**
     * Set the new double value of the filter.
     *
     * @param newVal The new double value
     */
    public void setFloatValue(Double newVal) {
        this.doubleValue = newVal;
        selectedValue = VALUE_DOUBLE;
    }

    /**
     * Get the value of the filtering.
     */
    @Override
    public Object getValue() {
        switch (selectedValue) {
        case VALUE_STRING:
            return stringValue;
        case VALUE_DATE:
            // A new Date on each call, so callers cannot change the stored value through it.
            return new Date(dateValue.longValue());
        case VALUE_LONG:
            return longValue;
        case VALUE_INT:
            return intValue;
        case VALUE_DOUBLE:
            return doubleValue;
        default:
            return null;
        }
    }

    /**
     * Get the value of the filter from the set of objects. Depending on the
     * choosen value either the format of the value (escaping etc.) or the value that
     * it encapsulates is sent back.
     *
     * @return The Object value.
     */
    @Override
    public Object getSQLQuotedValue() {
        switch (selectedValue) {
        case VALUE_STRING:
            // Wrapped in single quotes with inner quotes doubled: it's becomes 'it''s'. A null
            // string value throws NullPointerException here, even though getValue returns null for
            // it.
            return "\'" + getEscapedString(stringValue) + '\'';
        case VALUE_DATE:
            // Written as UTC text in the shared format. Example: new Date(0) gives '1970-01-01
            // 00:00:00.000'.
            return "\'" + getEscapedString(formatDate(new Date(dateValue.longValue()))) + '\'';
        case VALUE_LONG:
            // Numbers come back as objects, unquoted and possibly null.
            return longValue;
        case VALUE_INT:
            return intValue;
        case VALUE_DOUBLE:
            return doubleValue;
        default:
            return null;
        }
    }
    
    public boolean isCaseSensitive() {
        return caseSensitive;
    }
}
