/*
 * Stand-in for the console toolkit that the console screens are built on: a filter of a table on one column; matches tells whether a cell value passes.
 */
package com.ibm.ui.framework;

public class ColumnFilterDescriptor {

    private final String columnName;

    public ColumnFilterDescriptor(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    /** The base filter lets every value pass. */
    public boolean matches(Object value) {
        return true;
    }
}
