package com.ibm.license.mgmt.ui.csv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class should be extended in case of small tables. The filtering and
 * sorting are done in-memory.
 */
public abstract class AbstractSmallCsvReport<E> extends AbstractCsvReport<E, Object> {

	/**
	 * Rows are built fully in memory, then filtered and sorted, so all rows are loaded at once.
	 */
	static final String COPYRIGHT = "(C) Copyright Acme Labs 2001,2012. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			AbstractSmallCsvReport.class);

	private ColumnFilterDescriptor[] filters;

	private ColumnSortDescriptor[] sorts;

	private boolean doFilterSort;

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
	 * @param doFilterSort
	 *            should set filters/sorts
	 */
	protected void initialize(long customerId, Locale locale, String table,
			String reportName, boolean doFilterSort) {
		super.initialize(customerId, locale, table, reportName);
		// When false, filter and sort are skipped even if setParams stored criteria.
		this.doFilterSort = doFilterSort;
	}

	@Override
	public void setParams(Map<String, String> params,
			boolean setSortFilterCriteria) throws ServiceException {
		trace.entry("setParams");
		if (setSortFilterCriteria) {
			/*
			 * Set filters and sorts - do server side.
			 */
			try {
				filters = ReportSupport.extractTableFilterCriteria(table,
						params, reportName);
				sorts = ReportSupport.extractTableSortCriteria(table, params,
						reportName);
			} catch (ReportException re) {
				trace.jerror("setParams", re);
				throw new ServiceException(re.getErrorCode(),
						re.getTextParameters());
			}
		}
		trace.exit("setParams");
	}

	@Override
	protected void loadAndPrintTableData() throws ServiceException, IOException {
		beans = loadTableData();
		List<CsvItemDescriptor[]> items = new ArrayList<CsvItemDescriptor[]>();
		for (E bean : beans) {
			items.add(getItemsToDisplay(bean));
		}
		if (doFilterSort) {
			// Filtering first means only the kept rows are sorted.
			items = filter(items);
			items = sort(items);
		}

		Iterator<CsvItemDescriptor[]> it = items.iterator();
		while (it.hasNext()) {
			printRow(it.next());
		}
	}

	/**
	 * Returns the columns to display in this row of the table.
	 * For each column a CsvItemDescriptor instance is in array.
	 *
	 * @param bean
	 *            the bean related to the row data
	 * @return CsvItemDescriptor[]
	 */
	protected abstract CsvItemDescriptor[] getItemsToDisplay(E bean);

	/**
	 * Sorts the rows according to the sort descriptors
	 *
	 * @param items
	 *            List
	 */
	private List<CsvItemDescriptor[]> sort(List<CsvItemDescriptor[]> items) {

		if (sorts != null && sorts.length > 0) {
			Comparator<CsvItemDescriptor[]> c = new Comparator<CsvItemDescriptor[]>() {
				@Override
				public int compare(final CsvItemDescriptor[] row1,
						final CsvItemDescriptor[] row2) {
					int test = 0;
					// Descriptors apply in order; a later one only breaks ties left by earlier
					// ones. A descending descriptor flips the sign.
					for (int sortIndex = 0; sortIndex < sorts.length
							&& test == 0; sortIndex++) {
						int columnIndex = getFilteredColumnIndex(sorts[sortIndex].getColumnName());
						test = row1[columnIndex].compareTo(row2[columnIndex]);
						if (!sorts[sortIndex].isAscending()) {
							// reverse sort
							test *= -1;
						}
					}
					return test;
				}
			};

			// Collections.sort is stable, so rows equal under every descriptor keep their load
			// order.
			Collections.sort(items, c);
		}

		return items;
	}

	/**
	 * Filters out the rows by applying filters descriptors
	 *
	 * @param items
	 *            List
	 */
	private List<CsvItemDescriptor[]> filter(List<CsvItemDescriptor[]> items) {

		List<CsvItemDescriptor[]> filteredRows = new ArrayList<CsvItemDescriptor[]>();
		// Without filters, the list is returned unchanged.
		if (null == this.filters || null == items) {
			return items; // go out
		}

		int columnIndex = -1;

		// A row is dropped if it fails any filter, so filters combine as AND. Each pass removes
		// rejected rows from items, and the contains check keeps filteredRows free of duplicates.
		for (ColumnFilterDescriptor filterDescriptor : this.filters) {
			trace.jtrace("filter", "filtering by "
					+ filterDescriptor.getColumnName() + " column");
			columnIndex = getFilteredColumnIndex(filterDescriptor.getColumnName());
			for (CsvItemDescriptor[] item : items) {
				//filtered out the item
				Object matchObject = item[columnIndex].getValue();
				if(!filterDescriptor.matches(matchObject) && !filteredRows.contains(item)){
					filteredRows.add(item);
				}
				trace.jtrace("filter", "filter: "
						+ filterDescriptor.getColumnName() + " filtered "
						+ filteredRows.size() + " items from table");
			}
			items.removeAll(filteredRows);
		}
		return items;
	}

	/**
	 * Returns column index for filter column name.
	 * @param columnName
	 * @return column index
	 */
	protected abstract int getFilteredColumnIndex(String columnName);

}
