/*
 * Builds an ORDER BY style fragment from the sorted columns of a FiltersContainer, an array or a
 * List, with each overload passing its input on as a List. Columns that fail
 * FilterHelper.isColumnNameValid are logged and skipped, not rejected. A null or empty input, or
 * one where no column is valid, gives " ".
 */
package com.ibm.license.mgmt.dao.filter;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;

import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class SortedColumnHelper {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SortedColumn.class);

    private SortedColumnHelper() {

    }

    public static String getSortOrderStmt(String toAppend, FiltersContainer container) {

        if (container == null) {
            return " ";
        }

        return getSortOrderStmt(toAppend, container.getSortedColumns());
    }

    public static String getSortOrderStmt(String toAppend, SortedColumn[] scArray) {

        if (scArray == null) {
            return " ";
        }

        return getSortOrderStmt(toAppend, Arrays.asList(scArray));
    }

    /**
     * For two valid columns a and b the result is " ORDER BY  a <order>, b <order> ", where each
     * order is whatever getSQLOrder returns.
     */
    public static String getSortOrderStmt(String toAppend, List<SortedColumn> scList) {

        String result = " ";

        if (scList != null && scList.size() > 0) {

            String stmtPart = ' ' + toAppend + ' ';

            ListIterator<SortedColumn> it = scList.listIterator();

            SortedColumn sortedColumn;
            // This flag decides whether a comma comes before each column and whether the keyword
            // is returned at all, so a list with only invalid columns gives " " and not a bare
            // ORDER BY.
            boolean columnAdded = false;
            while (it.hasNext()) {
                sortedColumn = it.next();
                if (!FilterHelper.isColumnNameValid(sortedColumn.getColumnName())) {
                    trace.jlog("getSortOrderStmt", "Invalid column name was found: " + sortedColumn.getColumnName());
                    continue;
                }
                if (columnAdded) {
                    stmtPart += ',';
                }
                stmtPart += ' ' + sortedColumn.getColumnName() + ' ' + sortedColumn.getSQLOrder();
                columnAdded = true;
            }
            if (columnAdded) {
                stmtPart += ' ';
                result = stmtPart;
            }
        }

        return result;
    }

}
