/*
 * Supplies the data for the software catalog versions report. fetchData must run first: it creates
 * and loads a CatalogVersionPanelBean for the given locale, applies sort and filter criteria taken
 * from the request parameters, checks the filtered row count against the PDF row limit, and stores
 * the required agentsWithOldCatalog parameter. getBeans and getParameters then read from that
 * stored bean and fields; called before fetchData, cvReportBean is still null. getBeans exposes
 * the bean's rows through a row cursor, and getParameters passes the current catalog version, the
 * agents string and the filter criteria.
 */
package com.ibm.license.mgmt.ui.swcatalog.version;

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
 * implementation of IReportDataProvider for catalog version panel
 */
public class CatalogVersionReportDataProvider implements IReportDataProvider {

	//					-----------     Copyrights     -----------				//
	/**	 Copyright string   */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	
	//					-----------     Constants     -----------				//
	
	/**
	 * name of parameter containing data about agents with old catalogs
	 */
	private static final String PARAM_KEY_AGENTS_WITH_OLD_CATALOG = "paramAgentsWithOldCatalog";
	
	/**
	 * name of parameter containing data about catalog version
	 */
	private static final String PARAM_KEY_CATALOG_VERSION = "paramCatalogVersion";
	
	
	//					-----------     Tracing and Messaging     -----------				//
	
	/**
	 * variable for tracing purpose
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			CatalogVersionReportDataProvider.class);
	
	/**
	 * message logger
	 */
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(CatalogVersionReportDataProvider.class);

	
	//					-----------     Fields     -----------				//
	
	/**
	 * panel bean associated with catalog version panel
	 */
	private CatalogVersionPanelBean cvReportBean;
	
	/**
	 * string describing agents with old catalogs
	 */
	private String agentsWithOldCatalog;
	
	/**
	 * locale
	 */
	private Locale locale;
	

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map,
	 *      java.util.Locale)
	 */
	public void fetchData(Map requestParameters, Locale locale) throws ReportException {
		tracer.entry("fetchData");
		
		// Kept so that getBeans can build the filter description in the same locale as the report
		// data.
		this.locale = locale;
		cvReportBean = new CatalogVersionPanelBean( locale );
		
		ColumnFilterDescriptor[] filters = null;

        try {
            // A RuntimeException from load is replaced by a ReportException with a fixed message
            // code, and the original exception is not attached to it.
            cvReportBean.load();
        }
        catch (RuntimeException e) {
        	throw new ReportException("CODUI7005E", null);
        }
		
        /* retrieve filters */
        try {
			// A failure here is only traced and logged, so filters stays null and null is what the
			// bean receives as its filter criteria.
			filters = ReportSupport.extractTableFilterCriteria(
					"catalogVersion", requestParameters, "SoftwareCatalogVersionsReport");
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}

		/* retrieve sorts */
        ColumnSortDescriptor[] sort = null;
		try {
			// As with the filters, a failed extraction leaves sort as null and the report still
			// goes on.
			sort = ReportSupport.extractTableSortCriteria("catalogVersion",
					requestParameters, "SoftwareCatalogVersionsReport");
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}

		// Sort and filter criteria are set before the row count is read, so the limit check below
		// counts only the rows that pass the filters.
		cvReportBean.setTableCatalogSummarySortCriteria(sort);
		cvReportBean.setTableCatalogSummaryFilterCriteria(filters);

        /* 
		 * verify if row number does not exceed the limit
		 */		
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// For example, with a limit of 1000, a filtered count of 1001 stops the report with a
		// warning that carries 1000, while exactly 1000 rows pass.
		if (cvReportBean.getTableCatalogSummaryFilteredRowCount() > limitNumberPdfRows) {
			tracer.jlog("fetchData",
					"Generating report SoftwareCatalogVersionsReport is failed." +
					" Maximum number of rows ("	+ limitNumberPdfRows + 
					") to create pdf was exceeded." );
			
			throw new ReportException("CODUI4011W", 
					new Object[] {new Integer(limitNumberPdfRows)});
		}

        
        // Asks for every row from index 0 up to Integer.MAX_VALUE; the count was already checked
        // against the PDF limit, so this range is bounded by that check.
        cvReportBean.setTableCatalogSummaryRowsToBeRetrieved(0, Integer.MAX_VALUE);
        
        // Messages that the bean queued while loading or retrieving rows are raised here as a
        // ReportException.
        ReportSupport.rethrowBeanException(cvReportBean.getMessageQueue());
        
        agentsWithOldCatalog = (String) requestParameters.get( "agentsWithOldCatalog");
        // Both a missing and an empty parameter are rejected; the check runs after the bean has
        // been loaded and filtered, so that work is done even when the request lacks this value.
        if (agentsWithOldCatalog == null || agentsWithOldCatalog.equals("")) {
			throw new ReportException("CODIF8001E", null);
        }

		tracer.exit("fetchData");
	}

	
	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
	 */
	public Map getBeans() {
		tracer.entry("getBeans");
		// The cursor keeps no copy of the data: each fetchRow and getRowCount call reads the
		// bean's filtered table at that moment.
		IRowCursor rc = new IRowCursor() {
            
           
            /** Implementation of fetch Row */
			public ItemDescriptor[] fetchRow(int rowIndex) {
                return cvReportBean.getTableCatalogSummaryRowAt( rowIndex );
            }

            /** Implementation of getRowCount */
            public int getRowCount() {
                return cvReportBean.getTableCatalogSummaryFilteredRowCount();
            }
        };

		ResultSet rs = new ResultSet( rc );
        HashMap beans = new HashMap();
		beans.put("catalogVersion", rs);
		
		String[][] filterTable = null;
		
		// The filter description pairs the bean's column structure with its active filter
		// criteria; if building it fails, the error is logged and the map holds only the
		// catalogVersion entry.
		ColumnDescriptor[] ds = cvReportBean.getTableCatalogSummaryRowStructure();
		ColumnFilterDescriptor[] fs = cvReportBean.getTableCatalogSummaryFilterCriteria();
		try {
			filterTable = ReportSupport.extractFilterExpression(
					"agents", ds, fs, locale);
			beans.put("filters", filterTable);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}
		
		tracer.exit("getBeans");
		return beans;
	}

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getParameters()
	 */
	public Map getParameters() {
		tracer.entry("getParameters");
		HashMap params = new HashMap();
		
		// Both values come from state set by fetchData, and the filter criteria are passed on as
		// the descriptor array itself, not as text.
		params.put(PARAM_KEY_AGENTS_WITH_OLD_CATALOG, agentsWithOldCatalog);
		params.put(PARAM_KEY_CATALOG_VERSION, cvReportBean.getCurrentCatalogVersion() );
		params.put("paramFilterCriteria", 
				cvReportBean.getTableCatalogSummaryFilterCriteria());

		tracer.exit("getParameters");
		return params;
	}

    /**
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getRolesAllowed()
     */
    public String [] getRolesAllowed(){
		tracer.entry("getRolesAllowed");
		
		tracer.exit("getRolesAllowed");
		// A new array is returned on each call, so a caller changing it does not affect later
		// calls.
		return new String [] {"softwareassetmanager", "inventoryadministrator"};
	}

}
