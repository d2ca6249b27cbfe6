/*
 * Supplies the data for the products report. fetchData creates and loads a fresh
 * SoftwarePanelBean, applies the sort and filter criteria taken from the request parameters,
 * enforces the PDF row limit and asks for all filtered rows. getBeans and getParameters then read
 * from that same bean, so fetchData must run first; the bean and locale fields are the state
 * shared between these calls. Rows reach the report on demand through a cursor over the bean.
 * Failures while parsing filter or sort criteria are logged, and the criteria are left null.
 */
package com.ibm.license.mgmt.ui.software;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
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
 * The web report report data connector for Products table.
 */
public class SoftwareDataProvider implements IReportDataProvider

{
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. " 
        + "All rights reserved.";

    /**
     * The report name.
     */
    private static final String REPORT_NAME = "ProductsReport";

    /**
     * The parameter key for isHSId parameter.
     */

    private static final String PARAM_KEY_IS_HSID = "paramIsHSId";

    /**
     * The parameter key for catalog parameter.
     */

    private static final String PARAM_KEY_CATALOG_VERSION = "paramCatalogVersion";

    /**
     * The Panel Report Bean used in Products panel.
     */
    private SoftwarePanelBean softwarePanelBean;
    
    /**
     * Locale of the last fetchData call, reused by getBeans when it formats the filter expression.
     */
    private Locale locale;

    /**
     * The trace feeder.
     */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            SoftwareDataProvider.class);

    /**
     * The message feeder.
     */
    private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(
            SoftwareDataProvider.class);
        
    public void fetchData(Map<String, String> reqParams, Locale locale)
            throws ReportException
    {
        tracer.entry("fetchData");
        
        this.locale = locale;

        // A new bean is created on every call, so criteria from an earlier report request never
        // carry over.
        softwarePanelBean = new SoftwarePanelBean(locale);

        /*
         * Loading the panel report bean
         */
     
        softwarePanelBean.load();

        /* taking filter */
    
        
        ColumnFilterDescriptor[] filters = null;
        try
        {
            // A ReportException here is only logged: filters stays null, and that null is handed
            // to the bean below.
            filters = ReportSupport.extractTableFilterCriteria(
                    "products", reqParams, REPORT_NAME);
        } catch (ReportException re)
        {
            tracer.jerror("fetchData", re);
            feeder.log(re);

        }        
        /* taking sort */
        ColumnSortDescriptor[] sort = null;
        try
        {
            // Sort parsing fails the same way as filter parsing: the error is logged, sort stays
            // null and it is passed on to the bean.
            sort = ReportSupport.extractTableSortCriteria(
                    "products", reqParams, REPORT_NAME);
        } catch (ReportException re)
        {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }
        /* Setting sort */
        softwarePanelBean.setProductsListSortCriteria(sort);
        /* Setting filter */
        softwarePanelBean.setProductsListFilterCriteria(filters);

		/* Check the number of rows */
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// The count is read after the criteria are set, so filtering can bring a large list under
		// the limit. For example, with a limit of 5000, 5001 matching rows throw CODUI4011W with
		// 5000 as its argument.
		if (softwarePanelBean
				.getProductsListFilteredRowCount() > limitNumberPdfRows) 
		{
			tracer.jlog(
					"fetchData", 
					"Generating report " + REPORT_NAME + " is failed. " +
					"Maximum number of rows (" + limitNumberPdfRows + ") to create pdf was " +
					"exceeded.");
			throw new ReportException(
				"CODUI4011W", 
				new Object[] {limitNumberPdfRows});
		}
        /*
         * setting the filtered rows
         */       
        softwarePanelBean.setProductsListRowsToBeRetrieved(0, Integer.MAX_VALUE);
        

        /* Checking for exceptions */
        ReportSupport.rethrowBeanException(softwarePanelBean.getMessageQueue());

        tracer.exit("fetchData");

    }


    /**
     * Returns what the report consumes: the HSId flag, a ResultSet over the products and the
     * filter description table. If building the filter table fails, the filters key is simply
     * absent from the map.
     */
    public Map getBeans()
    {
        tracer.entry("getBeans");

        /*
         * declared as anonymous class
         */
        IRowCursor rc = new IRowCursor()
        {

            // Rows are read from the bean loaded by fetchData only when the report asks for them,
            // so they follow that bean's filter and sort criteria.
            public ItemDescriptor[] fetchRow(int rowIndex)
            {
                return softwarePanelBean.getProductsListRowAt(rowIndex);
            }

            public int getRowCount()
            {
                return softwarePanelBean.getProductsListFilteredRowCount();
            }

        };

        /* passing cursor to generate the table */
        ResultSet rs = new ResultSet(rc);
        /* Setting all required Beans */
        HashMap<String, Object> beans = new HashMap<String, Object>();
        beans.put(PARAM_KEY_IS_HSID, softwarePanelBean.isHSId());
        // The products key is the same table name that fetchData used when it extracted the
        // criteria.
        beans.put("products", rs);

        String[][] filterTable = null;
        ColumnDescriptor[] ds = softwarePanelBean.getProductsListRowStructure();
        ColumnFilterDescriptor[] fs = softwarePanelBean
                .getProductsListFilterCriteria();
        try
        {
            filterTable = ReportSupport.extractFilterExpression(
                    "products", ds, fs, locale);

            beans.put("filters", filterTable);

        } catch (ReportException re)
        {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }

        tracer.exit("getBeans");
        return beans;
    }


    /**
     * Relies on softwarePanelBean having been set by fetchData; if this runs first, the field is
     * still null.
     */
    public Map getParameters()
    {
        /*
         * This cant fail since fetchData will throw error if it fails
         */
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(PARAM_KEY_IS_HSID, softwarePanelBean.isHSId());
        params.put(PARAM_KEY_CATALOG_VERSION, softwarePanelBean.getSoftwareCatalogVersion());
        
        return params;
    }

    public String[] getRolesAllowed()
    {
        // Only this one role is returned, so any user who holds all_authenticated_lmt_users may
        // run the report.
        return new String[] { "all_authenticated_lmt_users" };
    }

}
