/*
 * Supplies data for the software components report. fetchData creates and loads a
 * ComponentPanelBean for the locale and applies filter and sort criteria read from the request
 * parameters. It stops with an error when the filtered row count exceeds the PDF row limit, and
 * otherwise asks the bean for every row and rethrows any message the bean queued. getBeans and
 * getParameters read that same bean and the stored locale afterward, so fetchData has to run
 * first. getBeans exposes the rows through a cursor-backed ResultSet and adds the rendered filter
 * expression.
 */
package com.ibm.license.mgmt.ui.software.component;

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

public class ComponentDataProvider implements IReportDataProvider {

    final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    private static final String REPORT_NAME = "SoftwareComponentsReport";

    /**
     * The same key is written by both getBeans and getParameters, so the flag is available in
     * either map.
     */
    private static final String PARAM_KEY_IS_TAD4D = "paramIsTAD4D";

    private ComponentPanelBean componentPanelBean;

    private Locale locale;    

    /** Cached message feeder for exception logging */
    private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(ComponentDataProvider.class);

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ComponentDataProvider.class);
    
    /**
     * {@inheritDoc}
     */
    public void fetchData(Map<String, String> parameters, Locale locale) throws ReportException {

        tracer.entry("fetchData");
        // The locale is kept because getBeans later uses it to format the filter expression.
        this.locale = locale;        
        componentPanelBean = new ComponentPanelBean(locale);
        componentPanelBean.load();
        
        // Deserialize and set filter criteria
        ColumnFilterDescriptor[] filters = null;
        // A filter parse failure is traced and logged but not rethrown, so filters stays null and
        // that null is handed to the bean.
        try {
            filters = ReportSupport.extractTableFilterCriteria("components", parameters, REPORT_NAME);
        } catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }
        // Deserialize and set sort criteria
        ColumnSortDescriptor[] sort = null;
        try {
            sort = ReportSupport.extractTableSortCriteria("components", parameters, REPORT_NAME);
        } catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }

        // set sort criteria and filter criteria
        componentPanelBean.setComponentTableSortCriteria(sort);
        // Sort and filter criteria are set before the limit check so that the filtered row count
        // reflects them.
        componentPanelBean.setComponentTableFilterCriteria(filters);

        // Verify if number of rows does not exceed max allowable value
        int limitNumberPdfRows = ReportSupport.getMaxPdfRows(); 
        // Only a count strictly above the limit fails. If the limit were 5000, 5000 rows would
        // pass and 5001 would throw CODUI4011W with the limit as its parameter.
        if (componentPanelBean.getComponentTableFilteredRowCount() > limitNumberPdfRows) {
            tracer.jlog("fetchData", "Generating report "+REPORT_NAME+" is failed. " +
                    "Maximum number of rows ("+limitNumberPdfRows+") to create pdf was exceeded.");
            throw new ReportException("CODUI4011W", new Object[] {limitNumberPdfRows});
        }

        // retrieve all rows
        componentPanelBean.setComponentTableRowsToBeRetrieved(0, Integer.MAX_VALUE);

        // rethrow any message in bean's queue as report exception
        ReportSupport.rethrowBeanException(componentPanelBean.getMessageQueue());        
        
        tracer.exit("fetchData");

    }

    /**
     * {@inheritDoc}
     */
    public Map getBeans() {
        tracer.entry("getBeans");
        // expose beans
        IRowCursor rc = new IRowCursor() {
            // The report engine pulls rows by index, and each fetch delegates straight to the bean
            // filled by fetchData.
            public ItemDescriptor[] fetchRow(int rowIndex) {
                return componentPanelBean.getComponentTableRowAt(rowIndex);
            }

            // The cursor reports the filtered count, which is the same figure checked against the
            // PDF limit.
            public int getRowCount() {
                return componentPanelBean.getComponentTableFilteredRowCount();
            }
        };
        ResultSet rs = new ResultSet(rc);
        HashMap<String, Object> beans = new HashMap<String, Object>();
        beans.put(PARAM_KEY_IS_TAD4D, componentPanelBean.isTAD4D());        
        beans.put("components", rs);

        String[][] filterTable = (String[][]) null;

        // Finally extract filter expression and add to the map of beans
        ColumnDescriptor[] ds = componentPanelBean.getComponentTableRowStructure();
        ColumnFilterDescriptor[] fs = componentPanelBean.getComponentTableFilterCriteria();
        // The "filters" entry is put only inside the try, so if extraction fails the map has no
        // "filters" key at all and the error is only logged.
        try {
            filterTable = ReportSupport.extractFilterExpression("components", ds, fs, locale);
            beans.put("filters", filterTable);
        } catch (ReportException re) {
            tracer.jerror("getBeans", re);
            feeder.log(re);
        }
        
        tracer.exit("getBeans");
        return beans;
    }

    /**
     * {@inheritDoc}
     */
    public Map getParameters() {
        // This reads the bean created in fetchData; before that call componentPanelBean is null
        // and this line throws NullPointerException.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(PARAM_KEY_IS_TAD4D, componentPanelBean.isTAD4D());
        return params;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getRolesAllowed() {
        return new String[] { "all_authenticated_lmt_users" };
    }

}
