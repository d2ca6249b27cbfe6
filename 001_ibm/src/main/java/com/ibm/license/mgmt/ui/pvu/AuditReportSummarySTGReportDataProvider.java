/*
 * Supplies the data for the systems audit report summary, for the report id given as "rptid".
 * fetchData loads a summary panel bean and builds a product-system panel bean from it. It applies
 * sort and filter criteria for the "stgProducts" table, taken from the request parameters, and
 * rejects the report when the filtered rows exceed the PDF limit; only then does it load the
 * table. getBeans wraps the filtered rows in a row cursor and adds a readable filter table, using
 * the locale saved by fetchData. getParameters fills named values from the summary bean, reusing
 * most keys of the general summary provider, and like getBeans depends on fields set by fetchData.
 */
package com.ibm.license.mgmt.ui.pvu;

import static com.ibm.license.mgmt.ui.pvu.AuditReportSummaryReportDataProvider.PARAM_KEY_COMMENTS;
import static com.ibm.license.mgmt.ui.pvu.AuditReportSummaryReportDataProvider.PARAM_KEY_DISCOVERED_SYSTEMS;
import static com.ibm.license.mgmt.ui.pvu.AuditReportSummaryReportDataProvider.PARAM_KEY_EXCLUDED_DISCOVERED;
import static com.ibm.license.mgmt.ui.pvu.AuditReportSummaryReportDataProvider.PARAM_KEY_SOFT_CAT_VER;
import static com.ibm.license.mgmt.ui.pvu.AuditReportSummaryReportDataProvider.PARAM_KEY_STATUS;
import static com.ibm.license.mgmt.ui.pvu.AuditReportSummaryReportDataProvider.PARAM_KEY_SYS_NO_AGENTS;
import static com.ibm.license.mgmt.ui.pvu.AuditReportSummaryReportDataProvider.PARAM_KEY_TITLE;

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

public class AuditReportSummarySTGReportDataProvider implements IReportDataProvider, AuditReportSummaryElement {

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

	private static final String REPORT_NAME = "SystemsAuditReportSummary"; //$NON-NLS-1$

	private static final String PARAM_KEY_TIER_TABLE_VER = "paramTierTableVer"; //$NON-NLS-1$

    // Report's beans fillers  	      
    private AuditReportSummaryPanelBean auditReportSummaryPanelBean = null;
    private AuditReportSummaryProductSystemPanelBean auditReportSummaryProductSystemPanelBean =  null;
		
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AuditReportSummarySTGReportDataProvider.class);
    private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(AuditReportSummarySTGReportDataProvider.class);
    /**
     * Kept from fetchData because getBeans has no locale argument but needs one to format the
     * filter expression.
     */
    private Locale locale;
    
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map, java.util.Locale)
	 */
	public void fetchData(Map<String, String> parameters, Locale locale) throws ReportException {

        tracer.entry("fetchData"); //$NON-NLS-1$

        this.locale = locale;
        	    
        int reportId = 0;
        
    	// Parsing parameters.
    	reportId = Integer.parseInt(parameters.get("rptid")); //$NON-NLS-1$

    	// Filling out the summary panel
    	auditReportSummaryPanelBean = new AuditReportSummaryPanelBean(locale, reportId);
    	auditReportSummaryPanelBean.load();
    	ReportSupport.rethrowBeanException(auditReportSummaryPanelBean.getMessageQueue());
    	
    	// Filling out the product panel
    	auditReportSummaryProductSystemPanelBean = new AuditReportSummaryProductSystemPanelBean(locale, reportId,null, auditReportSummaryPanelBean); 
    	
    	ColumnFilterDescriptor[] filters = null; 
		try{
			// If the filter criteria cannot be extracted, the error is only logged and null is
			// passed to the bean below, instead of stopping the report.
			filters = ReportSupport.extractTableFilterCriteria("stgProducts", parameters, REPORT_NAME); //$NON-NLS-1$		
		}
		catch(ReportException re){
			tracer.jerror("fetchData", re); //$NON-NLS-1$
	   		feeder.log(re);
		}
    	ColumnSortDescriptor[] sort = null;
    	try{
    		// Sort criteria are handled the same way: a failure is only logged and leaves sort as
    		// null.
    		sort = ReportSupport.extractTableSortCriteria("stgProducts", parameters, REPORT_NAME); //$NON-NLS-1$
    	}
    	catch(ReportException re){
    		tracer.jerror("fetchData", re); //$NON-NLS-1$
    		feeder.log(re);
    	}
		// Both criteria reach the bean before the row count check and before load().
		auditReportSummaryProductSystemPanelBean.setTableSortCriteria(sort);
    	auditReportSummaryProductSystemPanelBean.setTableFilterCriteria(filters);
		
    	// Check if the number of rows is not greater than expected
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// The limit test is strict and runs before load(). With a limit of 5000, 5000 rows pass,
		// while 5001 rows throw CODUI4011W with 5000 as the message argument.
		if (auditReportSummaryProductSystemPanelBean.getTableFilteredRowCount() > limitNumberPdfRows) {
			tracer.jlog("fetchData", "Generating report " +REPORT_NAME + " is failed. Maximum number of rows ("+ limitNumberPdfRows + ") to create pdf was exceeded.");  //$NON-NLS-1$ //$NON-NLS-2$
			throw new ReportException("CODUI4011W", new Object[]{ limitNumberPdfRows });  //$NON-NLS-1$
		}
		
    	// Row retrieval starts at index 0 with Integer.MAX_VALUE as the other bound, the widest
    	// range an int can express; the size check above is what caps the table.
    	auditReportSummaryProductSystemPanelBean.setTableRowsToBeRetrieved(0, Integer.MAX_VALUE);

		// Loading of the panel	
		auditReportSummaryProductSystemPanelBean.load();		
		// Errors the product bean queued during load are rethrown as the last step, after the size
		// check.
		ReportSupport.rethrowBeanException(auditReportSummaryProductSystemPanelBean.getMessageQueue());
    	tracer.exit("fetchData");  //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
	 */
	public Map<String, Object> getBeans() {
		tracer.entry("getBeans");   //$NON-NLS-1$
	    IRowCursor rc = new IRowCursor()
	    {
	    	public ItemDescriptor[] fetchRow(int rowIndex)
	        {
	    	    return auditReportSummaryProductSystemPanelBean.getTableRowAt(rowIndex);
	        }
	    	public int getRowCount()
	        {
	            // The row count given to the report is the filtered count, the same one tested
	            // against the PDF limit in fetchData.
	            return auditReportSummaryProductSystemPanelBean.getTableFilteredRowCount();
	        }
	    };
	    ResultSet productBean = new ResultSet(rc);
	    HashMap<String, Object> beans = new HashMap<String, Object>();
	    beans.put("summaryBean", productBean); //$NON-NLS-1$
	    
	    String[][] filterTable = null;
	    ColumnDescriptor[] ds = auditReportSummaryProductSystemPanelBean.getTableRowStructure();
        ColumnFilterDescriptor[] fs = auditReportSummaryProductSystemPanelBean.getTableFilterCriteria();
    	
        try {
    	  	// The filter description is built from the table's column structure and the criteria
    	  	// the bean now holds, formatted in the locale saved by fetchData. If this fails, the
    	  	// error is logged and the "filters" key is left out, while the rows are still
    	  	// returned.
    	  	filterTable  = ReportSupport.extractFilterExpression("stgProducts", ds, fs, locale); //$NON-NLS-1$
    	    beans.put("filters", filterTable);   //$NON-NLS-1$
        }
    	catch (ReportException re) {
    	    tracer.jerror("fetchData", re);     //$NON-NLS-1$
    	    feeder.log(re); 
    	}

    	tracer.exit("getBeans");   //$NON-NLS-1$
	    return beans;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getParameters()
	 */
	public Map<String, Object> getParameters() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put(PARAM_KEY_SYS_NO_AGENTS, auditReportSummaryPanelBean.getNumOfSystemsWithoutAgents());  
		params.put(PARAM_KEY_TITLE, auditReportSummaryPanelBean.getFlatTitle());
		// The tier table version goes under the key defined in this class; the other keys come
		// from AuditReportSummaryReportDataProvider.
		params.put(PARAM_KEY_TIER_TABLE_VER, auditReportSummaryPanelBean.getTierTableVersion());  
		params.put(PARAM_KEY_SOFT_CAT_VER, auditReportSummaryPanelBean.getSoftwareCatalogVersion());  
		params.put(PARAM_KEY_STATUS, auditReportSummaryPanelBean.getStatusReport()); 
		// The description comes from the systems-specific getter, and null becomes an empty string
		// so the comments parameter always holds a String.
		String sDescription =  auditReportSummaryPanelBean.getSystemsReportDescription();
		if(sDescription == null) {
			sDescription = "";                 //$NON-NLS-1$
		}
		params.put(PARAM_KEY_COMMENTS,sDescription);
        params.put(PARAM_KEY_DISCOVERED_SYSTEMS,auditReportSummaryPanelBean.getTotalNumOfSystems());
        params.put(PARAM_KEY_EXCLUDED_DISCOVERED,auditReportSummaryPanelBean.getNumOfExcludedDiscoveredSystems());        

		return params;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getRolesAllowed()
	 */
	public String[] getRolesAllowed() {
		return new String[] {"all_authenticated_lmt_users"}; //$NON-NLS-1$
	}
}
