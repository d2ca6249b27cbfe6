/*
 * Builds a CSV report of one scan group: the group's schedule and agent counts are repeated on
 * every row, followed by each agent's own scan data. The expected order is initialize, then
 * setParams, then loadCommonData, after which loadTableData and getItemsToDisplay produce the
 * rows. setCliParams can take the place of setParams, since it resolves a group name to its ID and
 * calls setParams. loadCommonData fetches the group once and caches its formatted texts in fields,
 * so every row reuses them. When isHSId() returns true, hardware scan columns are added, and
 * getColumnNames and getItemsToDisplay must add the same columns in the same order.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanReportBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanReportFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.swscan.SoftwareScanDetailsElement;
import com.ibm.license.mgmt.ui.swscan.SoftwareScanDetailsPanelBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class provides data loading logic and preparing of data to display for the scan details
 * report, which lists base information about the scan group.
 */
public class ScanDetailsCsvReport
		extends AbstractLargeCsvReport<AgentScanReportBean, AgentScanReportFilters>
		implements SoftwareScanDetailsElement
{
	static final String COPYRIGHT =
    "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	                                         ScanDetailsCsvReport.class);

	/**Name of the parameter containing web version scan group ID */
	public static final String PARAM_WEB_SCAN_GRP_ID = "divid"; //$NON-NLS-1$
	/**Name of the parameter containing cli version scan group name */
	public static final String PARAM_CLI_SCAN_GRP_NAME = "sg"; //$NON-NLS-1$

	/**
	 * Zero until setParams parses the request parameter; every service call in this class uses it
	 * to pick the scan group.
	 */
	private long scanGroupId = 0;
	private ResourceBundle bundle;
	/**
	 * Group status fetched by loadCommonData; getItemsToDisplay reads it directly, so rows cannot
	 * be built before that call has run.
	 */
	private DivisionScanBean divisionScanInformation;
	
	/**
	 * Length of both the header array and each row array, so it must equal the number of
	 * assignments made in getColumnNames and in getItemsToDisplay.
	 */
	private int columnNumber;
	/**
	 * Preformatted texts for the group-level columns, filled once in loadCommonData and copied
	 * into every row; the two hardware texts stay null when isHSId() is false.
	 */
	private String nextSoftwareScan;
	private String swScanFrequency;
	private String nextHardwareScan;
	private String hwScanFrequency;
	private DateFormat dateTimeFormat;
	private NumberFormat numberFormat;
	private String agentsNumber;
	private String failingAgentsNumber;
	private IDivisionService service;
	

	
	public void initialize(long customerId, Locale locale)
	{
		trace.entry("initialize");
		// The status mapping is built from the same bundle the headers use and is attached to the
		// column named ColumnStatus.
		super.initialize(customerId, locale, "softwareScanDetails",
		                 "ScansDetailsReport", new AgentScanReportFilters(),
		                 SoftwareScanDetailsPanelBean.getColumnMapping(), 
		                 SoftwareScanDetailsPanelBean.getScanStatusMapping(
		                 ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScanDetails", locale)), "ColumnStatus");
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScanDetails", locale);
		// Worked count: 5 group columns plus 7 agent columns give 12; when isHSId() is true, 2
		// hardware schedule columns and 1 last hardware scan column give 15.
		columnNumber = isHSId() ? 15 : 12;
		dateTimeFormat = CsvReportHelper.getTableDateTimeFormat(locale);
		numberFormat = NumberFormat.getNumberInstance(locale);
		service = ServiceFactory.getDivisionService();
		trace.exit("initialize");
	}
	
	public void setParams(Map<String, String> params, boolean setSortFilterCriteria) 
			throws ServiceException
	{
		trace.entry("setParams");
		super.setParams(params, setSortFilterCriteria);
		// The scan group ID is required; a missing key is traced and reported as a
		// ServiceException instead of letting the report run with ID 0.
		if (!params.containsKey(PARAM_WEB_SCAN_GRP_ID))
		{
			trace.jerror("setParams", new NullPointerException("Required parameter: " 
					+ PARAM_WEB_SCAN_GRP_ID + " is missing"));
			throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
		}
		try
		{
			// The value is parsed as an int and widened to long, so "42" gives 42. Non-numeric
			// text, or a number outside int range, raises NumberFormatException, which becomes the
			// same ServiceException as a missing key.
			scanGroupId = Integer.parseInt(params.get(PARAM_WEB_SCAN_GRP_ID).toString());
		}
		catch (NumberFormatException e)
		{
			trace.jerror("setParams", e);
			throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
		}
		trace.exit("setParams");
	}


	public void loadCommonData() throws ServiceException
	{
		trace.entry("loadCommonData");
		try
		{
			// One service call serves the whole report; the texts derived below are computed here
			// once rather than for each row.
			divisionScanInformation = service.getDivisionScanStatus(scanGroupId);
			nextSoftwareScan = SoftwareScanDetailsPanelBean.getNextSwScanText(divisionScanInformation,
			                                                                  bundle, dateTimeFormat);
			swScanFrequency = SoftwareScanDetailsPanelBean.getSwScanFrequencyText(divisionScanInformation,
			                                                                      bundle, locale, dateTimeFormat);
			// Counts are formatted with the locale number format, so grouping separators follow
			// the report locale.
			agentsNumber = numberFormat.format(divisionScanInformation.getNumberOfAgentsInDivision());
			failingAgentsNumber = numberFormat.format(divisionScanInformation.getFailedAgents());
			// The hardware schedule texts are needed only when the hardware columns exist.
			if (isHSId())
			{
				nextHardwareScan = SoftwareScanDetailsPanelBean.getNextHwScanText(divisionScanInformation,
				                                                                  bundle, dateTimeFormat);
				hwScanFrequency = SoftwareScanDetailsPanelBean.getHwScanFrequencyText(divisionScanInformation,
				                                                                      bundle, locale, dateTimeFormat);
			}
		}
		catch (ServiceException e)
		{
			trace.jerror("loadCommonData", e);
			throw e;
		}
		trace.exit("loadCommonData");
	}
	
	public AgentScanReportBean[] loadTableData() throws ServiceException
	{
		trace.entry("loadTableData");
		AgentScanReportBean[] beans;
		try
		{
			// currentFilters is not declared here and is passed straight to the service, so any
			// filters it holds narrow the agent list returned.
			beans = service.getAgentsScanReport(scanGroupId, currentFilters);
		}
		catch (ServiceException e)
		{
			trace.jerror("loadTableData", e);
			throw e;
		}
		trace.exit("loadTableData");
		return beans;
	}
	
	protected String[] getColumnNames()
	{
		trace.entry("getColumnNames");
		// counter advances once per header, and the conditional blocks keep the header order
		// identical to the item order in getItemsToDisplay.
		String[] columns = new String[columnNumber];
		int counter = 0;
		columns[counter++] = bundle.getString("PanelMain.ColumnScanGroupName.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnScanGroupType.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnNextSwScan.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnSwScanFrequency.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnLastExpectedSwScan.TEXT");
		if (isHSId())
		{
			columns[counter++] = bundle.getString("PanelMain.ColumnNextHwScan.TEXT");
			columns[counter++] = bundle.getString("PanelMain.ColumnHwScanFrequency.TEXT");
		}
		columns[counter++] = bundle.getString("PanelMain.ColumnNumberOfAgents.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnNumberOfFailingAgents.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnStatus.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnHostName.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnOS.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnServerID.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnLastSwScan.TEXT");
		if (isHSId())
		{
			columns[counter++] = bundle.getString("PanelMain.ColumnLastHwScan.TEXT");
		}
		trace.exit("getColumnNames");
		return columns;
	}

	
	protected String[] getItemsToDisplay(AgentScanReportBean bean)
	{
		String[] items = new String[columnNumber];
		int counter = 0;
		items[counter++] = divisionScanInformation.getDivisionName();
		items[counter++] = SoftwareScanDetailsPanelBean.getScanGroupTypeText(divisionScanInformation.getType(), bundle);
		items[counter++] = nextSoftwareScan;
		items[counter++] = swScanFrequency;
		// A missing last expected scan becomes an empty cell instead of a formatted date.
		items[counter++] = (divisionScanInformation.getLastExpectedSoftwareScan() == null) ? "" : 
			dateTimeFormat.format(divisionScanInformation.getLastExpectedSoftwareScan().getDateAsLocal());
		if (isHSId())
		{
			items[counter++] = nextHardwareScan;
			items[counter++] = hwScanFrequency;
		}
		items[counter++] = agentsNumber;
		items[counter++] = failingAgentsNumber;
		// From here on the cells come from the agent bean, so they differ from row to row.
		items[counter++] = SoftwareScanDetailsPanelBean.getAgentScanStatusText(bean.getSoftwareScanState(), bundle);
		items[counter++] = bean.getNetworkAddress();
		items[counter++] = bean.getOperatingSystem();
		items[counter++] = bean.getServerId();
		items[counter++] = (bean.getLastSwScan() == null) ? "" : dateTimeFormat.format(bean.getLastSwScan());
		if (isHSId())
		{
			items[counter++] = (bean.getLastHwScan() == null) ? "" : dateTimeFormat.format(bean.getLastHwScan());
		}
		return items;
	}
	
	public void setCliParams(String[] params) throws ServiceException
	{
		trace.entry("setCliParams");
		// The CLI form must be exactly two tokens: the flag sg followed by the scan group name.
		if (params==null || params.length != 2 || !params[0].equals(PARAM_CLI_SCAN_GRP_NAME))
		{
			ServiceException e = new ServiceException("CODIF8146E", null); //$NON-NLS-1$
			trace.jerror("setCliParams", e);
			throw e;
		}
		String name = params[1];
		// The name is resolved by scanning every group of the customer, and the first exact,
		// case-sensitive match wins.
		DivisionSummaryBean[] scanGroupBeans = service.getDivisionSummaryList(customerId);
		// -1 marks that no group matched, including the case where the service returns no array.
		long id = -1;
		if (scanGroupBeans != null)
		{
			for (DivisionSummaryBean bean : scanGroupBeans)
			{
				if (bean.getName().equals(name))
				{
					id = bean.getId();
					break;
				}
			}
		}
		if (id == -1)
		{
			ServiceException e = new ServiceException("CODIF8054E", new Object[] {name});
			trace.jerror("setCliParams", e);
			throw e;
		}
		// Example: the tokens sg and a name whose group has ID 7 become the map divid=7. That map
		// then goes through the same parsing and checks as a web request, with false passed for
		// setSortFilterCriteria.
		Map<String, String> webParams = new HashMap<String, String>();
		webParams.put(ScanDetailsCsvReport.PARAM_WEB_SCAN_GRP_ID, String.valueOf(id));
		setParams(webParams, false);
		trace.exit("setCliParams");
	}

}
