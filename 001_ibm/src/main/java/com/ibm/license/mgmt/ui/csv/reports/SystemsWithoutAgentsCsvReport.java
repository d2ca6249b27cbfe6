/*
 * Exports discovered systems that have no agent as a six-column CSV table: host name, IP address,
 * operating system, discovery time, excluded flag and comment. initialize configures the base
 * report with the column mapping and with an exclusion value mapping tied to the exclude column,
 * and it fixes columnNumber at 6. No report-wide data is needed, so loadCommonData only traces.
 * loadTableData asks the discovery service for this customer's systems under the current filters,
 * and getItemsToDisplay maps each bean to a row in the same order as getColumnNames.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IDiscoveryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemDiscoveredBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemDiscoveredFilter;
import com.ibm.license.mgmt.ui.agent.missing.MissingAgentsElement;
import com.ibm.license.mgmt.ui.agent.missing.MissingAgentsPanelBean;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Returns CSV report of systems without agent.
 */
public class SystemsWithoutAgentsCsvReport extends AbstractLargeCsvReport<SystemDiscoveredBean, SystemDiscoveredFilter>
		implements MissingAgentsElement {

	/** Copyright notice */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. " //$NON-NLS-1$
	+ "All rights reserved."; //$NON-NLS-1$

	/** trace feeder */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SystemsWithoutAgentsCsvReport.class);

	/** bundle */
	private ResourceBundle bundle;

	/** columns number */
	private int columnNumber;

	/** date time format */
	private DateFormat dateTimeFormat;

	/** system discovery service */
	private IDiscoveryService service;

	/** {@inheritDoc} */
	@Override
	public void initialize(final long customerId, final Locale locale) {
		trace.entry("initialize");

		// The excluded mapping is built from the MissingAgents bundle and bound to
		// "ColumnExclude", so the base class can translate values of that column using localized
		// text.
		super.initialize(customerId, locale, "missingAgents", 
				"SystemsWithoutAgentsReport", 
				new SystemDiscoveredFilter(), 
				MissingAgentsPanelBean.getColumnMapping(), 
				MissingAgentsPanelBean.getExcludedMapping(ResourceBundle.
						getBundle("com.ibm.license.mgmt.ui.agent.missing." + 
								"MissingAgents", 
								locale)), "ColumnExclude");
		bundle = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.agent.missing.MissingAgents", locale);
		dateTimeFormat = CsvReportHelper.getTableDateTimeFormat(locale);
		service = ServiceFactory.getDiscoveryService();
		// Six matches the entries written by both getColumnNames and getItemsToDisplay; adding a
		// column means raising this count and updating both methods in the same order.
		columnNumber = 6;

		trace.exit("initialize");		
	}

	/** {@inheritDoc} */
	@Override
	protected String[] getColumnNames() {
		trace.entry("getColumnNames");

		String[] columns = new String[columnNumber];
		int counter = 0;

		columns[counter++] = bundle.getString("PanelMain.ColumnHostName.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnIPAddress.TEXT");
		columns[counter++] = 
			bundle.getString("PanelMain.ColumnOperatingSystem.TEXT");
		columns[counter++] = 
			bundle.getString("PanelMain.ColumnDiscoveryTime.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnExclude.TEXT");
		columns[counter++] = bundle.getString("PanelMain.ColumnComments.TEXT");

		trace.exit("getColumnNames");
		return columns;
	}

	/** {@inheritDoc} */
	@Override
	protected String[] getItemsToDisplay(final SystemDiscoveredBean bean) {
		String[] items = new String[columnNumber];
		int counter = 0;

		items[counter++] = bean.getHostName();
		items[counter++] = bean.getIpAddress();
		items[counter++] = bean.getOperatingSystem();
		// A system with no discovery time gets an empty cell instead of a formatted date.
		items[counter++] = bean.getDiscoveryTime() == null ? "" : 
			dateTimeFormat.format(bean.getDiscoveryTime());
		// The excluded flag is turned into localized text with the same bundle that supplies the
		// headers.
		items[counter++] = MissingAgentsPanelBean.
		getExcludedText(bean.isExcluded(), bundle);
		items[counter++] = bean.getComment();

		return items;
	}

	/** {@inheritDoc} */
	@Override
	public void loadCommonData() throws ServiceException {
		trace.entry("loadCommonData");
		trace.exit("loadCommonData");
	}

	/** {@inheritDoc} */
	@Override
	public SystemDiscoveredBean[] loadTableData() throws ServiceException {
		trace.entry("loadTableData");

		SystemDiscoveredBean[] beans;

		try {
			// customerId and currentFilters are held by the base class and set during
			// initialization and parameter handling.
			beans = service.getSystemsMissingAgents(customerId, currentFilters);
		} catch (ServiceException e) {
			trace.jerror("loadTableData", e);
			throw e;
		}

		trace.exit("loadTableData");
		return beans;
	}

}
