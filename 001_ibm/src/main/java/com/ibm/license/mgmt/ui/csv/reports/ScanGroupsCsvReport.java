/*
 * Builds a CSV report with one row per scan group of the customer, taking every cell from that
 * row's own bean. initialize prepares the value mappings, bundle, formats and service.
 * loadTableData fetches the groups with the current filters, and getItemsToDisplay formats each
 * one. Hardware scan columns are added only when isHSId() returns true, and getColumnNames and
 * getItemsToDisplay must add matching columns in the same order.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.swscan.SoftwareScansElement;
import com.ibm.license.mgmt.ui.swscan.SoftwareScansPanelBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class provides data loading logic and preparing of data to display for the scan groups report
 * which lists all of the scan groups (all divisions).
 */

public class ScanGroupsCsvReport
		extends AbstractLargeCsvReport<DivisionScanBean, ScanGroupsFilters>
		implements SoftwareScansElement
{
	static final String COPYRIGHT =
    "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	                                         ScanGroupsCsvReport.class);
	
	private ResourceBundle bundle;
	private int columnNumber;
	private DateFormat dateTimeFormat;
	private NumberFormat numberFormat;
	private IDivisionService service;
	
	
	public void initialize(long customerId, Locale locale)
	{
		trace.entry("initialize");
		// Value mappings are keyed by the name of the column they apply to, one for each of the
		// four columns whose cells are translated texts, and the base class receives them as one
		// map.
		HashMap<String, HashMap<String, Integer>> mappings = 
			new HashMap<String, HashMap<String, Integer>>();
		mappings.put("ColumnDefaultGroup", SoftwareScansPanelBean.getDefaultGroupMapping(
		             ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScans", locale)));
		mappings.put("ColumnStatus", SoftwareScansPanelBean.getSwScanStatusMapping(
		             ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScans", locale)));
		mappings.put("ColumnHardwareScanStatus", SoftwareScansPanelBean.getHwScanStatusMapping(
		             ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScans", locale)));
		mappings.put("ColumnType", SoftwareScansPanelBean.getTypeGroupMapping(
				             ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScans", locale)));
		// Unlike the single-mapping form used by other reports, this call hands over the whole map
		// of per-column mappings.
		super.initialize(customerId, locale, "softwareScans",
		                 "ScanGroupsReport", new ScanGroupsFilters(),
		                 SoftwareScansPanelBean.getColumnMapping(), mappings);
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScans", locale);
		dateTimeFormat = CsvReportHelper.getTableDateTimeFormat(locale);
		numberFormat = NumberFormat.getNumberInstance(locale);
		service = ServiceFactory.getDivisionService();
		// Worked count: 6 base columns, plus hardware scan status and next hardware scan, give 8
		// when isHSId() is true.
		columnNumber = isHSId() ? 8 : 6;
		trace.exit("initialize");
	}
	
	protected String[] getColumnNames()
	{
		trace.entry("getColumnNames");
		String[] columns = new String[columnNumber];
        int counter = 0; 
        columns[counter++] = bundle.getString("ColumnScanGroup.TEXT");
        columns[counter++] = bundle.getString("ColumnType.TEXT");
        columns[counter++] = bundle.getString("ColumnDefaultGroup.TEXT");
        columns[counter++] = bundle.getString("ColumnAgentsNumber.TEXT");
        columns[counter++] = bundle.getString("ColumnStatus.TEXT");
        columns[counter++] = bundle.getString("ColumnNextSoftwareScan.TEXT");
        if (isHSId())
        {
            columns[counter++] = bundle.getString("ColumnHardwareScanStatus.TEXT");
            columns[counter++] = bundle.getString("ColumnNextHardwareScan.TEXT");
        }
        trace.exit("getColumnNames");
        return columns;
	}
	
	protected String[] getItemsToDisplay(DivisionScanBean bean)
	{
		// The array length comes from columnNumber, so each added cell needs a matching header in
		// getColumnNames.
		String[] items = new String[columnNumber];
		int counter = 0;
		items[counter++] = bean.getDivisionName();
		items[counter++] = SoftwareScansPanelBean.typeToString(bean.getType(), bundle);
		items[counter++] = SoftwareScansPanelBean.getDefaultText(bean.isDefaultDivision(), bundle);
		// The agent count uses the locale number format, so grouping separators follow the report
		// locale.
		items[counter++] = numberFormat.format(bean.getNumberOfAgentsInDivision());
		items[counter++] = SoftwareScansPanelBean.getStatusText(bean.getStatus(), bundle);
		// A group with no scheduled software scan gets an empty cell rather than a date.
		items[counter++] = (bean.getNextScheduledSoftwareScan() == null) ? "" : //$NON-NLS-1$ 
			dateTimeFormat.format(bean.getNextScheduledSoftwareScan().getDateAsLocal());
		if (isHSId())
		{
			// The hardware status text depends only on whether hardware scanning is enabled for
			// the group.
			items[counter++] = SoftwareScansPanelBean.getHwScanStatusText(bean.isHWScanEnabled(), bundle);
			items[counter++] = (bean.getNextHardwareScan() == null) ? "" : //$NON-NLS-1$ 
				dateTimeFormat.format(bean.getNextHardwareScan().getDateAsLocal());
		}
		return items;
	}


	/**
	 * Nothing is shared across rows in this report, so there is no common data to load.
	 */
	@Override
	public void loadCommonData() throws ServiceException
	{
		trace.entry("loadCommonData");
		trace.exit("loadCommonData");
	}


	@Override
	public DivisionScanBean[] loadTableData() throws ServiceException
	{
		trace.entry("loadTableData");
		DivisionScanBean[] beans; 
		try
		{
			// Groups are selected by customerId rather than by a request parameter, so this report
			// needs no setParams override of its own.
			beans = service.getScanGroupsSummary(customerId, currentFilters);
		}
		catch (ServiceException e)
		{
			trace.jerror("loadTableData", e);
			throw e;
		}
		trace.exit("loadTableData");
		return beans;
	}
	
}
