/*
 * Produces a CSV report of software components for one customer, with one row per component and
 * its number of instances. initialize loads the bundle, a locale-aware number format and the
 * inventory service, and fixes the column count. loadTableData fetches the rows under the
 * inherited current filters. getColumnNames and getItemsToDisplay emit an optional vendor column
 * first when isHSId() is true, then the component name and the count, keeping headers and cells
 * aligned.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryComponentCountFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.software.component.ComponentPanelBean;
import com.ibm.license.mgmt.ui.software.component.ComponentPanelElement;

import java.util.Locale;
import java.util.ResourceBundle;

public class ComponentsCsvReport extends AbstractLargeCsvReport<SoftwareInventoryComponentBean, SoftwareInventoryComponentCountFilters>
							    implements ComponentPanelElement { 

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ComponentsCsvReport.class);
	
	private ResourceBundle bundle;
	/**
	 * A locale-aware formatter, so a count of 1234 is written as "1,234" for an English locale and
	 * as "1.234" for a German one.
	 */
	private NumberFormat numberFormat;
	private ISoftwareInventoryService service;
	private int columnNumber;
	
	@Override
	public void initialize(long customerId, Locale locale) {
		trace.entry("initialize"); //$NON-NLS-1$
		super.initialize(customerId, locale, "components", "SoftwareComponentsReport", new SoftwareInventoryComponentCountFilters(), ComponentPanelBean.getColumnMapping()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.software.component.ComponentPanel", locale); //$NON-NLS-1$
		numberFormat = NumberFormat.getNumberInstance(locale);
		service = ServiceFactory.getSoftwareInventoryService();
		// Three columns when the vendor column is shown, otherwise two. This must match the number
		// of assignments in both builder methods.
		columnNumber = isHSId() ? 3 : 2;
		trace.exit("initialize"); //$NON-NLS-1$
	}
	
	/**
	 * @return the headers for the report columns
	 */

	protected String[] getColumnNames() {
		trace.entry("getColumnNames"); //$NON-NLS-1$
		int i = 0;
		String[] columns = new String[columnNumber];
		if (isHSId())
			columns[i++] = bundle.getString("ColumnVendor.TEXT"); //$NON-NLS-1$
		columns[i++] = bundle.getString("ColumnSoftware.TEXT"); //$NON-NLS-1$
		columns[i++] = bundle.getString("ColumnNumberOfInstances.TEXT"); //$NON-NLS-1$
		trace.exit("getColumnNames"); //$NON-NLS-1$
		return columns;	
	}

	@Override
	protected String[] getItemsToDisplay(SoftwareInventoryComponentBean itemToDisplay) {
		trace.entry("getItemsToDisplay"); //$NON-NLS-1$
		String[] items = new String[columnNumber];
		int i = 0;
		if (isHSId())
			items[i++] = itemToDisplay.getVendor();
		items[i++] = itemToDisplay.getFullComponentName();
		// The instance count is formatted through the report locale rather than with
		// String.valueOf, so separators follow the locale.
		items[i++] = numberFormat.format(itemToDisplay.getNumberOfInstances());
		trace.exit("getItemsToDisplay"); //$NON-NLS-1$
		return items;	
	}

	@Override
	protected void loadCommonData() throws ServiceException {
		// The rows need nothing beyond what the service returns, so there is no shared data to
		// load.
		trace.entry("loadCommonData"); //$NON-NLS-1$
		//Nothing to load
		trace.exit("loadCommonData"); //$NON-NLS-1$
	}

	@Override
	protected SoftwareInventoryComponentBean[] loadTableData() throws ServiceException {
		trace.entry("loadTableData"); //$NON-NLS-1$
		SoftwareInventoryComponentBean[] beans;
		try {
			// Every row comes from this one call, filtered only by customer id and the inherited
			// current filters.
			beans =  service.getComponentInstanceCountList(customerId, currentFilters);
		} catch (ServiceException e){
			trace.jerror("loadTableData", e); //$NON-NLS-1$
			throw e;
		}
		trace.exit("loadTableData"); //$NON-NLS-1$
		return beans;
	}

}
