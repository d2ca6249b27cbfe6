package com.ibm.license.mgmt.ui.agent.missing;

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
 * This class provides data for reports for 
 * view systems without agents on the licensed product user interface
 */
public class MissingAgentsDataProvider implements IReportDataProvider {	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Standard UI report name
     */
    private static final String REPORT_NAME = "SystemsWithoutAgentsReport";
    

    /**
     * Missing agents UI Bean
     */
    private MissingAgentsPanelBean missingAgentsPanelBean;

	// Object providing tracing facility
	private static TraceHandler.TraceFeeder tracer =
	        	new TraceHandler.TraceFeeder(MissingAgentsDataProvider.class);
    
    //Object providing message generating facility
    private static MessageGenerator.MessageFeeder feeder = 
                    new MessageGenerator.MessageFeeder(MissingAgentsDataProvider.class);
    
    //Current locale
    private Locale locale;
	
	/**
	 * 
	 * Fetches data from the persistent storage
	 * 
     * @param requestParameters the report creation parameters
     * @param locale the locale to be applied
     * @throws ReportException if the report cannot find the data to display
	 * 
	 */
	@Override
	public void fetchData(Map<String, String> requestParameters, Locale locale) throws ReportException {
		tracer.entry("fetchData");
		
	    // The locale is kept for getBeans. That method also needs the bean built here, so getBeans
	    // only works after fetchData has run.
	    this.locale = locale;
   
	    // creating missing agents bean
        missingAgentsPanelBean = new MissingAgentsPanelBean(locale);
		
		missingAgentsPanelBean.load();
		
		// Extract Filter Criteria
        ColumnFilterDescriptor[] filters = null;
        // A bad filter parameter is only traced and logged. The filters stay null and the report
        // is still produced.
        try {
     		filters = ReportSupport.
                      extractTableFilterCriteria("missingAgents", 
                                                 requestParameters, 
                                                 REPORT_NAME);
        }
        catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }
        // Extract Sort Criteria
        ColumnSortDescriptor[] sort = null;
        // Sort extraction behaves like filter extraction: on failure it logs, sort stays null and
        // the report goes on.
        try {
     		sort = ReportSupport.
                      extractTableSortCriteria("missingAgents", 
                                               requestParameters, 
                                               REPORT_NAME);
        }
        catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }

       // Sort and filter are set on the bean before the row-count check below reads the filtered
       // count.
       missingAgentsPanelBean.setMissingAgentsTableSortCriteria(sort);
       missingAgentsPanelBean.setMissingAgentsTableFilterCriteria(filters);

       // Limit the number of rows to be fetched and printed
       int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
       // The test is strictly greater. With a limit of 500, a count of 500 passes and 501 throws
       // CODUI4011W with the limit as its parameter.
       if (missingAgentsPanelBean.getMissingAgentsTableFilteredRowCount() > limitNumberPdfRows) {
           tracer.jlog("fetchData", "Generating report " + REPORT_NAME + " is failed. Maximum number of rows ("
                                                                       + limitNumberPdfRows
                                                                       + ") to create pdf was exceeded.");
           throw new ReportException("CODUI4011W", new Object[]{limitNumberPdfRows});
       }

       // Rows from index 0 up to Integer.MAX_VALUE are requested, so only the limit check above
       // bounds the report size.
       missingAgentsPanelBean.setMissingAgentsTableRowsToBeRetrieved(0, Integer.MAX_VALUE);
       
       // If an exception was thrown during bean method call 
       // and was saved in message list => re-throw it
       ReportSupport.rethrowBeanException(missingAgentsPanelBean.getMessageQueue());
       
		tracer.exit("fetchData");
	}
	
	/**
	 * This method returns map objects 
	 * 
	 * The implementation of this method returns a row set of the table
	 * 
     * @return map with beans available while rendering the report
	 */ 
	@Override
	public Map getBeans() {
		tracer.entry("getBeans");
       
        // The cursor reads the bean on each call, so the report sees the bean's state when rows
        // are fetched, not when getBeans runs.
        IRowCursor rc = new IRowCursor() {
            @Override
            public ItemDescriptor[] fetchRow(int rowIndex) {
                return missingAgentsPanelBean.getMissingAgentsTableRowAt(rowIndex);
            }
            
            @Override
            public int getRowCount() {
                return missingAgentsPanelBean.getMissingAgentsTableFilteredRowCount();
            }
        };
        
        ResultSet missingAgents = new ResultSet(rc);
        
        HashMap<String, Object> beans = new HashMap<String, Object>();
        
        // The key is the same table id that was used above to extract the filter and sort
        // criteria.
        beans.put("missingAgents", missingAgents);
        
        // Set the filter expression
        String filterTable[][] = (String[][]) null;
        ColumnDescriptor[] ds = missingAgentsPanelBean.getMissingAgentsTableRowStructure();
        ColumnFilterDescriptor[] fs = missingAgentsPanelBean.getMissingAgentsTableFilterCriteria();
        
        // If extraction fails, "filters" is left out of the map entirely rather than stored as
        // null.
        try {
            filterTable = ReportSupport.extractFilterExpression("missingAgents", 
                                                                ds, 
                                                                fs, 
                                                                this.locale);
            beans.put("filters", filterTable);
        }
        catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }
        
		tracer.exit("getBeans");
        
        return beans;
	}

	/**
	 * Returns the parameters to be passed when rendering the report
	 * 
     * @return map with the parameters available while rendering the report
	 */ 
    @Override
    public Map getParameters() {
        // No parameters to be passed - returning null
        return null;
    }

	/**
	 * 
	 * This metod returns array of string with the access name.
	 *
	 */   
    @Override
    public String[] getRolesAllowed() {
        tracer.entry("getRolesAllowed");
        tracer.exit("getRolesAllowed");
        // Each call returns a new one-element array holding a fixed role name.
        return new String[] {"all_authenticated_lmt_users"};
    }


}
