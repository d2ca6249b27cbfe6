package com.ibm.license.mgmt.srvfrontend.common.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A class that holds the filtered attributes and their values.
 */
public class FiltersContainer {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    //the filters
    private AbstractFilter[] filters;
    /**
     * Both arrays stay null until set or added to. The getters return them as held, so callers may
     * see null.
     */
    private SortedColumn[] sortedColumns;

    //determines what is the group of rows to obtain. 0 is the first row.
    private int rowStart = 0;
    //determines how many rows to retrieve
    private int rowCount = Integer.MAX_VALUE;

    /**
     * Constructs an empty container.
     */
    public FiltersContainer() {
        //do nothing
    }
    /**
     * This constructor actually clones the container. The internal objects are
     * reused (they are not cloned).
     */
    public FiltersContainer(FiltersContainer container) {
        // Shallow copy: new arrays holding the same filter and column objects. Adding to the copy
        // leaves the source unchanged, but changing a shared filter shows in both. A null argument
        // gives an empty container.
        if (container != null) {
            //clone filters
            if (container.filters != null) {
                this.filters = new AbstractFilter[container.filters.length];

                for (int i = 0; i < container.filters.length; i++) {
                    this.filters[i] = container.filters[i];
                }
            }
            //clone sorted columns
            if (container.sortedColumns != null) {
                this.sortedColumns = new SortedColumn[container.sortedColumns.length];

                for (int i = 0; i < container.sortedColumns.length; i++) {
                    this.sortedColumns[i] = container.sortedColumns[i];
                }
            }

            this.rowStart = container.rowStart;
            this.rowCount = container.rowCount;
        }
    }

    /**
     * This method gets and returns the array of the filters
     */
    public AbstractFilter[] getFilters() {
        return filters;
    }

    /**
     * This method sets up the AbstractFilter objects in the container
     * @param filters The filters array.
     */
    public void setFilters(AbstractFilter[] filters) {
        this.filters = filters;
    }

    /**
     * This method gets and returns the array of the sorted columns
     */
    public SortedColumn[] getSortedColumns() {
        return sortedColumns;
    }

    /**
     * This method sets up the SortedColumn objects in the container
     * @param sortedColumns The sorted columns array.
     */
    public void setSortedColumns(SortedColumn[] sortedColumns) {
        this.sortedColumns = sortedColumns;
    }

    /**
     * adds a filter to the current filters.
     *
     * @param newFilter
     */
    public void addFilter(AbstractFilter newFilter) {
        List<AbstractFilter> filtersVect = null;

        // Copy on write: each call builds a new array one element longer, so an array returned
        // earlier by getFilters is not changed. A null filter is accepted and stored.
        filtersVect = (filters != null) ? new ArrayList<AbstractFilter>(Arrays.asList(filters)) : new ArrayList<AbstractFilter>();

        filtersVect.add(newFilter);
        filters = filtersVect.toArray(new AbstractFilter[] {});
    }
    /**
     * adds a column to the current sortedColumns.
     *
     * @param newSortedColumn
     */
    public void addSortedColumn(SortedColumn newSortedColumn) {
        List<SortedColumn> sortedColumnsVect = null;

        sortedColumnsVect = (sortedColumns != null) ? new ArrayList<SortedColumn>(Arrays.asList(sortedColumns)) : new ArrayList<SortedColumn>();

        sortedColumnsVect.add(newSortedColumn);

        sortedColumns = sortedColumnsVect.toArray(new SortedColumn[] {});
    }

    /**
     * removes all sorted columns
     */
    public void removeSortedColumns() {
        // Leaves an empty array, not null; clearSortedColumns does the same.
        sortedColumns = new SortedColumn[] {};
    }

    /**
     * Clear all sorted columns
     */
    public void clearSortedColumns() {
        sortedColumns = new SortedColumn[] {};
    }

    /**
     * Clear all filters
     */
    public void clearFilters() {
        filters = new Filter[] {};
    }

    /**
     * Appends each filter from the source. A source with null filters throws NullPointerException.
     * Passing this container itself doubles its filters, since the loop runs over the array read
     * before the first add.
     */
    public void addFiltersFromContainer(FiltersContainer sourceFiltersContainer) {
        AbstractFilter filters[] = sourceFiltersContainer.getFilters();
        for (AbstractFilter filter : filters) {
            addFilter(filter);
        }
    }

    public void addSortedColumnsFromContainer(FiltersContainer filtersDestinationContainer) {
        // Reads from the argument and appends to this container. A null array there throws
        // NullPointerException.
        SortedColumn sortedColumns[] = filtersDestinationContainer.getSortedColumns();
        for (SortedColumn sortedColumn : sortedColumns) {
            addSortedColumn(sortedColumn);
        }
    }

    /**
     * Returns the rows count to retrieve
     */
    public int getRowCount() {
        return rowCount;
    }
    /**
     * sets the rows count to retrieve
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Returns the group of rows to obtain
     */
    public int getRowStart() {
        return rowStart;
    }
    /**
     * sets the group of rows to obtain
     */
    public void setRowStart(int rowStart) {
        this.rowStart = rowStart;
    }

    /**
     * Sets the selected row interval
     */
    public void setSelectedRows(int start, int count) {
        this.rowStart = start;
        this.rowCount = count;
    }

    /**
     * Returns true if the container contains a filter with the specified column name
     * and operator and long value. The filter value is expected to be a Long.
     *
     * @param columnName The column name
     * @param compareOperator The compare operator
     * @param value The value
     */
    public boolean containsFilter(String columnName, String compareOperator, Long value) {
        //go through the filters to see if there is any filter that is based on the
        //column and value
        boolean returnValue = false;
        if (this.filters == null) {
            return false;
        }

        //go through the filters
        for (int i = 0; i < this.filters.length; i++) {
            // Every filter must have a non-null column name and operator, and each filter matching
            // both must hold a Long value. A matching ArrayFilter throws, a date filter gives
            // ClassCastException, and a null value gives NullPointerException.
            if (this.filters[i].getColumnName().equals(columnName)
                    && this.filters[i].getOperator().equals(compareOperator)) {

                Long filterValue = (Long) this.filters[i].getValue();
                if (filterValue.equals(value)) {
                    returnValue = true;
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * Returns true if specified container has no filters (container is null, array of filters is null or its size is zero)
     */
    public static boolean areFiltersEmpty(FiltersContainer fc) {
    	// True for a null container, a null filter array or an empty one.
    	if (fc == null || fc.getFilters() == null || fc.getFilters().length == 0) {
    		return true;
    	} else {
    		return false;
    	}
    }
}
