/*
 * Stand-in for the console toolkit that the console screens are built on: the sort of a table by one column.
 */
package com.ibm.ui.framework;

public class ColumnSortDescriptor {

    private final String columnName;

    private final boolean ascending;

    public ColumnSortDescriptor(String columnName, boolean ascending) {
        this.columnName = columnName;
        this.ascending = ascending;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isAscending() {
        return ascending;
    }
}
