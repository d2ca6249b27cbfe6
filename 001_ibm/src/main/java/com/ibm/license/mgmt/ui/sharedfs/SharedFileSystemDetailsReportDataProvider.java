package com.ibm.license.mgmt.ui.sharedfs;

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
 * Data provider for a report about shared file system details. This report
 * displays details for a single shared file system.
 */
public class SharedFileSystemDetailsReportDataProvider implements
		IReportDataProvider {

	/**
	 * Copyright information.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Bean responsible for serving data that support the report
	 */
	private SharedFileSystemDetailsBean  reportBean;

	/**
	 * Name connected with a report parameter that data provider will pass to
	 * the engine. Passed parameter is the host name.
	 */
	private String PARAM_HOSTNAME = "paramHostName";

	/**
	 * Name connected with a report parameter that data provider will pass to
	 * the engine. Passed parameter is the name of shared file system.
	 */
	private String PARAM_SHARED_FILESYSTEM = "paramSharedFs";

	/**
	 * Name connected with a report parameter that data provider will pass to
	 * the engine. Passed parameter is the status of shared file system.
	 */
	private String PARAM_STATUS = "paramStatus";

	/**
	 * Name connected with a report parameter that data provider will pass to
	 * the engine. Passed parameter is the image connected with shared
	 * file system's status.
	 */
	private String PARAM_IMAGE = "paramImage";

	/**
	 * Locale to use.
	 */
	private Locale locale;

	/**
	 * tracing
	 */
	private static TraceHandler.TraceFeeder tracer = 
		new TraceHandler.TraceFeeder(SharedFileSystemDetailsReportDataProvider.class);

	/**
	 * Message feeder
	 */
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(
			SharedFileSystemDetailsReportDataProvider.class);	

	/**
	 * Fetches report data. Data is stored in a <code>SharedFileSystemDetailsBean</code>. 
	 * 
	 * @param requestParameters parameters contained in report URL; these will
	 *            include user interface artifact UIDs as well as report 
	 *            invocation parameters (identified by 'param' prefix)
	 * @param locale locale to use for report data
	 * @throws ReportException if the shared file system id is missing or
	 * 			invalid, if the scanning agents table has too many rows to be
	 * 			included into PDF report, or if the bean reported an error.
	 */
	public void fetchData ( Map<String, String> requestParameters, Locale locale ) 
		throws ReportException {

		tracer.entry("fetchData");

		// The locale is kept for getBeans, which builds the filter expression text from it.
		this.locale = locale; 

		try {
			// get the shrdfsid parameter
			String sharedFileSystemId = requestParameters.get("shrdfsid");

			// if there is no shrdfsid parameter in panel request, then beans cannot
			// be created to retrieve info about specific shared file system
			if (sharedFileSystemId == null || sharedFileSystemId.equals("")) {
				// A null or empty id is rejected before any bean is created.
				throw new ReportException("CODIF8001E", null); 
			}
			
			// A non-numeric id throws NumberFormatException, which the outer catch maps to
			// CODUI7005E.
			Long id = new Long(sharedFileSystemId);
			reportBean = new SharedFileSystemDetailsBean(locale,id);

			// load information about report
			reportBean.load();

			// verify table filtering and apply them
			ColumnFilterDescriptor[] filters = null;
			// A bad filter is logged and ignored; filters then stays null and is still passed to
			// the bean.
			try {
				filters = ReportSupport.extractTableFilterCriteria("fsDetails",
						requestParameters,
						"SharedFileSystemDetailsReport");
			} catch (ReportException re) {
				tracer.jerror("fetchData", re);
				feeder.log(re);
			}

			// verify table sorting and apply them
			ColumnSortDescriptor[] sort = null;
			// A bad sort is handled the same way as a bad filter.
			try {
				sort = ReportSupport.extractTableSortCriteria("fsDetails",
						requestParameters,
						"SharedFileSystemDetailsReport");
			} catch (ReportException re) {
				tracer.jerror("fetchData", re);
				feeder.log(re);
			}

			// The criteria are set before the filtered row count is read, so the PDF limit is
			// checked against the rows the report will actually print.
			reportBean.setScanningAgentsTableSortCriteria(sort);
			reportBean.setScanningAgentsTableFilterCriteria(filters);

			// get maximum number of rows in a PDF report.
			int limitNumberPdfRows = ReportSupport.getMaxPdfRows();

			// If number of filtered rows in a table exceeds the PDF report
			// limit, then PDF report generation will be stopped and
			// appropriate message will appear on screen.
			if (reportBean.getScanningAgentsTableFilteredRowCount() > limitNumberPdfRows) {
				// The check is strict. With a limit of 1000, 1000 filtered rows are allowed and
				// 1001 stop the report with CODUI4011W.
				tracer.jlog("fetchData", "Generating report " +
						"SharedFileSystemDetailsReport is failed. Maximum number of" +
						" rows (" + limitNumberPdfRows + ") to create pdf was exceeded.");
				throw new ReportException("CODUI4011W",
						new Object[] { limitNumberPdfRows }
				);
			}
			// All rows are fetched starting at index 0; the count is unbounded because the row
			// limit was already checked above.
			reportBean.setScanningAgentsTableRowsToBeRetrieved(0,
					Integer.MAX_VALUE);     		
		} 
		catch (NumberFormatException e) {
			// Only NumberFormatException is converted here; a ReportException thrown above passes
			// through unchanged.
			throw new ReportException("CODUI7005E", null);
		}

		// the bean has associated a queue of messages, some could be errors
		ReportSupport.rethrowBeanException
			( reportBean.getMessageQueue() );

		tracer.exit("fetchData");

	}    


	/**
	 * Fetches data beans and returns them in a map. Keys in the map are JRXML 
	 * identifiers of the data beans. Data beans are stored in the map under the 
	 * following key:
	 * fsDetails - the sequence of data rows from scanning agents table
	 * filters - String array representing table filter expressions.
	 * 
	 * @return data beans
	 */
	public Map<?,?> getBeans () {
		tracer.entry("getBeans");

		// The cursor reads the bean only when rows are requested, so fetchData must have run first
		// or reportBean is null.
		IRowCursor rc = new IRowCursor() {
			public ItemDescriptor[] fetchRow(int rowIndex) {
				return reportBean.getScanningAgentsTableRowAt(rowIndex);
			}
			public int getRowCount() {
				return reportBean.getScanningAgentsTableFilteredRowCount();
			}
		};

		ResultSet rs = new ResultSet(rc);

		HashMap<String, Object> beans = new HashMap<String, Object>();
		beans.put("fsDetails", rs);

		// Prepare filter expression
		String[][] filterTable = (String[][]) null;
		ColumnDescriptor[] ds = reportBean.getScanningAgentsTableRowStructure();
		ColumnFilterDescriptor[] fs = reportBean
			.getScanningAgentsTableFilterCriteria();
		// If building the filter expression fails, the error is logged and the "filters" key is
		// left out of the map.
		try {
			filterTable = ReportSupport.extractFilterExpression("fsDetails", ds, fs,
					locale);
			beans.put("filters", filterTable);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}

		tracer.exit("getBeans");

		return beans;

	}


	/**
	 * Fetches report parameters and returns them in a map. Five parameters
	 * are returned by this simple data provider: <br>
	 * paramHostName - holds the host name <br>
	 * paramSharedFs - holds the shared file system <br>
	 * paramStatus - holds the shared file system's status <br>
	 * paramImage - holds the image associated with shared file system's status<br>
	 * paramFilterCriteria - holds filter criteria, always empty<br>
	 * Keys in the map are JRXML parameter names, and the values in the
	 * map are of the type used for parameters.
	 * 
	 * @return report parameters
	 */
	public Map<?,?> getParameters () {

		HashMap<String, Object> params = new HashMap<String, Object>();

		// These values come from the bean loaded in fetchData, so this method needs fetchData to
		// have succeeded first.
		params.put(PARAM_HOSTNAME, reportBean.getHostName());
		params.put(PARAM_SHARED_FILESYSTEM, reportBean.getSharedFileSystem());
		params.put(PARAM_STATUS, reportBean.getStatus());
		params.put(PARAM_IMAGE, reportBean.getStatusImage());

		// empty filter criteria parameter
		params.put ( "paramFilterCriteria", "" );

		return params;

	}

	/**
	 * Roles allowed for this report
	 * 
	 * @return always array including inventoryadministrator
	 */
	public String[] getRolesAllowed() {
		// Only this single role may run the report.
		return new String[] { "inventoryadministrator" };
	}

}
