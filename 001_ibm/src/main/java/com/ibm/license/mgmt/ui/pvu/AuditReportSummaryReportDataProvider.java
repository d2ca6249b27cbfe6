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

/**
 * This is the Eclipse BIRT Report Engine data provider for the Audit Report Summary report.
 * It implements the IReportDataProvider interface to fetch the data for the BIRT report.
 * It uses AuditReportSummaryPanelBean and AuditReportSummaryProductPanelBean to retrieve the data.
 */
public class AuditReportSummaryReportDataProvider implements IReportDataProvider, AuditReportSummaryElement {
	
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private static final String REPORT_NAME = "AuditReportSummary"; //$NON-NLS-1$


	// Constants for the report parameters defined and retrieved by IBM Eclipse BIRT
	static final String PARAM_KEY_SOFT_CAT_VER = "paramSoftCatVer";   //$NON-NLS-1$
    /**
     * Used only by this report. The other keys are shared with the sibling providers.
     */
    private static final String PARAM_KEY_PVU_TABLE_VER = "paramPVUTableVer";   //$NON-NLS-1$ 
	static final String PARAM_KEY_STATUS= "paramStatus";   //$NON-NLS-1$
	static final String PARAM_KEY_TITLE = "paramTitle";   //$NON-NLS-1$
	static final String PARAM_KEY_DISCOVERED_SYSTEMS = "paramDiscoveredSystems";   //$NON-NLS-1$
	static final String PARAM_KEY_SYS_NO_AGENTS = "paramSysNoAgents";   //$NON-NLS-1$
	static final String PARAM_KEY_COMMENTS = "paramCommnets";   //$NON-NLS-1$
    static final String PARAM_KEY_EXCLUDED_DISCOVERED = "paramExcludedDiscovered";   //$NON-NLS-1$
	/**
	 * This parameter is always passed: it carries the localized warning text, or an empty string.
	 */
	private static final String PARAM_REPORT_VERSION_7_1_WARNING = "paramRepVer7_1Warning";   //$NON-NLS-1$    

    // *********************************************************************    
	// Fields
	// *********************************************************************

    private AuditReportSummaryPanelBean auditReportSummaryPanelBean = null;
    private AuditReportSummaryProductPanelBean auditReportSummaryProductPanelBean =  null;
    /**
     * Set in fetchData and read by getParameters.
     */
    private String paramReportVersionWarning;
    
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AuditReportSummaryReportDataProvider.class);
    
	
	// *********************************************************************    
	// Public methods
	// *********************************************************************

	/** 
	 * Main fetching data method.
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map, java.util.Locale)
	 */
	public void fetchData(Map<String, String> parameters, Locale locale) throws ReportException {
    	tracer.entry("fetchData"); //$NON-NLS-1$
    	
    	ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale);        //$NON-NLS-1$
        
        // rptid must be a decimal integer, or Integer.parseInt throws NumberFormatException.
        int reportId = 0;
        
    	// Parsing parameters.
    	reportId = Integer.parseInt(parameters.get("rptid")); //$NON-NLS-1$
        
    	// Filling out the summary panel
    	auditReportSummaryPanelBean = new AuditReportSummaryPanelBean(locale, reportId);
    	auditReportSummaryPanelBean.load();
    	// Summary errors surface before the product bean is built from the summary bean.
    	ReportSupport.rethrowBeanException(auditReportSummaryPanelBean.getMessageQueue());
    	
    	// Filling out the product panel
    	auditReportSummaryProductPanelBean = new AuditReportSummaryProductPanelBean(locale, reportId,parameters.get("reportVersion"), auditReportSummaryPanelBean); //$NON-NLS-1$
    	// The same reportVersion value goes to the product bean and to the warning decision below.
    	auditReportSummaryProductPanelBean.load();
        // Passing the data in report parameters    
		String reportVersion = parameters.get("reportVersion"); //$NON-NLS-1$
		// reportVersion is required here. Only the exact string "7.1" selects the warning, so
		// "7.10" or "7.1.0" give an empty one.
		if (reportVersion.equals("7.1")){ //$NON-NLS-1$
			// The text comes from the bundle for the caller's locale. A missing key throws
			// MissingResourceException.
			paramReportVersionWarning =bundle.getString("BIRT.ReportVersion7_1Warning.TEXT"); //$NON-NLS-1$
		}
		else
			paramReportVersionWarning =""; //$NON-NLS-1$

    	// Check if the number of rows in result set was not exceeded 
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// The strict comparison lets a table of exactly limitNumberPdfRows rows through. The size
		// check is made before the product bean's queued errors are rethrown.
		if(auditReportSummaryProductPanelBean.getTableRowCount() > limitNumberPdfRows){
			tracer.jlog("fetchData", "Generating report " + REPORT_NAME + " is failed. Report is to big to create PDF."); //$NON-NLS-1$ //$NON-NLS-2$
			throw new ReportException("CODUI4012W", null); //$NON-NLS-1$
		}
    	ReportSupport.rethrowBeanException(auditReportSummaryProductPanelBean.getMessageQueue());
    	tracer.exit("fetchData"); //$NON-NLS-1$
	}

	/*
	 * Returns Maps of BIRT Eclipse report engine data beans 
	 */
	public Map<String, Object> getBeans() {
		tracer.entry("getBeans"); //$NON-NLS-1$
	    // Rows and count are read from the product bean at fetch time, not copied here.
	    IRowCursor rc = new IRowCursor()
	    {
	    	public ItemDescriptor[] fetchRow(int rowIndex)
	        {
	    	    return auditReportSummaryProductPanelBean.getTableRowAt(rowIndex);	
	        }
	    	public int getRowCount()
	        {
	            return auditReportSummaryProductPanelBean.getTableRowCount();
	        }
	    };
	    ResultSet summaryBean = new ResultSet(rc);
	    HashMap<String, Object> beans = new HashMap<String, Object>();
	    beans.put("summaryBean", summaryBean); //$NON-NLS-1$
	    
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
		params.put(PARAM_KEY_PVU_TABLE_VER, auditReportSummaryPanelBean.getPVUTableVersion());  
		params.put(PARAM_KEY_SOFT_CAT_VER, auditReportSummaryPanelBean.getSoftwareCatalogVersion());  
		params.put(PARAM_KEY_STATUS, auditReportSummaryPanelBean.getStatusReport()); 
		String sDescription =  auditReportSummaryPanelBean.getReportDescription();
		if(sDescription == null) {
			sDescription = ""; //$NON-NLS-1$
		}
		params.put(PARAM_KEY_COMMENTS,sDescription);
        params.put(PARAM_KEY_DISCOVERED_SYSTEMS,auditReportSummaryPanelBean.getTotalNumOfSystems());
        params.put(PARAM_KEY_EXCLUDED_DISCOVERED,auditReportSummaryPanelBean.getNumOfExcludedDiscoveredSystems());        

		// Always present, so the report can show this parameter unconditionally. It is empty when
		// no warning applies.
		params.put(PARAM_REPORT_VERSION_7_1_WARNING, paramReportVersionWarning);
		
		return params;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getRolesAllowed()
	 */
	public String[] getRolesAllowed() {
		return new String[] {"all_authenticated_lmt_users"}; //$NON-NLS-1$
	}
}
