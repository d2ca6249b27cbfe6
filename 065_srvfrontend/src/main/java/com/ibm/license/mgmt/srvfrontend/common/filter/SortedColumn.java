package com.ibm.license.mgmt.srvfrontend.common.filter;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Represents a sorted column.
 */
public class SortedColumn {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * The order of sorting (ascending - ASC)
     */
    public static final String ORDER_ASCENDING = "ASC";

    /**
     * The descending sorting order (descending - DESC)
     */
    public static final String ORDER_DESCENDING = "DESC";

    //the sorted column name are stored here
    private String columnName = null;

    //the sortOrder for the above column name (ASC or DESC)
    private String sortOrder = ORDER_ASCENDING;

    /**
     * Construct a sorted column with column name and ascending order.
     *
     * @param newColumnName
     */
    public SortedColumn(String newColumnName) {
        // A column built without an order sorts ascending.
        columnName = newColumnName;
        sortOrder = ORDER_ASCENDING;
    }

    /**
     * Construct a sorted column with column name and order.
     *
     * @param newColumnName
     * @param newOrder
     */
    public SortedColumn(String newColumnName, String newOrder) {
        columnName = newColumnName;
        // The order is not checked; any string, null included, is stored.
        sortOrder = newOrder;
    }

    /**
     * returns the column name.
     *
     * @return The column name.
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * returns the sortOrder.
     *
     * @return A String value that represents a sorting order.
     */
    public String getSortOrder() {
        return sortOrder;
    }

    /*
     * Returns the String value of the order in a SQL statement.
     */
    public String getSQLOrder() {
        // The stored order is returned unchanged, with no check or mapping.
        return getSortOrder();
    }
}//SortedColumn
