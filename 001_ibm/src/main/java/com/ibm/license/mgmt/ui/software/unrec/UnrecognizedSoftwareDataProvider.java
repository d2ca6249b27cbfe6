/*
 * Builds the data behind the unmatched registry entries report. fetchData reads the table's filter
 * and sort criteria from the request parameters, loads a fresh panel bean and applies those
 * criteria to it. It then checks the filtered row count against the PDF row limit. getBeans reads
 * the bean and locale that fetchData stored, so fetchData must run first. getBeans exposes the
 * rows lazily through a row cursor and adds a readable filter table when one can be built.
 */
package com.ibm.license.mgmt.ui.software.unrec;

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
 * Data provider for Unrecognizable software report.
 * 
 */
public class UnrecognizedSoftwareDataProvider implements IReportDataProvider {
	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved."; //$NON-NLS-1$
	/**
	 * Passed with the table key "unrecSw" to every ReportSupport extraction call, so both values
	 * must match what the report request uses.
	 */
	private static final String REPORT_NAME = "UnmatchedRegistryEntriesReport"; //$NON-NLS-1$

	/** Tracer */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			UnrecognizedSoftwareDataProvider.class);
	private UnrecognizedSoftwarePanelBean unrecognizedSwPanelBean;
	private Locale locale;

	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(
			UnrecognizedSoftwareDataProvider.class);

	/**
	 * Failure to parse the filter or sort criteria is only traced and logged; the bean then
	 * receives null for that criterion and the report still runs.
	 */
	public void fetchData(Map<String, String> parameters, Locale locale) throws ReportException {

		tracer.entry("fetchData"); //$NON-NLS-1$

		this.locale = locale;

		ColumnFilterDescriptor[] filters = null;
		try {
			filters = ReportSupport.extractTableFilterCriteria("unrecSw", //$NON-NLS-1$
					parameters, REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re); //$NON-NLS-1$
			feeder.log(re);
		}

		ColumnSortDescriptor[] sort = null;
		try {
			sort = ReportSupport.extractTableSortCriteria("unrecSw", parameters, //$NON-NLS-1$
					REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re); //$NON-NLS-1$
			feeder.log(re);
		}

		// Each call replaces the bean, so a provider reused across requests never keeps criteria
		// or rows from an earlier fetch.
		unrecognizedSwPanelBean = new UnrecognizedSoftwarePanelBean(locale);
		unrecognizedSwPanelBean.load();
		unrecognizedSwPanelBean.setTableSortCriteria(sort);
		unrecognizedSwPanelBean.setTableFilterCriteria(filters);
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// The limit applies to the filtered count, not the total. With a limit of 5000, 5001
		// filtered rows throws CODUI4011W with 5000 as its parameter, while exactly 5000 rows
		// passes.
		if (unrecognizedSwPanelBean.getTableFilteredRowCount()  > limitNumberPdfRows) {
			tracer.jlog("fetchData", "Generating report " + REPORT_NAME + " is failed. Maximum number of rows (" + limitNumberPdfRows +") to create pdf was exceeded.");
			throw new ReportException("CODUI4011W", new Object[] { limitNumberPdfRows }); //$NON-NLS-1$
		}
		// Requests rows from index 0 through the unfiltered row count, so every row that survives
		// the filter can be fetched.
		unrecognizedSwPanelBean.setTableRowsToBeRetrieved(0, unrecognizedSwPanelBean.getTableRowCount());


		// Errors that the bean queued during load or criteria handling surface here as a
		// ReportException, after all setup has run.
		ReportSupport.rethrowBeanException(unrecognizedSwPanelBean.getMessageQueue());

		tracer.exit("fetchData"); //$NON-NLS-1$
	}

	public Map<String, Object> getBeans() {
		tracer.entry("getBeans"); //$NON-NLS-1$
		
		// The cursor reads the bean on demand, so rows are fetched only when the report consumer
		// asks for them. The row count it reports is the filtered count.
		IRowCursor rc = new IRowCursor() {
			public ItemDescriptor[] fetchRow(int rowIndex) {
				return unrecognizedSwPanelBean.getTableRowAt(rowIndex);
			}

			public int getRowCount() {
				return unrecognizedSwPanelBean.getTableFilteredRowCount();
			}
		};

		ResultSet unrecSw = new ResultSet(rc);

		HashMap<String, Object> beans = new HashMap<String, Object>();
		beans.put("unrecSw", unrecSw); //$NON-NLS-1$

		String[][] filterTable = null;

		ColumnDescriptor[] ds = unrecognizedSwPanelBean.getTableRowStructure();
		ColumnFilterDescriptor[] fs = unrecognizedSwPanelBean
				.getTableFilterCriteria();
		// If building the filter expression fails, the "filters" key is left out and the map holds
		// only "unrecSw".
		try {
			filterTable = ReportSupport.extractFilterExpression("unrecSw", //$NON-NLS-1$
					ds, fs, locale);
			beans.put("filters", filterTable); //$NON-NLS-1$
		} catch (ReportException re) {
			tracer.jerror("getBeans", re); //$NON-NLS-1$
			feeder.log(re);
		}

		tracer.exit("getBeans"); //$NON-NLS-1$
		return beans;
	}

	public Map<String, Object> getParameters() {
		Map<String, Object> params = new HashMap<String, Object>();

		tracer.exit("getParameters"); //$NON-NLS-1$
		tracer.exit("getParameters"); //$NON-NLS-1$
		return params;
	}

	/**
	 * Any authenticated user of this role may run the report.
	 */
	public String[] getRolesAllowed() {
		return new String[] { "all_authenticated_lmt_users" }; //$NON-NLS-1$
	}

}
