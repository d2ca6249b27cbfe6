/*
 * Produces a CSV listing of agents and their software catalog status, and each row starts with the
 * current catalog version and the count of agents that hold an older catalog. initialize sets up
 * the bundles, the GMT date formatting, and the import/export and agent services. It also sets
 * columnNumber to 10 when isHSId() is true and to 8 otherwise. loadCommonData fills the shared
 * fields once. loadTableData then fetches agent summaries for the customer under the current
 * filters, and getItemsToDisplay turns each one into a row whose layout mirrors getColumnNames.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.CatalogVersionBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.ui.agent.AgentHelper;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.swcatalog.version.CatalogVersionElement;
import com.ibm.license.mgmt.ui.swcatalog.version.CatalogVersionPanelBean;

import java.util.Locale;
import java.util.ResourceBundle;

public class CatalogVersionsCsvReport extends
		AbstractLargeCsvReport<AgentSummaryBean, AgentSummaryFilters> implements
		CatalogVersionElement {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	        CatalogVersionsCsvReport.class);

    private ResourceBundle bundle;
	
	private int columnNumber;
	
	private DateFormat dateTimeFormatGMT;
	
	private NumberFormat numberFormat;
	
	private String swCatalogVersion;

	// number of agents with catalog older than swCatalogVersion field.
	private String agentsWithOldCatalog;
	
	private IImportExportService importExportService;
    
	private IAgentService agentService;
	
	private String dbInstanceId;
	
	private String dbInstanceName;
	
    private ResourceBundle bundleAgentReport;
    
	public void initialize(long incomingCustomerId, Locale incomingLocale) {
		trace.entry("initialize");
		
		// The base class receives the column mapping and two status mappings built from localized
		// bundles, each paired with the name of the column it belongs to.
		super.initialize(incomingCustomerId, incomingLocale, "catalogVersion",
				"SoftwareCatalogVersionsReport", new AgentSummaryFilters(),
				CatalogVersionPanelBean.getColumnMapping(),
				CatalogVersionPanelBean
						.getCatalogStatusMapping(ResourceBundle.getBundle(
								"com.ibm.license.mgmt.ui.swcatalog.version.CatalogVersion",
								incomingLocale)), "ColumnCatalogStatus",
				CatalogVersionPanelBean.getAgentStatusMapping(ResourceBundle
						.getBundle(
								"com.ibm.license.mgmt.ui.agent.AgentsReport",
								incomingLocale)), "ColumnAgentStatus");
		
		bundle = ResourceBundle.getBundle(
		        "com.ibm.license.mgmt.ui.swcatalog.version.CatalogVersion", incomingLocale);

        bundleAgentReport = ResourceBundle.getBundle(
		        "com.ibm.license.mgmt.ui.agent.AgentsReport", incomingLocale);
		
		// The table date-time format is switched to GMT, so per-agent catalog versions share the
		// time zone of the current version, which is formatted with CsvReportHelper's GMT format.
		dateTimeFormatGMT = CsvReportHelper.getTableDateTimeFormat(incomingLocale);
		dateTimeFormatGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
		numberFormat = NumberFormat.getNumberInstance(incomingLocale);
		
		importExportService = ServiceFactory.getImportExportService();
		agentService = ServiceFactory.getAgentService();
		
		// Columns are counted here rather than in loadCommonData. There are eight fixed columns,
		// plus the database instance id and name when isHSId() is true.
		columnNumber = isHSId() ? 10 : 8;
		
		trace.exit("initialize");
	}

	// return array of column headers
	protected String[] getColumnNames() {
		trace.entry("getColumnNames");
		
		// Header order must match getItemsToDisplay, including the two database columns inserted
		// after the common values.
		String[] columns = new String[columnNumber];
		int counter = 0;

		columns[counter++] = bundle.getString("ColumnCurrentCatalogVersion.TEXT");
		columns[counter++] = bundle.getString("ColumnNumberOfAgentsWithOldCatalogs.TEXT");
		
		if(isHSId()) {
			columns[counter++] = bundle.getString("ColumnDbInstanceId.TEXT");
			columns[counter++] = bundle.getString("ColumnDbInstanceName.TEXT");
		}
		
		columns[counter++] = bundle.getString("ColumnCatalogStatus.TEXT");
		columns[counter++] = bundle.getString("ColumnCatalogVersion.TEXT");
		columns[counter++] = bundle.getString("ColumnAgentStatus.TEXT");
		columns[counter++] = bundle.getString("ColumnNetworkAddress.TEXT");
		columns[counter++] = bundle.getString("ColumnOperatingSystem.TEXT");
		columns[counter++] = bundle.getString("ColumnScanGroup.TEXT");

		trace.exit("getColumnNames");
		return columns;
	}

	// returns array of values which will be written in row
	protected String[] getItemsToDisplay(AgentSummaryBean bean) {
		String[] items = new String[columnNumber];
		int counter = 0;

		// Common data.
		items[counter++] = swCatalogVersion;
		// The first two cells repeat the values from loadCommonData on every row; they are null if
		// it has not run.
		items[counter++] = agentsWithOldCatalog;
		
		
		if(isHSId()) {
			items[counter++] = dbInstanceId;
			items[counter++] = dbInstanceName;
		}

		// Row data.
		items[counter++] = CatalogVersionPanelBean.getCatalogStatusText(
		        bean.getCatalogStatus(), bundle);
		// An agent with no catalog version gets an empty cell instead of a formatted date.
		items[counter++] = (bean.getCatalogVersion() == null) ? "" : dateTimeFormatGMT.format(
		        bean.getCatalogVersion());
		items[counter++] = AgentHelper.getAgentStatusText(bean.getAgentStatus(), bundleAgentReport);
		items[counter++] = bean.getNetworkAddress();
		items[counter++] = bean.getOsVersion();
		
		items[counter++] = bean.getDivision();

	    return items;
	}

	// Load data that is common for all rows
	public void loadCommonData() throws ServiceException {
		trace.entry("loadCommonData");

		try {
			final CatalogVersionBean catalogVersionBean = importExportService.getCurrentCatalogVersion();
			swCatalogVersion = CsvReportHelper.getGmtDateTimeFormat(locale).format(catalogVersionBean.getLastModificationDate());
			
			if(isHSId()) {
				// Database instance details are read only under the same isHSId() check that sized
				// the arrays; otherwise they stay null and are never written.
				dbInstanceId = CatalogVersionPanelBean.formatDbInstanceDescription(catalogVersionBean.getDatabaseInstanceId(), locale);
				dbInstanceName = CatalogVersionPanelBean.formatDbInstanceDescription(catalogVersionBean.getDatabaseInstanceName(), locale);
			}
			
			// The outdated-catalog count is formatted with the locale's number format, for example
			// 1234 as 1,234 in English.
			agentsWithOldCatalog = numberFormat.format(agentService.getAgentsWithOutDatedCatalog_count(customerId));

		} catch (final ServiceException e) {
			trace.jerror("loadCommonData", e);
			throw e;
		}

		trace.exit("loadCommonData");
	}

	// Load data that is changed for each row
	public AgentSummaryBean[] loadTableData() throws ServiceException {
		trace.entry("loadTableData");

		AgentSummaryBean[] beans;
		try {
			// currentFilters comes from the base class, so the rows follow whatever filter
			// criteria it holds for this customer.
			beans = agentService.getAgentSummaryList(customerId,
					currentFilters);
		} catch (ServiceException e) {
			trace.jerror("loadTableData", e);
			throw e;
		}

		trace.exit("loadTableData");
		return beans;
	}
}
