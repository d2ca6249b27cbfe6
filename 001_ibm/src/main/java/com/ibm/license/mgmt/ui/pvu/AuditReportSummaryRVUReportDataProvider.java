/*
 * Supplies the data for the RVU audit report summary, for the stored report whose id arrives as
 * the "rptid" parameter. fetchData loads a summary panel bean, then builds a product panel bean on
 * top of it. It rejects the report when the product table has more rows than a PDF may hold.
 * getBeans exposes the product table rows through a row cursor, and getParameters copies values of
 * the summary bean into named report parameters. Both read fields that fetchData sets, so
 * fetchData must run first or they dereference null.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.IRowCursor;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.report.ResultSet;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class AuditReportSummaryRVUReportDataProvider implements IReportDataProvider, AuditReportSummaryElement {
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private static final String REPORT_NAME = "RVUAuditReportSummary"; //$NON-NLS-1$
	
	// Constants for the report parameters defined and retrieved by IBM Eclipse BIRT
	static final String PARAM_KEY_SOFT_CAT_VER = "paramSoftCatVer";   //$NON-NLS-1$
	static final String PARAM_KEY_STATUS= "paramStatus";   //$NON-NLS-1$
	static final String PARAM_KEY_TITLE = "paramTitle";   //$NON-NLS-1$
	static final String PARAM_KEY_DISCOVERED_SYSTEMS = "paramDiscoveredSystems";   //$NON-NLS-1$
	static final String PARAM_KEY_SYS_NO_AGENTS = "paramSysNoAgents";   //$NON-NLS-1$
	static final String PARAM_KEY_COMMENTS = "paramCommnets";   //$NON-NLS-1$
	static final String PARAM_KEY_EXCLUDED_DISCOVERED = "paramExcludedDiscovered";   //$NON-NLS-1$
	
            
    /**
     * Set by fetchData and null before it runs; the product bean is given this same instance when
     * it is built.
     */
    private AuditReportSummaryPanelBean auditReportSummaryPanelBean = null;
    private AuditReportSummaryRVUProductPanelBean auditReportSummaryRVUProductPanelBean =  null;
    
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AuditReportSummaryRVUReportDataProvider.class);
    
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map, java.util.Locale)
	 */
	public void fetchData(Map<String, String> parameters, Locale locale) throws ReportException {
    	tracer.entry("fetchData"); //$NON-NLS-1$
    	
    	ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale);       
        
        
        // A missing "rptid" entry hands Integer.parseInt a null, which throws
        // NumberFormatException rather than ReportException.
        int reportId = 0;
        
    	// Parsing parameters.
    	reportId = Integer.parseInt(parameters.get("rptid")); //$NON-NLS-1$

    	
    	// Filling out the summary panel
    	auditReportSummaryPanelBean = new AuditReportSummaryPanelBean(locale, reportId);
    	auditReportSummaryPanelBean.load();
    	// Any error the summary bean queued during load is rethrown here, before the product bean
    	// is built from it.
    	ReportSupport.rethrowBeanException(auditReportSummaryPanelBean.getMessageQueue());
    	
    	// Filling out the product panel
    	auditReportSummaryRVUProductPanelBean = new AuditReportSummaryRVUProductPanelBean(locale, reportId, auditReportSummaryPanelBean);
    	auditReportSummaryRVUProductPanelBean.load();
    	
		// Check if the number of rows is not more than expected
		if(auditReportSummaryRVUProductPanelBean.getTableRowCount() > ReportSupport.getMaxPdfRows()){
			// The test is strict: with a limit of 5000 rows, 5000 rows pass and 5001 fail with
			// CODUI4012W. It runs before the product bean's queued errors are rethrown, so an
			// oversized table reports the size error first.
			tracer.jlog("fetchData", "Generating report " + REPORT_NAME + " is failed. Report is to big to create PDF."); //$NON-NLS-1$ //$NON-NLS-2$
			throw new ReportException("CODUI4012W", null); //$NON-NLS-1$
		}
		
    	ReportSupport.rethrowBeanException(auditReportSummaryRVUProductPanelBean.getMessageQueue());
    	tracer.exit("fetchData"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
	 */
	public Map<String, Object> getBeans() {
		tracer.entry("getBeans"); //$NON-NLS-1$
	    // The cursor reads the product bean on every call instead of copying rows, so it shows the
	    // bean's state at the time rows are fetched.
	    IRowCursor rc = new IRowCursor()
	    {
	    	public ItemDescriptor[] fetchRow(int rowIndex)
	        {
	    	    return auditReportSummaryRVUProductPanelBean.getTableRowAt(rowIndex);	
	        }
	    	public int getRowCount()
	        {
	            return auditReportSummaryRVUProductPanelBean.getTableRowCount();
	        }
	    };
	    ResultSet summaryBean = new ResultSet(rc);
	    HashMap<String, Object> beans = new HashMap<String, Object>();
	    beans.put("summaryBean", summaryBean);

	    tracer.exit("getBeans"); //$NON-NLS-1$
	    return beans;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getParameters()
	 */
	public Map<String, Object> getParameters() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put(PARAM_KEY_SYS_NO_AGENTS, auditReportSummaryPanelBean.getNumOfSystemsWithoutAgents());  
		params.put(PARAM_KEY_TITLE, auditReportSummaryPanelBean.getFlatTitle());
		params.put(PARAM_KEY_SOFT_CAT_VER, auditReportSummaryPanelBean.getSoftwareCatalogVersion());  
		params.put(PARAM_KEY_STATUS, auditReportSummaryPanelBean.getStatusReport()); 
		String sDescription =  auditReportSummaryPanelBean.getReportDescription();
		// A null description becomes an empty string, so the comments parameter always holds a
		// String.
		if(sDescription == null) {
			sDescription = ""; //$NON-NLS-1$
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
		// A new array is built on each call, so a caller that changes it does not affect later
		// calls.
		return new String[] {"all_authenticated_lmt_users"}; //$NON-NLS-1$
	}
}
