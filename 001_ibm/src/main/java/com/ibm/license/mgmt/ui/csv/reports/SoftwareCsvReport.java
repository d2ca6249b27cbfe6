/*
 * Builds the product instance-count CSV, and its column set depends on isHSId(). When isHSId() is
 * true there are six columns (catalog version, manufacturer, product, instance count, usage
 * collection, multi-instance discovery); when it is false there are three (catalog version,
 * product, count). loadCommonData fetches the software catalog version once and formats it as a
 * GMT date-time, and every row repeats it in the first column. initialize must run first because
 * it sets the column count, the bundle, the number format and both services.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryProductCountFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.software.SoftwareElement;
import com.ibm.license.mgmt.ui.software.SoftwarePanelBean;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The implementation of the Software CSV Report.
 */
public class SoftwareCsvReport
		extends
		AbstractLargeCsvReport<SoftwareInventoryProductBean, SoftwareInventoryProductCountFilters>
		implements SoftwareElement {
	
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved."; //$NON-NLS-1$

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	        SoftwareCsvReport.class);
	private ResourceBundle bundle;
	private int columnNumber; 
	
	/**
	 * Instance counts are formatted per locale; for example, under a US English locale 1234
	 * becomes "1,234".
	 */
	private NumberFormat numberFormat;
	
	private ISoftwareInventoryService swInventoryService;
	/**
	 * This is used only in loadCommonData, to read the catalog version.
	 */
	private IServerService serverService;	
	
	// Additional required information which should be displayed.
	private String swCatalogVersion;
	

	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#initialize(long, Locale) */
	@Override
	public void initialize(long customerId, Locale locale) {
		trace.entry("initialize"); //$NON-NLS-1$
		// Two value mappings are passed, each paired with a column name: the usage-info mapping
		// with "ColumnUsageCollection" and the multi-instance mapping with
		// "ColumnMultipleInstanceDiscovery"; each mapping looks up the bundle on its own.
		super.initialize(customerId, locale, "products", //$NON-NLS-1$
				"ProductsReport", new SoftwareInventoryProductCountFilters(), //$NON-NLS-1$
				SoftwarePanelBean.getColumnMapping(), 
				SoftwarePanelBean.getUsageInfoMapping(
						ResourceBundle.getBundle("com.ibm.license.mgmt.ui.software.Software", locale)),  //$NON-NLS-1$
				"ColumnUsageCollection", //$NON-NLS-1$
				SoftwarePanelBean.getMultiInstanceMapping(
						ResourceBundle.getBundle("com.ibm.license.mgmt.ui.software.Software", locale)),  //$NON-NLS-1$
				"ColumnMultipleInstanceDiscovery"); //$NON-NLS-1$
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.software.Software", locale); //$NON-NLS-1$
		numberFormat = NumberFormat.getNumberInstance(locale);
		swInventoryService = ServiceFactory.getSoftwareInventoryService();
		serverService = ServiceFactory.getServerService();
		// This must match the assignments below. With isHSId() true there are one, one, two and
		// two assignments across the blocks, giving 6; with it false only catalog version, product
		// and count are filled, giving 3.
		columnNumber = isHSId() ? 6 : 3;
		trace.exit("initialize"); //$NON-NLS-1$
	}
	
	/** @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#getColumnNames() */
	@Override
	protected String[] getColumnNames() {
		trace.entry("getColumnNames"); //$NON-NLS-1$
		String[] columns = new String[columnNumber];
		int counter = 0;
		// The catalog version header always comes first; the optional headers are inserted at the
		// same positions as the optional cells in getItemsToDisplay.
		columns[counter++] = bundle.getString("PanelSoftwareInventory.ColumnSwCatalogVersion.TEXT"); //$NON-NLS-1$
		if (isHSId()) {
			columns[counter++] = bundle.getString("PanelSoftwareInventory.ColumnManufacturer.TEXT"); //$NON-NLS-1$
		}
		columns[counter++] = bundle.getString("PanelSoftwareInventory.ColumnProduct.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("PanelSoftwareInventory.ColumnNumberOfInstances.TEXT"); //$NON-NLS-1$
		if (isHSId()) {
			columns[counter++] = bundle.getString("PanelSoftwareInventory.ColumnUsageCollection.TEXT"); //$NON-NLS-1$
			columns[counter++] = bundle.getString("PanelSoftwareInventory.ColumnMultipleInstanceDiscovery.TEXT"); //$NON-NLS-1$
		}
		trace.exit("getColumnNames"); //$NON-NLS-1$
		return columns;
	}

	/** @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#getItemsToDisplay(java.lang.Object) */
	@Override
	protected String[] getItemsToDisplay(SoftwareInventoryProductBean bean) {
		String[] items = new String[columnNumber];
		int counter = 0;
		// This stays null until loadCommonData runs, and then the same text appears on every row.
		items[counter++] = swCatalogVersion;
		if (isHSId()) {
		    items[counter++] = bean.getVendor();
		}
		items[counter++] = bean.getProduct();
		// The count goes through the locale number format rather than String.valueOf, so grouping
		// separators appear in the CSV cell.
		items[counter++] = numberFormat.format(bean.getNumberOfInstances());
		if (isHSId()) {
		    // The raw usage-collection level and the multi-instance flag are turned into localized
		    // text through the bundle.
		    items[counter++] = SoftwarePanelBean.getUsageCollectionText(bean.getUsageCollectionLevel(), bundle);
		    items[counter++] = SoftwarePanelBean.getMultipleInstanceEnabledText(
		    		bean.isMultiInstanceEnabled(), bundle);
		}
		return items;
	}
	
	/** @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#loadCommonData() */
	@Override
	public void loadCommonData() throws ServiceException {
		trace.entry("loadCommonData"); //$NON-NLS-1$
		// The locale field comes from the base class, so initialize must have run before the
		// formatter is built for it.
		DateFormat dateFormatter = CsvReportHelper.getGmtDateTimeFormat(locale);
    	swCatalogVersion = dateFormatter.format(
    			serverService.getSWCatalogVersion());		
		trace.exit("loadCommonData"); //$NON-NLS-1$
	}
	
	/** @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#loadTableData() */
	@Override
	public SoftwareInventoryProductBean[] loadTableData()
			throws ServiceException {
		trace.entry("loadTableData"); //$NON-NLS-1$
		SoftwareInventoryProductBean[] beans;
		try {
			// Rows come from the instance-count list for this customer and the current filters; a
			// failure is traced and rethrown unchanged.
			beans = swInventoryService.getProductInstanceCountList(customerId, currentFilters);
		} catch (ServiceException e) {
			trace.jerror("loadTableData", e); //$NON-NLS-1$
			throw e;
		}
		trace.exit("loadTableData"); //$NON-NLS-1$
		return beans;
	}
}
