/*
 * Builds the data for the processors PDF report from a ProcessorsBean, and fetchData must run
 * before the other methods. fetchData creates and loads the bean for the caller's locale, applies
 * filter and sort criteria read from the request under the "processors" table name, rejects
 * results over the PDF row limit and raises any error the bean queued. getBeans then wraps the
 * bean's filtered rows in a ResultSet that reads each row on demand, and adds a table describing
 * the active filters. getParameters and getRolesAllowed return fixed values.
 */
package com.ibm.license.mgmt.ui.processors;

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
 * This class provides already computed data to Processor(s) Report
 */
public class ProcessorsReportDataProvider implements IReportDataProvider
{
    
    static final String             COPYRIGHT    = Copyright.COPYRIGHT_2007;
    /** Tracer */
    private static TraceHandler.TraceFeeder      tracer       = new TraceHandler.TraceFeeder(
                                                         ProcessorsReportDataProvider.class);

    /** MessageFeeder */
    private static MessageGenerator.MessageFeeder    feeder       = new MessageGenerator.MessageFeeder(
                                                         ProcessorsReportDataProvider.class);

    /**
     * Created anew by each fetchData call; getBeans and its row cursor dereference it directly, so
     * they throw NullPointerException if fetchData has not run.
     */
    private ProcessorsBean             reportBean;

    /**
     * Kept from fetchData so getBeans can build the filter description in the same locale.
     */
    private Locale                  locale;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map,
     *      java.util.Locale)
     */
    @Override
    public void fetchData(Map requestParameters, Locale locale)
            throws ReportException
    {
        tracer.entry("fetchData");
        this.locale = locale;
        //creating the Processors panel bean
        reportBean = new ProcessorsBean(locale);
        //loading data
        ColumnFilterDescriptor[] filters;
        try
        {
            this.reportBean.load();
            // Assigned inside the try so the variable is definitely assigned after the catch,
            // which always throws; it stays null, and reaches the bean as null, if filter
            // extraction below fails.
            filters = null;
        }
        catch (RuntimeException e)
        {
            // Any runtime failure while loading becomes the generic report error CODUI7005E, and
            // the caught exception is not passed to it.
            throw new ReportException("CODUI7005E", null);
        }
        // setting filters and sort criteria
        try
        {
            filters = ReportSupport.extractTableFilterCriteria(
                    "processors", requestParameters,
                    "ProcessorsReport");
        }
        catch (ReportException re)
        {
            // Extraction errors are only traced and logged, so the report still generates, with
            // null criteria for that part.
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }
        
        ColumnSortDescriptor[] sort = null;
        try
        {
            sort = ReportSupport.extractTableSortCriteria(
                    "processors", requestParameters,
                    "ProcessorsReport");
        }
        catch (ReportException re)
        {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }
        // Criteria are applied before the filtered row count is read below, so the PDF limit check
        // counts only rows that pass the filters.
        this.reportBean.setTableProcessorsSortCriteria(sort);
        this.reportBean.setTableProcessorsFilterCriteria(filters);
        
        
        // check if PDF file does not exceed the pdf row count limitation
        int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
        // Strictly greater: with a limit of 5000, exactly 5000 rows pass while 5001 rows abort the
        // report.
        if (this.reportBean.getTableProcessorsFilteredRowCount() > limitNumberPdfRows)
        {
            tracer.jlog("fetchData",
                    "Generating report ProcessorsReport is failed. Maximum "
                    + "number of rows ("
                    + limitNumberPdfRows 
                    + ") to create pdf was exceeded.");
            // The limit is the only message argument.
            throw new ReportException("CODUI4011W", new Object[]
            { limitNumberPdfRows });
        }
        // Starts at index 0 with Integer.MAX_VALUE as the count, requesting the whole filtered
        // table for the cursor in getBeans.
        this.reportBean.setTableProcessorsRowsToBeRetrieved(0, Integer.MAX_VALUE);
        // Runs last, after loading and criteria setup, and hands the bean's message queue to
        // ReportSupport, which raises any error found there.
        ReportSupport.rethrowBeanException(this.reportBean.getMessageQueue());
        tracer.exit("fetchData");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
     */
    @Override
    public Map getBeans()
    {
        tracer.entry("getBeans");

        // creating processor table resultset 
        IRowCursor rc = new IRowCursor()
        {

            // Both cursor methods call the bean on each use instead of copying rows, so the
            // ResultSet reads rows from the bean on demand.
            @Override
            public ItemDescriptor[] fetchRow(int rowIndex)
            {
                return ProcessorsReportDataProvider.this.reportBean
                        .getTableProcessorsRowAt(rowIndex);
            }

            @Override
            public int getRowCount()
            {
                // The filtered count, the same value fetchData checked against the PDF row limit.
                return ProcessorsReportDataProvider.this.reportBean
                        .getTableProcessorsFilteredRowCount();
            }

        };

        ResultSet rs = new ResultSet(rc);

        HashMap<String,Object> beans = new HashMap<String,Object>();
        // Stored under the same "processors" table name used for criteria extraction in fetchData.
        beans.put("processors", rs);

        // creating filters table 
        String[][] filterTable = null;
        ColumnDescriptor[] ds = this.reportBean
                .getTableProcessorsRowStructure();
        ColumnFilterDescriptor[] fs = this.reportBean
                .getTableProcessorsFilterCriteria();
        try
        {
            // Built from the bean's column structure and its current filter criteria; if this
            // fails the error is logged and the map is returned without a "filters" entry.
            filterTable = ReportSupport.extractFilterExpression(
                    "processors", ds, fs, this.locale);
            beans.put("filters", filterTable);
        }
        catch (ReportException re)
        {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }

        tracer.exit("getBeans");

        return beans;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getParameters()
     */
    @Override
    public Map getParameters()
    {
        tracer.entry("getParameters");
        // This report takes no extra parameters, so an empty map is returned.
        HashMap<String,Object> params = new HashMap<String,Object>();

        tracer.exit("getParameters");
        return params;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getRolesAllowed()
     */
    @Override
    public String[] getRolesAllowed()
    {
        tracer.entry("getRolesAllowed");
        tracer.exit("getRolesAllowed");
        // A new single-role array is built on every call.
        return new String[]
        { "all_authenticated_lmt_users" };
    }

}
