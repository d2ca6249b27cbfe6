/*
 * Exports unrecognized software as a five-column CSV table: vendor, name, version, number of
 * instances and relevance. initialize gives the base report a column mapping and a status mapping
 * tied to the relevant-software column, then loads the bundle, the inventory service and a locale
 * number formatter. setParams only delegates to the base class. loadCommonData has nothing to
 * prepare, and loadTableData fetches the customer's entries under the current filters.
 * getItemsToDisplay produces one row per bean in header order. The CLI parameter mapping is empty,
 * so command-line arguments are not translated into any web parameter.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftwareElement;
import com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftwarePanelBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Unrecognized software CSV report. 
 */
public class UnrecognizedSoftwareCsvReport extends AbstractLargeCsvReport<UnrecognizedSoftwareBean, UnrecognizedProductFilters>
		implements UnrecognizedSoftwareElement {

	/** Copyright notice */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. " //$NON-NLS-1$
	+ "All rights reserved."; //$NON-NLS-1$

	/** Trace */
	private static TraceHandler.TraceFeeder trace = 
		new TraceHandler.TraceFeeder(UnrecognizedSoftwareCsvReport.class);

	/** Bundle */
	private ResourceBundle bundle;

	/** Columns number */
	private int columnNumber;
	
	/** Software Inventory Service */
	private ISoftwareInventoryService softwareInventoryService;

	/** Number formatter */
	private NumberFormat numberFormat;

	/** {@inheritDoc} */
	@Override
	public void initialize(final long customerId, final Locale locale) {
		trace.entry("initialize");
		// The status mapping is built from the UnrecognizedSoftware bundle and attached to
		// "ColumnRelevantSoftware", so the base class can translate that column's localized
		// values.
		super.initialize(customerId, locale, "unrecSw", 
				"UnmatchedRegistryEntriesReport", 
				new UnrecognizedProductFilters(), 
				UnrecognizedSoftwarePanelBean.getColumnMapping(), 
				UnrecognizedSoftwarePanelBean.getStatusMapping(ResourceBundle.
						getBundle(
								"com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftware", 
								locale)), "ColumnRelevantSoftware");

		bundle = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftware", 
				locale);
		// Five matches the entries written by getColumnNames and getItemsToDisplay; both arrays
		// are sized from this value.
		columnNumber = 5;
		softwareInventoryService = ServiceFactory.getSoftwareInventoryService();
		numberFormat = NumberFormat.getNumberInstance(locale);
		trace.exit("initialize");
	}

	/** {@inheritDoc} */
	@Override
	public void setParams(final Map<String, String> params, 
			final boolean setSortFilterCriteria) 
		throws ServiceException {
		trace.entry("setParams");
		
		// No report-specific parameters exist, so only the base class's sort and filter handling
		// applies.
		super.setParams(params, setSortFilterCriteria);
		
		trace.exit("setParams");
	}

	/** {@inheritDoc} */
	@Override
	public void loadCommonData() throws ServiceException {
		// Every column comes from the per-row beans, so no shared data is loaded here.
		trace.entry("loadCommonData");
		trace.exit("loadCommonData");
	}
	
	/** {@inheritDoc} */
	@Override
	public UnrecognizedSoftwareBean[] loadTableData() throws ServiceException {
		trace.entry("loadTableData");
		UnrecognizedSoftwareBean[] beans;
		try {
			// customerId and currentFilters are held by the base class; any ServiceException is
			// traced and rethrown unchanged.
			beans = softwareInventoryService.getUnrecognizedSoftware(
					customerId, currentFilters);
		} catch (ServiceException e) {
			trace.jerror("loadTableData", e);
			throw e;
		}
		trace.exit("loadTableData");
		return beans;
	}

	/** {@inheritDoc} */
	@Override
	protected String[] getColumnNames() {
		trace.entry("getColumnNames");
		
		String[] columns = new String[columnNumber];
		int counter = 0;

		columns[counter++] = bundle.getString("ColumnVendor.TEXT");
		columns[counter++] = bundle.getString("ColumnSoftware.TEXT");
		columns[counter++] = bundle.getString("ColumnVersion.TEXT");
		columns[counter++] = bundle.getString("ColumnNumberOfInstances.TEXT");
		columns[counter++] = bundle.getString("ColumnRelevantSoftware.TEXT");

		trace.exit("getColumnNames");
		return columns;
	}

	/** {@inheritDoc} */
	@Override
	protected String[] getItemsToDisplay(final UnrecognizedSoftwareBean bean) {
		trace.entry("getItemsToDisplay");
		
		String[] items = new String[columnNumber];
		int counter = 0;

		items[counter++] = bean.getVendor();
		items[counter++] = bean.getName();
		items[counter++] = bean.getVersion();
		// The instance count goes through the locale number format, so grouping and separators
		// follow the report locale.
		items[counter++] = numberFormat.format(bean.getNumberOfInstances());
		// A hidden entry shows the SwHidden.No text and any other entry shows the SwImportant.Yes
		// text, which gives the relevant-software column two possible values.
		items[counter++] = bean.isHidden() ? 
					bundle.getString("SwHidden.No.TEXT") :
						 bundle.getString("SwImportant.Yes.TEXT");

		trace.exit("getItemsToDisplay");
		return items;
	}

	/** {@inheritDoc} */
	@Override
	protected Map<String, String> getCliToWebParamsMapping() {
		trace.entry("getCliToWebParamsMapping");
		// The map is returned empty, so no CLI argument name is translated into a web parameter
		// for this report.
		Map<String, String> map = new HashMap<String, String>();
				
		trace.exit("getCliToWebParamsMapping");
		return map;
	}

}
