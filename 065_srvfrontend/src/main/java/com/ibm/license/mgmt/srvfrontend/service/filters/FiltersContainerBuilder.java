/*
 * Builds a FiltersContainer of a caller-chosen subclass, creating it reflectively and then adding
 * filters and sort columns through chained calls that each return this builder. The three-argument
 * addFilter passes its Object value to newFilterInstance, which picks the Filter constructor that
 * matches the value's runtime type. The other overloads build Filter directly. toFiltersContainer
 * returns the same instance, so calls made after it still change that container.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.license.mgmt.util.ExceptionUtil;

import java.util.Date;

public class FiltersContainerBuilder {
    
    static final String COPYRIGHT = "(C) Copyright Sample Co. 2001, 2013. All rights reserved.";

    private FiltersContainer filtersContainer;

    /**
     * Class.newInstance needs an accessible no-argument constructor on the given class. Any
     * exception it throws goes to ExceptionUtil.rethrowRuntime instead of escaping as a checked
     * exception.
     */
    public FiltersContainerBuilder(Class< ? extends FiltersContainer> filtersContainerClass ) {
        try {
            filtersContainer = filtersContainerClass.newInstance();
        } catch (Exception exc) {
            ExceptionUtil.rethrowRuntime(exc);
        }
    }
    
    public FiltersContainerBuilder addFilter(String column, String operator, Object value) {
        filtersContainer.addFilter(newFilterInstance(column, operator, value));
        return this;
    }
    
    public FiltersContainerBuilder addFilter(String column, String operator) {
        filtersContainer.addFilter(new Filter(column, operator));
        return this;
    }
    
    /**
     * The case-sensitivity flag exists only on this String-valued overload. The Object-valued
     * overload builds its String filters without it.
     */
    public FiltersContainerBuilder addFilter(String column, String operator, String value, boolean caseSensitive) {
        filtersContainer.addFilter(new Filter(column, operator, value, caseSensitive));
        return this;
    }
        
    /**
     * A null column, operator or value throws IllegalArgumentException. Short is widened to
     * Integer, so Short 7 becomes Integer 7, and Boolean.TRUE becomes Integer 1. Any other type,
     * such as Float, throws.
     */
    private Filter newFilterInstance(String column, String operator, Object value) {
        
        if (column == null || operator == null || value == null) {
            throw new IllegalArgumentException("One of filter attributes is null");
        }
        
        if (value instanceof Integer) {
            return new Filter(column, operator, (Integer) value);
        } else if (value instanceof String) {
            return new Filter(column, operator, (String) value);
        } else if (value instanceof Date) {
            return new Filter(column, operator, (Date) value);
        } else if (value instanceof Long) {
            return new Filter(column, operator, (Long) value);
        } else if (value instanceof Double) {
            return new Filter(column, operator, (Double) value);
        } else if (value instanceof Short) {
            return new Filter(column, operator, Integer.valueOf(((Short) value).intValue()));
        } else if (value instanceof Boolean) { 
            // booleans are stored as 1 / 0
            return new Filter(column, operator, Integer.valueOf((Boolean) value ? 1 : 0));
        } else {
            throw new IllegalArgumentException("The filter class is not supported: " + value.getClass().getName());
        }
    }
    
    public FiltersContainerBuilder addSortedColumn(String orderByColumn) {
        filtersContainer.addSortedColumn(new SortedColumn(orderByColumn));
        return this;
    }
    
    /**
     * The unchecked cast lets callers assign the result to their subclass type without a cast. If
     * the target type is wrong, the ClassCastException appears at the caller's assignment, not
     * here.
     */
    @SuppressWarnings("unchecked")
    public<T extends FiltersContainer> T toFiltersContainer() {
        return (T) filtersContainer;
    }
}
