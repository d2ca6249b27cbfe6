/*
 * Builds a CSV export of agent summaries for one customer. initialize passes the report name,
 * column mapping and the status and scan group type label mappings to the base class. It then
 * loads the locale's bundle and formats, and asks the agent service whether any connectionless
 * agents exist, which decides the optional trailing column. loadCommonData computes the
 * inactive-agent count once per report, and loadTableData fetches the rows with the base class's
 * customerId and currentFilters. getColumnNames and getItemsToDisplay both depend on the column
 * width and flags set in initialize, so initialize must run first.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.ui.agent.AgentHelper;
import com.ibm.license.mgmt.ui.agent.AgentsReportBean;
import com.ibm.license.mgmt.ui.agent.AgentsReportElement;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * CSV report for Agent Panel
 */
public class AgentsCsvReport extends
		AbstractLargeCsvReport<AgentSummaryBean, AgentSummaryFilters> implements
		AgentsReportElement {

	/**
	 * Added to the fixed column count in initialize; each optional column that is switched off
	 * takes one away again.
	 */
	private static final int NUMBER_OF_EXTRA_COLUMNS = 2;

	static final String COPYRIGHT = "(C) Copyright Sample Software Ltd 2001,2012. All rights reserved.";

	private final static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AgentsCsvReport.class);

	private ResourceBundle bundle;

	private int columnNumber;

	private DateFormat dateTimeFormat;

	private NumberFormat numberFormat;

	/**
	 * Set by loadCommonData and copied into the first cell of every row while showAgentStatus is
	 * true; empty otherwise.
	 */
	private String inactiveAgentsNumber;

	/**
	 * When true, the header and every row begin with the inactive-agent count, and loadCommonData
	 * runs the count query.
	 */
	private boolean showAgentStatus;

	/**
	 * True only when the agent service reports at least one connectionless agent; it adds the
	 * trailing scan group type column.
	 */
	private boolean showScanGroupType;
	
	private IAgentService agentService;

	@Override
	public void initialize(long customerId, Locale locale) {
		trace.entry("initialize");

		// Both value mappings take their labels from the same locale bundle that is loaded again
		// below for headers and cells.
		super.initialize(customerId,
				locale,
				"agents", 
				"AgentsReport",
				new AgentSummaryFilters(),
				AgentsReportBean
						.getColumnMapping(),
				AgentsReportBean.getAgentStatusMapping(ResourceBundle
						.getBundle("com.ibm.license.mgmt.ui.agent.AgentsReport",
								locale)),
				"status",
				AgentsReportBean.getScanGroupTypeMapping(ResourceBundle
						.getBundle("com.ibm.license.mgmt.ui.agent.AgentsReport",
								locale)),
				"scanGroupType");
	
		
		bundle = ResourceBundle
				.getBundle("com.ibm.license.mgmt.ui.agent.AgentsReport",
						locale);

		dateTimeFormat = CsvReportHelper.getTableDateTimeFormat(locale);
		numberFormat = NumberFormat.getNumberInstance(locale);

		agentService = ServiceFactory.getAgentService();
		
	    // If the count query fails, the error is traced and showScanGroupType keeps its current
	    // value (false on a new object), so the column is left out rather than initialize failing.
	    try {
	    	showScanGroupType = agentService.getCountOfConnectionlessAgents() > 0;
	    } catch (ServiceException e) {
	    	   trace.jerror("loadCommonData", e);
	    }

		// Width is the eleven fixed columns plus the two optional ones (inactive-agent count and
		// scan group type), 13 in all, less one for each optional column that is off. getColumnNames and
		// getItemsToDisplay fill slots in the same order.
		columnNumber = NUMBER_OF_EXTRA_COLUMNS + 11;
		// For example, with no connectionless agents and the status column off, the width is 13 -
		// 2 = 11.
		if (!showScanGroupType) {
			columnNumber--;
		}
		if (!showAgentStatus) {
			columnNumber--;
		}

		trace.exit("initialize");

	}

	@Override
	protected String[] getColumnNames() {

		trace.entry("getColumnNames");

		// The header order here must match the cell order in getItemsToDisplay, or values land
		// under the wrong headings.
		String[] columns = new String[columnNumber];
		int counter = 0;

		if (showAgentStatus) {
			columns[counter++] = bundle.getString("PanelAgentsReport.inactiveAgents.TEXT");
		}
			
		columns[counter++] = bundle.getString("PanelAgentsReport.status.TEXT");
		columns[counter++] = bundle.getString("PanelAgentsReport.agentVersion.TEXT");
		columns[counter++] = bundle.getString("PanelAgentsReport.AgentSupportsSubcapacity.TEXT");		
		columns[counter++] = bundle.getString("PanelAgentsReport.agentNetworkAddress.TEXT");
		columns[counter++] = bundle.getString("PanelAgentsReport.agentIpAddress.TEXT");
		columns[counter++] = bundle.getString("PanelAgentsReport.serverId.TEXT");
		columns[counter++] = bundle.getString("PanelAgentsReport.operatingSystem.TEXT");
		columns[counter++] = bundle.getString("PanelAgentsReport.lastExpectedSoftwareScan.TEXT");
		columns[counter++] = bundle.getString("PanelAgentsReport.lastSuccessfulSoftwareScan.TEXT");
		columns[counter++] = bundle.getString("PanelAgentsReport.lastActivity.TEXT");
		columns[counter++] = bundle.getString("PanelAgentsReport.division.TEXT");
		if (showScanGroupType) {
			columns[counter++] = bundle.getString("PanelAgentsReport.scanGroupType.TEXT");
		}

		trace.exit("getColumnNames");

		return columns;
	}

	@Override
	protected String[] getItemsToDisplay(AgentSummaryBean bean) {
		// Every row uses the same width and flag checks as the header, so cells line up with their
		// columns.
		String[] items = new String[columnNumber];
		int counter = 0;

		if (showAgentStatus) {
			items[counter++] = inactiveAgentsNumber;
		}

		items[counter++] = AgentHelper
				.getAgentStatusText(bean.getAgentStatus(), bundle);

		items[counter++] = bean.getAgentVersion();
		
		// The boolean is shown as a localized yes or no label, not as true or false.
		items[counter++] = bundle.getString(bean.isSubcapacityEligible()
				? "PanelAgentsReport.AgentSupportsSubcapacity.Yes"
				: "PanelAgentsReport.AgentSupportsSubcapacity.No"
				);
		
		items[counter++] = bean.getNetworkAddress();

		// scan group type 1 takes the agent's own IP address
		if (bean.getScanGroupType() == 1) {			
			items[counter++] = bean.getIpAddress();		
		} else {
			// Every other scan group type shows the packet IP address instead.
			items[counter++] = bean.getAgentPacketIpAddress();
		}
		
		items[counter++] = bean.getServer();
		items[counter++] = bean.getOsVersion();

		// When the expected scan time is missing or earlier than the agent's creation time, the
		// cell falls back to the creation time. For example, an expected scan one day before
		// creation prints the creation time.
		Date lastExpectedSwScan = null;
		if (bean.getLastExpectedSoftwareScan() != null) {
			lastExpectedSwScan = bean.getLastExpectedSoftwareScan()
					.getDateAsLocal();
			if (lastExpectedSwScan.before(bean.getCreationTime())) {
				lastExpectedSwScan = null;
			}
		}
		items[counter++] = lastExpectedSwScan == null ? dateTimeFormat
				.format(bean.getCreationTime()) : dateTimeFormat
				.format(lastExpectedSwScan);
		// Missing scan and activity times give empty cells rather than a formatted date.
		items[counter++] = bean.getLastSoftwareScanAgentTime() == null ? ""
				: dateTimeFormat.format(bean.getLastSoftwareScanAgentTime());

		items[counter++] = bean.getLastActivity() == null ? ""
				: dateTimeFormat.format(bean.getLastActivity());

		items[counter++] = bean.getDivision();

		if (showScanGroupType) {
			items[counter++] = AgentHelper.getScanGroupTypeText(bean.getScanGroupType(), bundle);		
		}

		return items;
	}

	@Override
	public void loadCommonData() throws ServiceException {
		trace.entry("loadCommonData");

		try {
			// The count is queried once here rather than for each row, then reused by
			// getItemsToDisplay.
			if (showAgentStatus) {

				// status 3 marks inactive agents
				AgentSummaryFilters inactiveAgentsFilter = new AgentSummaryFilters();
				inactiveAgentsFilter.addFilter(
						new Filter("agent_props.status",
								"=", Integer.valueOf(3)));
				// The count is formatted for the report locale, for example 1234 becomes "1,234"
				// in a US English locale.
				inactiveAgentsNumber = numberFormat
						.format(agentService
								.getAgentSummaryList_count(customerId, inactiveAgentsFilter));
			} else {
				inactiveAgentsNumber = "";
			}

		} catch (ServiceException exc) {
			trace.jerror("loadCommonData", exc);
			// The error is rethrown after tracing, so the caller sees the failure and the report
			// is not built with a missing count.
			throw exc;
		}

		trace.exit("loadCommonData");
	}

	@Override
	public AgentSummaryBean[] loadTableData() throws ServiceException {
		trace.entry("loadTableData");

		AgentSummaryBean[] beans = null;

		try {
			// customerId and currentFilters come from the base class, so the rows follow whatever
			// filters it has applied.
			beans = agentService.getAgentSummaryList(customerId, currentFilters);
		} catch (ServiceException exc) {
			trace.jerror("loadTableData", exc);
			throw exc;
		}

		trace.exit("loadTableData");
		return beans;
	}

}
