package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.ArrayFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.FixDateFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.ui.framework.ColumnDateFilterDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnNumberFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.ColumnStringFilterDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class allows to translate the decsriptors produced by UI table paging mechanism into descriptors accepted by
 * DB paging mechanism.
 * 
 */

public class TablePagingHelper
{

    // Trace
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(TablePagingHelper.class);
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    // ----------------------------------------------------------------------------
    /**
     * This method translates the UI filter descriptors into DB filters.
     * 
     * @param currentFilters
     *            - current filters currently applied on table
     * @param columnFilterDescriptor
     *            - filter descriptors received from UI framework
     * @param columnMapping
     *            - column mapping where keys are column names in UI space and values are column names in server
     *            backend
     */
    public static void convertTableFilterCriteria(FiltersContainer currentFilters,
            ColumnFilterDescriptor[] columnFilterDescriptor, HashMap<String, String> columnMapping)
    {
        // Null mappings mean no column is treated as a status column, so every string descriptor
        // becomes a plain text filter.
        TablePagingHelper.convertTableFilterCriteria(currentFilters, columnFilterDescriptor, columnMapping, null);
    }

    // ----------------------------------------------------------------------------
    /**
     * This method translates the UI filter descriptors into DB filters and adds custom status
     * mapping.
     * 
     * @param currentFilters
     *            - current filters currently applied on table
     * @param columnFilterDescriptor
     *            - filter descriptors received from UI framework
     * @param columnMapping
     *            - column mapping where keys are column names in UI space and values are column names in server
     *            backend
     * @param statusMapping
     *            - status mapping which contains has status text name as key and status id as value
     * @param statusColumnName
     *            - a status column name
     */
    public static void convertTableFilterCriteria(FiltersContainer currentFilters,
            ColumnFilterDescriptor[] columnFilterDescriptor, HashMap<String, String> columnMapping,
            HashMap<String, Integer> statusMapping, String statusColumnName)
    {
        tracer.entry("convertTableFilterCriteria");

        Map<String, HashMap<String, Integer>> mappings = new HashMap<String, HashMap<String, Integer>>();
        // A null column name is a legal HashMap key but never matches, since descriptors with a
        // null column name are skipped in the status check.
        mappings.put(statusColumnName, statusMapping);

        convertTableFilterCriteria(currentFilters, columnFilterDescriptor, columnMapping, mappings);
        tracer.exit("convertTableFilterCriteria");
    }

    // ----------------------------------------------------------------------------
    /**
     * This method translates the UI filter descriptors into DB filters and adds custom status
     * mapping.
     * 
     * @param currentFilters
     *            - current filters currently applied on table
     * @param columnFilterDescriptor
     *            - filter descriptors received from UI framework
     * @param columnMapping
     *            - column mapping where keys are column names in UI space and values are column names in server
     *            backend
     * @param statusMapping
     *            - status mapping which contains has status text name as key and status id as value
     * @param statusColumnName
     *            - a status column name
     * @param statusMapping2
     *            - status mapping which contains has status text name as key and status id as value
     * @param statusColumnName2
     *            - a second status column name
     */
    public static void convertTableFilterCriteria(FiltersContainer currentFilters,
            ColumnFilterDescriptor[] columnFilterDescriptor, HashMap<String, String> columnMapping,
            HashMap<String, Integer> statusMapping, String statusColumnName, HashMap<String, Integer> statusMapping2,
            String statusColumnName2)
    {
        tracer.entry("convertTableFilterCriteria");

        Map<String, HashMap<String, Integer>> mappings = new HashMap<String, HashMap<String, Integer>>();
        mappings.put(statusColumnName, statusMapping);
        // If both column names are equal, the second mapping replaces the first.
        mappings.put(statusColumnName2, statusMapping2);

        convertTableFilterCriteria(currentFilters, columnFilterDescriptor, columnMapping, mappings);

        tracer.exit("convertTableFilterCriteria");
    }

    // ----------------------------------------------------------------------------
    /**
     * This method translates the UI filter descriptors into DB filters and adds custom status
     * mapping.
     * 
     * @param currentFilters
     *            - current filters currently applied on table
     * @param columnFilterDescriptor
     *            - filter descriptors received from UI framework
     * @param columnMapping
     *            - column mapping where keys are column names in UI space and values are column names in server
     *            backend
     * @param statusMapping1
     *            - status mapping which contains has status text name as key and status id as value
     * @param statusColumnName1 
     *            - a status column name
     * @param statusMapping2 
     *            - status mapping which contains has status text name as key and status id as value
     * @param statusColumnName2 
     *            - a second status column name
     * @param statusMapping3 
     *            - status mapping which contains has status text name as key and status id as value
     * @param statusColumnName3 
     *            - a third status column name
     */
    public static void convertTableFilterCriteria(FiltersContainer currentFilters,
            ColumnFilterDescriptor[] columnFilterDescriptor, HashMap<String, String> columnMapping,
            HashMap<String, Integer> statusMapping1, String statusColumnName1, HashMap<String, Integer> statusMapping2,
            String statusColumnName2, HashMap<String, Integer> statusMapping3, String statusColumnName3)
    {
        tracer.entry("convertTableFilterCriteria");

        Map<String, HashMap<String, Integer>> mappings = new HashMap<String, HashMap<String, Integer>>();
        mappings.put(statusColumnName1, statusMapping1);
        mappings.put(statusColumnName2, statusMapping2);
        // A repeated column name keeps only the last mapping given.
        mappings.put(statusColumnName3, statusMapping3);

        convertTableFilterCriteria(currentFilters, columnFilterDescriptor, columnMapping, mappings);

        tracer.exit("convertTableFilterCriteria");
    }

    // ----------------------------------------------------------------------------
    /**
     * This method translates the UI filter descriptors into DB filters and adds custom status
     * mapping.
     * 
     * @param currentFilters
     *            - the current filters currently applied on table.
     * @param columnFilterDescriptor
     *            - filter descriptors received from UI framework.
     * @param columnMapping
     *            - column mapping where keys are column names in UI space and values are column names in the server
     *            backend.
     * @param mappings
     *            - status mapping which contains has status text name as key and status id as value
     *            Status column name as keys and status mapping as values.
     */
    public static void convertTableFilterCriteria(FiltersContainer currentFilters,
            ColumnFilterDescriptor[] columnFilterDescriptor, HashMap<String, String> columnMapping,
            Map<String, HashMap<String, Integer>> mappings)
    {
        tracer.entry("convertTableFilterCriteria");

        // Existing filters are dropped before anything else, so a null descriptor array leaves the
        // table unfiltered. Sort columns are not touched here.
        currentFilters.clearFilters();

        if (columnFilterDescriptor == null)
        {
            // no filters criteria set by the user, do nothing
            tracer.jdebug("convertTableFilterCriteria", "filter criteria not set");
            return;
        }

        for (ColumnFilterDescriptor descriptor : columnFilterDescriptor)
        {
            tracer.jdebug("convertTableFilterCriteria", "adding new filter descriptor", descriptor);
            // columnMapping must be non-null. A name missing from it yields "", and the filters
            // below are still built with that empty column name.
            String columnName = mapColumnName(descriptor.getColumnName(), columnMapping);

            if (descriptor instanceof com.ibm.ui.framework.ColumnDateFilterDescriptor)
            {
                tracer.jtrace("convertTableFilterCriteria", "date filter descriptor");

                // Each bound is added only when set. Both bounds are strict, so a row dated
                // exactly on the first or last date is excluded.
                if (((ColumnDateFilterDescriptor) descriptor).getFirstDate() != null)
                {
                    Date firstDate = ((ColumnDateFilterDescriptor) descriptor).getFirstDate().getTime();
                    currentFilters.addFilter(new FixDateFilter(columnName, ">", firstDate));
                }

                if (((ColumnDateFilterDescriptor) descriptor).getLastDate() != null)
                {
                    Date lastDate = ((ColumnDateFilterDescriptor) descriptor).getLastDate().getTime();
                    currentFilters.addFilter(new FixDateFilter(columnName, "<", lastDate));
                }
            }
            else if (descriptor instanceof com.ibm.ui.framework.ColumnStringFilterDescriptor)
            {
                // filter criteria is string

                tracer.jtrace("convertTableFilterCriteria", "string filter descriptor");

                String value = ((ColumnStringFilterDescriptor) descriptor).getText();
                boolean matchCase = ((ColumnStringFilterDescriptor) descriptor).isMatchCase();
                String filterCondition = TablePagingHelper
                        .matchStringFilterCondition(((ColumnStringFilterDescriptor) descriptor).getMatchLocation());

                boolean isStatus = false;

                // Status columns are matched by the UI column name before mapping, while the
                // filters added below use the mapped backend name.
                if (mappings != null)
                {
                    Iterator<Entry<String, HashMap<String, Integer>>> it = mappings.entrySet().iterator();
                    while (it.hasNext())
                    {
                        Entry<String, HashMap<String, Integer>> entry = it.next();

                        String column = entry.getKey();
                        HashMap<String, Integer> mapping = entry.getValue();

                        if (descriptor.getColumnName() != null && descriptor.getColumnName().equals(column))
                        {
                            // status descriptor recieved

                            isStatus = true;

                            tracer.jtrace("convertTableFilterCriteria", " filtering by status column");

                            // perform status value comparison in java and translate the value back to
                            // proper status id that will be used to box the search
                            // unfortunately the test requires a brute force comparison since too many
                            // permutations are possible
                            Integer[] statusId = TablePagingHelper.translateStatusText(value, matchCase, filterCondition,
                                    mapping);

                            // One id gives "=". A lone null id, from a status name mapped to null,
                            // gives "IS NULL". Several ids give "IN".
                            if (statusId.length == 1)
                            {
                                if (statusId[0] != null)
                                {
                                    currentFilters.addFilter(new Filter(columnName, "=", statusId[0]));
                                }
                                else
                                {
                                    // status is not defined: show all rows where status is not set
                                    currentFilters.addFilter(new Filter(columnName, "IS NULL", statusId[0]));
                                }
                            }
                            else if (statusId.length > 1)
                            {
                                currentFilters.addFilter(new ArrayFilter(columnName, "IN", statusId));
                            }
                            else
                            {
                                // no status id has been found, so no results should be returned;
                                // box the query by an id that will never be defined
                                currentFilters.addFilter(new Filter(columnName, "=", new Integer(Integer.MIN_VALUE)));
                                tracer.jlog("convertTableFilterCriteria", "status Id not found for the name: "
                                        + value);
                            }
                        }
                    }
                }

                // Text reaches the backend as a text filter only for columns that are not
                // registered status columns.
                if (isStatus == false)
                {
                    currentFilters.addFilter(new Filter(columnName, filterCondition, value, matchCase));
                }

            }
            else if (descriptor instanceof com.ibm.ui.framework.ColumnNumberFilterDescriptor)
            {
                // filter criteria is number

                tracer.jtrace("convertTableFilterCriteria", "number filter descriptor");

                ColumnNumberFilterDescriptor numberDescriptor = (ColumnNumberFilterDescriptor) descriptor;
                // -1 is read as "no number". The lower bound is skipped only when the number is -1
                // and the first operator is 0 or -1. Otherwise it is added, even for the value -1
                // with any other operator.
                double firstNumber = numberDescriptor.getFirstNumber();

                if (firstNumber != -1
                        || (0 != numberDescriptor.getFirstOperator() && -1 != numberDescriptor
                                .getFirstOperator()))
                {
                    // Math.round rounds half up to a long, so 2.5 becomes 3 and -2.5 becomes -2.
                    // The single inclusive flag applies to both bounds.
                    currentFilters.addFilter(new Filter(columnName, matchNumberFilterExpression(numberDescriptor
                            .getFirstOperator(), numberDescriptor.isInclusive()), new Long(Math.round(firstNumber))));
                }
                double secondNumber = ((ColumnNumberFilterDescriptor) descriptor).getLastNumber();
                // The upper bound follows the same rule, with operator 4 taking the place of 0.
                if (secondNumber != -1
                        || (4 != numberDescriptor.getLastOperator() && -1 != numberDescriptor
                                .getLastOperator()))
                {
                    currentFilters.addFilter(new Filter(columnName, matchNumberFilterExpression(numberDescriptor
                            .getLastOperator(), numberDescriptor.isInclusive()), new Long(Math.round(secondNumber))));
                }

            }
            else if (descriptor instanceof ColumnDoubleFilterDescriptor)
            {
                // filter criteria is number
                tracer.jtrace("convertTableFilterCriteria", "double filter descriptor");

                // Only the wrapped number descriptor is read; the operators and the inclusive flag
                // come from it.
                ColumnNumberFilterDescriptor numberDescriptor = ((ColumnDoubleFilterDescriptor) descriptor)
                        .getNumberDescriptor();

                // round to get the double number in the form 1.23
                double firstNumber = (double) Math.round(numberDescriptor.getFirstNumber() * 100) / 100;

                // The -1 test runs on the rounded value, so an input of -1.004 (rounded to -1.0)
                // counts as unset when the operator is 0 or -1.
                if (firstNumber != -1
                        || (0 != numberDescriptor.getFirstOperator() && -1 != numberDescriptor
                                .getFirstOperator()))
                {
                    currentFilters.addFilter(new Filter(columnName, matchNumberFilterExpression(numberDescriptor
                            .getFirstOperator(), numberDescriptor.isInclusive()), new Double(firstNumber)));
                }
                // The upper bound follows the same rounding and -1 rule, with operator 4 in place
                // of 0.
                double secondNumber = (double) Math.round(numberDescriptor.getLastNumber() * 100) / 100;
                if (secondNumber != -1
                        || (4 != numberDescriptor.getLastOperator() && -1 != numberDescriptor
                                .getLastOperator()))
                {
                    currentFilters.addFilter(new Filter(columnName, matchNumberFilterExpression(numberDescriptor
                            .getLastOperator(), numberDescriptor.isInclusive()), new Double(secondNumber)));
                }
            }
            else
            {
                // Unrecognised descriptor types add no filter, and the loop continues with the
                // next descriptor.
                tracer.jlog("convertTableFilterCriteria()", "Filter descriptor type was not recognized");
            }
        }

        tracer.exit("convertTableFilterCriteria");

    }

    // ----------------------------------------------------------------------------
    /**
     * This method translates the UI sort descriptors into DB sorted columns.
     * 
     * @param currentFilters
     *            - current filters currently applied on table.
     * @param columnSortDescriptor
     *            - sort descriptors received from UI framework.
     * @param columnMapping
     *            - column mapping where keys are column names in UI space and values are column names in the server
     *            backend.
     */
    public static void convertTableSortCriteria(FiltersContainer currentFilters,
            ColumnSortDescriptor[] columnSortDescriptor, HashMap<String, String> columnMapping)
    {
        tracer.entry("convertTableSortCriteria");
        tracer.jtrace("convertTableSortCriteria", "Translating UI table sort criteria into DB friendly filters.");

        // The previous sort order is always cleared, so a null array leaves the results unsorted.
        // Otherwise columns are added in array order.
        currentFilters.clearSortedColumns();

        if (columnSortDescriptor != null)
        {
            for (ColumnSortDescriptor descriptor : columnSortDescriptor)
            {
                tracer.jdebug("convertTableSortCriteria", "adding new sort descriptor", descriptor);

                String order = (descriptor.isAscending() == true) ? "ASC" : "DESC";
                String columnName = mapColumnName(descriptor.getColumnName(), columnMapping);
                currentFilters.addSortedColumn(new SortedColumn(columnName, order));
            }
        }
        else
        {
            // no sort criteria set by the user, do nothing
            tracer.jlog("convertTableSortCriteria", "sort criteria not set");
        }
        tracer.exit("convertTableSortCriteria");
    }

    // ----------------------------------------------------------------------------
    /**
     * Map column name.
     * 
     * @param columnName
     *            - the a name of the column to map
     * @param columnMapping
     *            - column mapping where keys are column names in UI space and values are column names in the server
     *            backend.
     */
    private static String mapColumnName(String columnName, HashMap<String, String> columnMapping)
    {
        // A key mapped to null returns null. A missing key returns "" and only traces a
        // NullPointerException; nothing is thrown.
        if (columnMapping.containsKey(columnName))
        {
            return columnMapping.get(columnName);
        }
        else
        {
            // colum not found
            tracer.jerror("mapColumnName", new NullPointerException("column not found: " + columnName));
            return "";
        }
    }

    // ----------------------------------------------------------------------------
    /**
     * Match number filter expression.
     * 
     * @param condition
     *            - An UI number condition to match.
     * @param isInclusive
     *            - A flag to indicate whether it is need to match inclusive or not.
     * 
     * @return String - the expression.
     */
    private static String matchNumberFilterExpression(int condition, boolean isInclusive)
    {
        // Handled UI operator codes are 2 for "=", 3 for "<>", 1 for the lower bound and 5 for the
        // upper bound, with isInclusive choosing the non-strict form. Any other code, including 0,
        // 4 and -1, falls back to "=" after an error trace.
        if (condition == 2)
        {
            return "=";
        }
        else if (condition == 3)
        {
            return "<>";
        }
        else if (condition == 1)
        {
            return isInclusive ? ">=" : ">";
        }
        else if (condition == 5)
        {
            return isInclusive ? "<=" : "<";
        }

        // unexpected value receiver so far
        tracer
                .jerror(
                        "matchNumberFilterExpression",
                        new Throwable(
                                "Unknown filter type recieved from UI  framework. Setting to default filter. Internal error!"));
        return "=";
    }

    // ----------------------------------------------------------------------------
    /**
     * Match string filter condition.
     * 
     * @param condition
     *            - An UI string condition to match.
     * 
     * @return String - the string condition.
     */
    private static String matchStringFilterCondition(int condition)
    {
        // The returned names are the same strings translateStatusText compares against. Codes
        // other than 0 to 3 fall back to "strContains".
        if (condition == 0)
        {
            return "strContains";
        }
        else if (condition == 1)
        {
            return "strStartsWith";
        }
        else if (condition == 2)
        {
            return "strEndsWith";
        }
        else if (condition == 3)
        {
            return "strNotContains";
        }

        // unexpected value receiver so far
        tracer
                .jerror(
                        "matchStringFilterExpression",
                        new Throwable(
                                "Unknown filter type recieved from UI  framework. Setting to default filter. Internal error!"));
        return "strContains";
    }

    // ----------------------------------------------------------------------------
    /**
     * Translate the status name to its ID equivalent.
     * 
     * @param statusText
     *            - the status name.
     * @param matchCase
     *            - flag used for matching cases.
     * @param matchCondition
     *            - the matching condition.
     * @param statusMapping
     *            - status mapping which contains has status text name as key and status id as value.
     * 
     * @return Integer[] - the array of status ID.
     */
    public static Integer[] translateStatusText(String statusText, boolean matchCase, String matchCondition,
            HashMap<String, Integer> statusMapping)
    {
        tracer
                .jtrace("translateStatusSearch()",
                        "Trying to translate filtering status name criteria to status id to perform status filtering on BL side.");

        // statusMapping and statusText must be non-null. Ids are collected in HashMap key order,
        // which is unspecified, so the order of the returned array may vary.
        ArrayList<Integer> statuses = new ArrayList<Integer>();
        boolean match = false;
        String tempStatusName;
        String tempValue;
        for (String statusName : statusMapping.keySet())
        {
            if (matchCase)
            {
                if (matchCondition.equalsIgnoreCase("strStartsWith"))
                {
                    match = statusName.startsWith(statusText);
                }
                else if (matchCondition.equalsIgnoreCase("strEndsWith"))
                {
                    match = statusName.endsWith(statusText);
                }
                else if (matchCondition.equalsIgnoreCase("strContains"))
                {
                    match = statusName.indexOf(statusText) > -1 || statusName.equals(statusText);
                }
                else if (matchCondition.equalsIgnoreCase("strNotContains"))
                {
                    // An empty statusText is contained in every name, since indexOf gives 0. So
                    // "strNotContains" with empty text matches nothing, and the other conditions
                    // match every status.
                    match = statusName.indexOf(statusText) <= -1 && !statusName.equals(statusText);
                }
            }
            else
            {
                // Case-insensitive matching upper-cases both sides using the default locale.
                tempStatusName = statusName.toUpperCase();
                tempValue = statusText.toUpperCase();
                if (matchCondition.equalsIgnoreCase("strStartsWith"))
                {
                    match = tempStatusName.startsWith(tempValue);
                }
                else if (matchCondition.equalsIgnoreCase("strEndsWith"))
                {
                    match = tempStatusName.endsWith(tempValue);
                }
                else if (matchCondition.equalsIgnoreCase("strContains"))
                {
                    match = tempStatusName.indexOf(tempValue) > -1 || tempStatusName.equalsIgnoreCase(tempValue);
                }
                else if (matchCondition.equalsIgnoreCase("strNotContains"))
                {
                    match = tempStatusName.indexOf(tempValue) <= -1 && !tempStatusName.equalsIgnoreCase(tempValue);
                }
            }

            if (match == true)
            {
                tracer.jtrace("translateStatusSearch", "selected status id has been found");
                // A status name mapped to null adds a null id. When it is the only match, the
                // caller turns it into an IS NULL filter.
                statuses.add(statusMapping.get(statusName));
            }
        }

        // An empty result is traced as an error but still returned as an empty array. The caller
        // turns it into a filter that matches no rows.
        if (statuses.size() == 0)
        {
            tracer
                    .jerror("translateStatusSearch",
                            new Throwable(
                                    "Cannot match filter criteria match location recieved from UI. Internal error!"));
        }
        else
        {
            tracer.jdebug("translateStatusSearch", "statuses successfully found");
        }

        Integer[] statusTable = new Integer[statuses.size()];
        for (int i = 0; i < statuses.size(); i++)
        {
            statusTable[i] = statuses.get(i);
        }

        return statusTable;
    }
}
