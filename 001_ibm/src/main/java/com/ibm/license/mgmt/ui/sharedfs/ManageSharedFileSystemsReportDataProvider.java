package com.ibm.license.mgmt.ui.sharedfs;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.IRowCursor;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.report.ResultSet;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Provides report data for the Manage Shared File Systems report.
 */
public class ManageSharedFileSystemsReportDataProvider implements IReportDataProvider {

    /**
     * Copyright message.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Name for this report used for error messages.
     */
    private static final String REPORT_NAME = "SharedFileSystemsReport";

    /**
     * Reference to the ManageSharedFileSystemsBean.
     */
    private ManageSharedFileSystemsBean reportBean;

    /**
     * Select locale used for building reports.
     */
    private Locale locale;

    /**
     * Trace that this class use.
     */
    private static TraceHandler.TraceFeeder tracer =
        new TraceHandler.TraceFeeder(ManageSharedFileSystemsReportDataProvider.class);

    /**
     * Feeder to log messages in this class.
     */
    private static MessageGenerator.MessageFeeder feeder =
        new MessageGenerator.MessageFeeder(ManageSharedFileSystemsReportDataProvider.class);


    /**
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider
     *      #fetchData(java.util.Map, java.util.Locale)
     */
    public void fetchData(Map<String, String> requestParameters, Locale locale) throws ReportException {
        // The locale is kept in a field because getBeans formats the filter expression with it.
        tracer.entry("fetchData");
        this.locale = locale;

        // Retrieve the requested column filter and sort settings.
        reportBean = new ManageSharedFileSystemsBean(locale);
        // A new bean is built and loaded on every call, so each report reflects current data
        // rather than a previous request.
        reportBean.load();
        // Null means no filter. It stays null when extraction fails.
        ColumnFilterDescriptor[] filters = null;

        try {
            filters = ReportSupport.extractTableFilterCriteria(
                              "sharedFileSystems", requestParameters, REPORT_NAME);
        } catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
            //Note: this might leave filters as null. But it is the
            //same as it would if no filters were specified.
            //If there is any exception, well try
            //to print, filters or no filters.
        }

        ColumnSortDescriptor[] sort = null;

        try {
            sort = ReportSupport.extractTableSortCriteria(
                                                         "sharedFileSystems", requestParameters, REPORT_NAME);
        } catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
            //Note: this might leave sort as null. But it is the
            //same as it would if no sort was specified.
            //If there is any exception, well try
            //to print, sort or no sort.
        }

        /* Set the users sort and filter criteria in the bean */
        reportBean.setSharedFileSystemsTableSortCriteria(sort);
        // Criteria are set before the row count check, so the count below is of filtered rows.
        reportBean.setSharedFileSystemsTableFilterCriteria(filters);

        /* Check if the number of rows we need to get is more than the maximum number
         * allowed to create a pdf file.
         */
        int limitNumberPdfRows = ReportSupport.getMaxPdfRows();

        // The report is refused before any rows are fetched, so an oversized report costs only the
        // count. A count equal to the limit still passes.
        if (reportBean.getSharedFileSystemsTableFilteredRowCount() > limitNumberPdfRows) {
            tracer.jlog("fetchData", "Generating report " + REPORT_NAME + " is failed. "
                        + "Maximum number of rows (" + limitNumberPdfRows + ") to create pdf was exceeded.");
            throw new ReportException("CODUI4011W", new Object[]{ limitNumberPdfRows });
        }

        // Retrive the rows for the displayed table.
        reportBean.setSharedFileSystemsTableRowsToBeRetrieved(0, Integer.MAX_VALUE);
        // All rows were requested above (from 0, up to Integer.MAX_VALUE), which the PDF limit
        // check bounds. The message queue is examined only after both load and retrieval have run.
        ReportSupport.rethrowBeanException(reportBean.getMessageQueue());
        tracer.exit("fetchData");
    }


    /**
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
     */
    public Map<?, ?> getBeans() {
        // Must run after fetchData, because reportBean and locale are set only there. The cursor
        // reads rows from that bean on demand rather than copying them here.
        tracer.entry("getBeans");
        IRowCursor rc = new IRowCursor() {
            public ItemDescriptor[] fetchRow(int rowIndex) {
                return reportBean.getSharedFileSystemsTableRowAt(rowIndex);
            }

            public int getRowCount() {
                return reportBean.getSharedFileSystemsTableFilteredRowCount();
            }
        };
        ResultSet rs = new ResultSet(rc);
        HashMap<String, Object> beans = new HashMap<String, Object>();
        beans.put("sharedFs", rs);
        // "sharedFs" is always in the map. "filters" is added only when the expression can be
        // built.
        String[][] filterTable = null;
        ColumnDescriptor[] ds = reportBean.getSharedFileSystemsTableRowStructure();
        ColumnFilterDescriptor[] fs = reportBean.getSharedFileSystemsTableFilterCriteria();

        try {
            filterTable = ReportSupport.extractFilterExpression(
                                                               "sharedFileSystems", ds, fs, locale);
            beans.put("filters", filterTable);
        } catch (ReportException re) {
            tracer.jerror("getBeans", re);
            feeder.log(re);
            //Note: this might leave the filters out of the beans. But it is the
            //same as it would if no filters were specified.
        }

        tracer.exit("getBeans");
        return beans;
    }

    /**
     * Returns the report parameters with an empty filter criteria.
     *
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getParameters()
     */
    public Map<?, ?> getParameters() {
        // The filter criteria parameter is always an empty string.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("paramFilterCriteria", "");
        return params;
    }

    /**
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getRolesAllowed()
     */
    public String[] getRolesAllowed() {
        // Only this one role may run the report.
        return new String[] { "inventoryadministrator"};
    }

}
