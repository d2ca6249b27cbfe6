package com.ibm.license.mgmt.ui.csv;

import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class should be extended in case of big tables where it is not efficient
 * to get all the rows at one time. Instead, temporary streaming will be used.
 */
public abstract class AbstractLargeCsvReport<E, F extends FiltersContainer>
		extends AbstractCsvReport<E, Object> {

	/**
	 * E is the row bean type; F is the filter container whose selected-row window drives paging.
	 */
	static final String COPYRIGHT = "(C) Copyright Acme Labs 2001,2012. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			AbstractLargeCsvReport.class);

	/**
	 * The filters used when loading the table data.
	 */
	protected F currentFilters;

	/**
	 * Start of the next page; reset on each load so a report can be generated again.
	 */
	private int startRow = 0;

	/**
	 * Maximum number of rows obtained in one get operation in list performed.
	 * It takes reading value from properties file.
	 */
	private int countRows;

	/**
	 * Inform if the rows will be obtained in single operation
	 * <code>false</code> or in several steps <code>true</code> (defined by
	 * countRows property).
	 */
	private boolean doStreaming;

	private HashMap<String, String> columnMapping;

	/**
	 * Status name to value mapping, passed on when filter criteria are converted.
	 */
	Map<String, HashMap<String, Integer>> mappings;

	/**
	 * Sets the basic attributes of the report.
	 * 
	 * @param customerId
	 *            customer id
	 * @param locale
	 *            user's locale
	 * @param table
	 *            table to report
	 * @param reportName
	 *            name of the report
	 */
	protected void initialize(long customerId, Locale locale, String table,
			String reportName, F currentFilters,
			HashMap<String, String> columnMapping,
			Map<String, HashMap<String, Integer>> mappings) {

		super.initialize(customerId, locale, table, reportName);

		this.columnMapping = columnMapping;
		this.mappings = mappings;
		this.currentFilters = currentFilters;

		// Sets maximum number of rows obtained in a single get operation.
		String rowCountString = SlmSystem.getInstance().getProperty(
				"csvReportRowCount");
		// A missing, non-numeric or non-positive csvReportRowCount ends up as Integer.MAX_VALUE,
		// meaning no paging. A value of 500 reads 500 rows per loadTableData call.
		countRows = Integer.MAX_VALUE; // by default - no limit
		if (rowCountString != null) {
			try {
				countRows = Integer.parseInt(rowCountString);
			} catch (NumberFormatException e) {
				trace.jerror("initialize", e);
			}
		} else {
			trace.jerror("initialize", new NullPointerException(
					"csvReportRowCount is null"));
		}

		// if countRows is not > 0, it is considered as wrong value (on the same
		// level as number format exception)
		if (countRows <= 0) {
			trace.jerror(
					"initialize",
					new NumberFormatException(
							"Property csvReportRowCount was not greater than 0 and was modified to "
									+ Integer.MAX_VALUE));
			countRows = Integer.MAX_VALUE;
		}

		// A configured value of exactly Integer.MAX_VALUE also turns paging off.
		doStreaming = countRows != Integer.MAX_VALUE;
	}

	/**
	 * Sets the basic attributes of the report.
	 * 
	 * @param customerId
	 *            customer id
	 * @param locale
	 *            user's locale
	 * @param table
	 *            table to report
	 * @param reportName
	 *            name of the report
	 */
	protected void initialize(long customerId, Locale locale, String table,
			String reportName, F currentFilters,
			HashMap<String, String> columnMapping,
			HashMap<String, Integer> statusMapping1, String status1,
			HashMap<String, Integer> statusMapping2, String status2,
			HashMap<String, Integer> statusMapping3, String status3) {

		super.initialize(customerId, locale, table, reportName);

		this.columnMapping = columnMapping;

		// Only statuses with a non-null name are registered. A name given twice keeps the later
		// mapping.
		this.mappings = new HashMap<String, HashMap<String, Integer>>();
		if (status1 != null) {
			this.mappings.put(status1, statusMapping1);
		}
		if (status2 != null) {
			this.mappings.put(status2, statusMapping2);
		}
		if (status3 != null) {
			this.mappings.put(status3, statusMapping3);
		}
		this.currentFilters = currentFilters;

		String rowCountString = SlmSystem.getInstance().getProperty(
				"csvReportRowCount");
		countRows = Integer.MAX_VALUE; // by default - no limit
		if (rowCountString != null) {
			try {
				countRows = Integer.parseInt(rowCountString);
			} catch (NumberFormatException e) {
				trace.jerror("initialize", e);
			}
		} else {
			trace.jerror("initialize", new NullPointerException(
					"csvReportRowCount is null"));
		}
		if (countRows <= 0) {
			trace.jerror(
					"initialize",
					new NumberFormatException(
							"Property csvReportRowCount was not greater than 0 and was modified to "
									+ Integer.MAX_VALUE));
			countRows = Integer.MAX_VALUE;
		}
		doStreaming = countRows != Integer.MAX_VALUE;
	}

	/**
	 * Sets the basic attributes of the report.
	 * 
	 * @param customerId
	 *            customer id
	 * @param locale
	 *            user's locale
	 * @param table
	 *            table to report
	 * @param reportName
	 *            name of the report
	 */
	protected void initialize(long customerId, Locale locale, String table,
			String reportName, F currentFilters,
			HashMap<String, String> columnMapping,
			HashMap<String, Integer> statusMapping1, String status1,
			HashMap<String, Integer> statusMapping2, String status2) {
		// Fewer statuses: the missing ones are passed as null and skipped.
		this.initialize(customerId, locale, table, reportName, currentFilters,
				columnMapping, statusMapping1, status1, statusMapping2, status2,
				null, null);
	}

	/**
	 * Sets the basic attributes of the report.
	 * 
	 * @param customerId
	 *            customer id
	 * @param locale
	 *            user's locale
	 * @param table
	 *            table to report
	 * @param reportName
	 *            name of the report
	 */
	protected void initialize(long customerId, Locale locale, String table,
			String reportName, F currentFilters,
			HashMap<String, String> columnMapping,
			HashMap<String, Integer> statusMapping1, String status1) {
		this.initialize(customerId, locale, table, reportName, currentFilters,
				columnMapping, statusMapping1, status1, null, null, null, null);
	}

	/**
	 * Sets the basic attributes of the report.
	 * 
	 * @param customerId
	 *            customer id
	 * @param locale
	 *            user's locale
	 * @param table
	 *            table to report
	 * @param reportName
	 *            name of the report
	 */
	protected void initialize(long customerId, Locale locale, String table,
			String reportName, F currentFilters,
			HashMap<String, String> columnMapping) {
		this.initialize(customerId, locale, table, reportName, currentFilters,
				columnMapping, null, null, null, null, null, null);
	}

	@Override
	public void setParams(Map<String, String> params,
			boolean setSortFilterCriteria) throws ServiceException {
		trace.entry("setParams");
		// With false, as setCliParams passes, currentFilters keep their existing sort and filter.
		if (setSortFilterCriteria) {
			/*
			 * Set filters and sorts.
			 */
			ColumnFilterDescriptor[] filters = null;
			ColumnSortDescriptor[] sort = null;
			try {
				filters = ReportSupport.extractTableFilterCriteria(table,
						params, reportName);
				sort = ReportSupport.extractTableSortCriteria(table, params,
						reportName);
			} catch (ReportException re) {
				trace.jerror("setParams", re);
				// Error code and text parameters of the ReportException are kept.
				throw new ServiceException(re.getErrorCode(),
						re.getTextParameters());
			}
			// Criteria are written into currentFilters using columnMapping and, for filters, the
			// status mappings.
			TablePagingHelper
					.convertTableSortCriteria(currentFilters, sort, columnMapping);
			TablePagingHelper.convertTableFilterCriteria(currentFilters,
					filters, columnMapping, mappings);
		}
		trace.exit("setParams");
	}

	/**
	 * Returns the columns to display in this row of the table.
	 * 
	 * @param bean
	 *            the bean related to the row data
	 * @return String[] - the array of data related to the row data
	 */
	protected abstract String[] getItemsToDisplay(E bean);

	/**
	 * Loads and prints the table data, in chunks of countRows rows when
	 * streaming is enabled.
	 */
	@Override
	protected void loadAndPrintTableData() throws ServiceException, IOException {
		trace.entry("loadAndPrintTableData");

		startRow = 0;
		if (true == this.doStreaming) {

			// Pages until loadTableData returns null or empty. With countRows 500 and 1200 rows,
			// windows start at 0, 500, 1000 and 1500, and the last one is empty. loadTableData
			// must honour setSelectedRows or the loop does not end.
			do {
				this.currentFilters.setSelectedRows(startRow, countRows);
				beans = loadTableData();
				if (beans != null && beans.length > 0) {
					for (E bean : beans) {
						printRow(getItemsToDisplay(bean));
					}
				}
				startRow = startRow + countRows;
			} while (beans != null && beans.length > 0);
		} else {
			// no limit - reading all items with single operation!
			this.currentFilters.setSelectedRows(startRow, Integer.MAX_VALUE);
			beans = loadTableData();
			for (E bean : beans) {
				printRow(getItemsToDisplay(bean));
			}
		}

		trace.exit("loadAndPrintTableData");
	}
}
