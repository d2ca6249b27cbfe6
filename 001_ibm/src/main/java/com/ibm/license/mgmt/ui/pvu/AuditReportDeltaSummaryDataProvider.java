/*
 * Supplies the data for the PVU audit report delta summary PDF from an
 * AuditReportDeltaSummaryPanelBean, and fetchData must run before the other methods. fetchData
 * parses the report id from the "rptid" request parameter, builds and loads the bean for that id
 * and locale, applies filter and sort criteria for the "deltaSummary" table, enforces the PDF row
 * limit and raises any error the bean queued. getBeans then exposes the filtered rows through an
 * on-demand ResultSet plus a filter description. getParameters copies four header labels from the
 * same bean.
 */
package com.ibm.license.mgmt.ui.pvu;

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
 * Provides PVU Audit Report Delta Summary.
 */
public class AuditReportDeltaSummaryDataProvider implements IReportDataProvider {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Passed to both criteria extraction calls and used in trace messages.
	 */
	private static final String REPORT_NAME = "AuditReportDeltaSummary";

	/* Parameter keys. */
	/** Report parameter key. */
	private static final String PARAM_KEY_SOFT_CAT_VER = "paramSoftCatVer";
	/** Report parameter key. */
	private static final String PARAM_KEY_PVU_TABLE_VER = "paramPVUTableVer";
	/** Report parameter key. */
	private static final String PARAM_KEY_COMPARED_TO = "paramComparedTo";
	/** Report parameter key. */
	private static final String PARAM_KEY_TITLE = "paramTitle";

	/**
	 * Set by fetchData; getBeans, its cursor and getParameters all dereference it, so each throws
	 * NullPointerException if fetchData has not run.
	 */
	private AuditReportDeltaSummaryPanelBean auditReportDeltaSummaryPanelBean;

	/**
	 * Saved in fetchData for the locale-specific filter description built in getBeans.
	 */
	private Locale locale;
	
	/** Message feeder for exception catching. */
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(
			AuditReportDeltaSummaryDataProvider.class);

	/** Tracer. */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			AuditReportDeltaSummaryDataProvider.class);

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map,
	 *      java.util.Locale)
	 */
	@Override
	public void fetchData(final Map<String, String> requestParameters, final Locale locale)
			throws ReportException {
		tracer.entry("fetchData");

		this.locale = locale;

		// A missing "rptid" yields null, which Integer.parseInt rejects with NumberFormatException
		// just like non-numeric text.
		final String strReportId = requestParameters
				.get("rptid");

		long reportId = 0;

		try {
			// Parsed as an int and then widened to long, so an id above Integer.MAX_VALUE, such as
			// 3000000000, fails parsing and aborts the report.
			reportId = Integer.parseInt(strReportId);
		} catch (final NumberFormatException nfe) {
			tracer.jlog("fetchData", "Parsing report data provider parameters "
					+ "failed for report " + REPORT_NAME);
			tracer.jerror("fetchData", nfe);
			// Parse failures are traced and then reported as the generic error CODUI7005E.
			throw new ReportException("CODUI7005E", null);
		}
        
		//creating the AuditReportDeltaSummary panel bean
		auditReportDeltaSummaryPanelBean = new AuditReportDeltaSummaryPanelBean(
				reportId, locale);
		//loading data
        auditReportDeltaSummaryPanelBean.load();
        
        // loading filter and sort critria
        ColumnFilterDescriptor[] filters = null;
        // Extraction failures here and for sorting are only traced and logged; the matching
        // criteria stay null and are still passed to the bean.
        try
        {
            filters = ReportSupport.extractTableFilterCriteria(
            		"deltaSummary", 
                    requestParameters, 
                    REPORT_NAME);
        }
        catch (ReportException re)
        {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }
        
        ColumnSortDescriptor[] sort = null;
        try
        {
            sort = ReportSupport.extractTableSortCriteria(
            		"deltaSummary", 
                    requestParameters,
                    REPORT_NAME);
        }
        catch (ReportException re)
        {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }
        
        // Criteria are set before the filtered row count is read, so the limit check counts only
        // filtered rows.
        auditReportDeltaSummaryPanelBean.setDeltaSummaryTableSortCriteria(sort);
        auditReportDeltaSummaryPanelBean.setDeltaSummaryTableFilterCriteria(filters);
        
        // check if PDF file does not exceed the pdf row count limitation
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// Greater than, not equal: a limit of 5000 accepts exactly 5000 rows and rejects 5001,
		// with the limit as the message argument.
		if (auditReportDeltaSummaryPanelBean.getDeltaSummaryTableFilteredRowCount() > limitNumberPdfRows) {
			tracer.jlog("fetchData", "Generating report " + REPORT_NAME
					+ " is failed. Maximum number of rows ("
					+ limitNumberPdfRows + ") to create pdf was exceeded.");
			throw new ReportException("CODUI4011W",
					new Object[] { limitNumberPdfRows });
		}

		// Checked last, after loading and criteria setup, so any error the bean queued in its
		// message queue is raised through ReportSupport before the report proceeds.
		ReportSupport.rethrowBeanException(auditReportDeltaSummaryPanelBean
				.getMessageQueue());

		tracer.exit("fetchData");

	}

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
	 */
	@Override
	public Map getBeans() {
		tracer.entry("getBeans");

		// creating delta summary table resultset 
		final IRowCursor rc = new IRowCursor() {
			// Each cursor call goes straight to the bean, so rows are read on demand rather than
			// copied into the ResultSet.
			@Override
			public ItemDescriptor[] fetchRow(final int rowIndex) {
				return auditReportDeltaSummaryPanelBean
						.getDeltaSummaryTableRowAt(rowIndex);
			}

			@Override
			public int getRowCount() {
				// The same filtered count that fetchData checked against the PDF limit.
				return auditReportDeltaSummaryPanelBean
						.getDeltaSummaryTableFilteredRowCount();
			}
		};
		
		final ResultSet deltaBean = new ResultSet(rc);
		final HashMap<String,Object> beans = new HashMap<String,Object>();
		// Rows are stored under "deltaSummary", the same table name used when extracting criteria
		// in fetchData.
		beans.put("deltaSummary", deltaBean);
		
        // creating group filters table 
        String[][] filterTable = null;
        final ColumnDescriptor[] ds = auditReportDeltaSummaryPanelBean
                .getDeltaSummaryTableRowStructure();
        final ColumnFilterDescriptor[] fs = auditReportDeltaSummaryPanelBean
                .getDeltaSummaryTableFilterCriteria();
        try
        {
            // Uses the column structure and filter criteria read back from the bean; on failure
            // the error is logged and "filters" is left out of the map.
            filterTable = ReportSupport.extractFilterExpression(
            		"deltaSummary", ds, fs, locale);
            beans.put("filters", filterTable);
        }
        catch (ReportException re)
        {
            tracer.jerror("getBeans", re);
            feeder.log(re);
        }
		
		tracer.exit("getBeans");

		return beans;
	}

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getParameters()
	 */
	@Override
	public Map getParameters() {
		final HashMap<String,Object> params = new HashMap<String,Object>();

		// Each label comes from the bean loaded by fetchData, so this method depends on fetchData
		// having run.
		params.put(PARAM_KEY_TITLE, auditReportDeltaSummaryPanelBean
				.getLabelTitle());
		params.put(PARAM_KEY_PVU_TABLE_VER, auditReportDeltaSummaryPanelBean
				.getLabelPVUTableVersion());
		params.put(PARAM_KEY_SOFT_CAT_VER, auditReportDeltaSummaryPanelBean
				.getLabelSoftwareCatalogVersion());
		params.put(PARAM_KEY_COMPARED_TO, auditReportDeltaSummaryPanelBean
				.getLabelComparedTo());
		return params;
	}

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getRolesAllowed()
	 */
	@Override
	public String[] getRolesAllowed() {
		// A new single-role array is returned on every call.
		return new String[] { "all_authenticated_lmt_users" };
	}

}
