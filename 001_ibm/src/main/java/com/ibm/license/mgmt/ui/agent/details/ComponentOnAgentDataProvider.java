package com.ibm.license.mgmt.ui.agent.details;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.IRowCursor;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.report.ResultSet;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A data provider for the Components on Agent report.
 * 
 */
public class ComponentOnAgentDataProvider implements IReportDataProvider
{
	/**
	 * Copyright statement
	 */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2012. All rights reserved.";

	/**
	 * The name of this report.
	 */
	private static final String REPORT_NAME = "ComponentsOnAgentReport";

	private static final String PARAM_KEY_NETWORK_ADDRESS = "paramNetworkAddress";

	private static final String PARAM_KEY_SERVER_ID = "paramServerId";

	private static final String PARAM_KEY_HOST_NAME = "paramHostName";

	private static final String PARAM_KEY_LAST_CONNECTED_IP_ADDRESS = "paramLastConnectedIpAddress";

	private static final String PARAM_KEY_AGENT_ID = "paramAgentID";

	private static final String PARAM_KEY_OPERATING_SYSTEM = "paramOperatingSystem";

	private static final String PARAM_KEY_IS_TAD4D = "paramIsTAD4D";

	/**
	 * bean for this panel
	 */
	private ComponentOnAgentPanelBean componentOnAgentPanelBean;

	/**
	 * network address of agent
	 */
	private String networkAddress;

	/**
	 * server id of agent
	 */
	private String serverId;

	/**
	 * user's locale
	 */
	private Locale locale;

	/**
	 * host name of agent
	 */
	private String hostName;

	/**
	 * last connected IP address of agent
	 */
	private String lastConnectedIpAddress;

	/**
	 * agent id as passed in the request parameters
	 */
	private String agentIdAsString;

	/**
	 *  agent operating system and version
	 */
	private String operatingSystem;

	/**
	 * tracer
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ComponentOnAgentDataProvider.class);

	/**
	 * feeder
	 */
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(ComponentOnAgentDataProvider.class);

	/**
	 * Method recieves and extracts report parameters, gets data for the report.
	 *
	 * @param requestParameters map of report parameters and their values
	 * @param locale the user locale
	 * @throws ReportException if data fetch has failed for some reason
	 */
	public void fetchData(Map<String, String> requestParameters, Locale locale) throws ReportException
	{
		tracer.entry("fetchData");

		this.locale = locale;

		long agentId = 0;
		ColumnFilterDescriptor[] filters;

		try {
			// A missing or non-numeric "agntid" makes Long.parseLong throw NumberFormatException.
			// That ends the fetch with CODUI7005E before anything else is read.
			agentId = Long.parseLong(requestParameters.get("agntid"));
			// This assignment makes filters definitely assigned, so it can still be passed to the
			// bean when filter extraction below fails.
			filters = null;
		} catch (NumberFormatException nfe) {
			tracer.jlog("callingMethod",
			"Parsing report data provider parameters failed for report "
			+ REPORT_NAME);
			tracer.jerror("fetchData", nfe);
			throw new ReportException("CODUI7005E", null);
		}

		// get filter criterias from parameters
		try {
			// A failure here is only logged, and the report goes on with null filter criteria.
			filters = ReportSupport
			.extractTableFilterCriteria(
					"componentsOnAgent",
					requestParameters, REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);

		}

		//	get sorting criterias from parameters
		ColumnSortDescriptor[] sort = null;
		try {
			// As with filters, a failure is logged and the sort stays null.
			sort = ReportSupport
			.extractTableSortCriteria(
					"componentsOnAgent",
					requestParameters, REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}

		// Absent parameters leave these fields null. They are passed to the report unchanged by
		// getParameters.
		networkAddress = requestParameters
		.get("netwrk");
		serverId = requestParameters.get("servid");
		hostName = requestParameters.get("host");
		lastConnectedIpAddress = requestParameters.get("lastConnIp");
		agentIdAsString = requestParameters.get("agntid");
		operatingSystem = requestParameters.get("osver");

		componentOnAgentPanelBean = new ComponentOnAgentPanelBean(agentId, locale);

		componentOnAgentPanelBean.load();

		// Set bean parameters
		componentOnAgentPanelBean.setTableSortCriteria(sort);
		componentOnAgentPanelBean.setTableFilterCriteria(filters);

		// check limit of number of pdf rows in a report
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// The count is checked before any rows are retrieved. A count equal to the limit is still
		// allowed, and the limit is passed as the message parameter.
		if (componentOnAgentPanelBean.getTableFilteredRowCount() > limitNumberPdfRows) {
			tracer.jlog("fetchData", "Generating report " + REPORT_NAME + " is failed."
					+ " Maximum number of rows (" + limitNumberPdfRows
					+ ") to create pdf was exceeded.");

			throw new ReportException("CODUI4011W", new Object[] {limitNumberPdfRows});
		}

		// Every row, from 0 up to the row count, is requested for the report.
		componentOnAgentPanelBean.setComponentTableRowsToBeRetrieved(0, componentOnAgentPanelBean.getTableRowCount());

		// must be the last statement
		ReportSupport.rethrowBeanException(componentOnAgentPanelBean.getMessageQueue());
		tracer.exit("fetchData");
	}

	/**
	 * Method returns map of beans for report.
	 *
	 * @return map of beans for report
	 */
	public Map getBeans()
	{
		tracer.entry("getBeans");

		/*
		 * Create a ResultSet for the table on the header panel being used to display
		 * the rows.
		 */
		IRowCursor rc = new IRowCursor() {
			// Rows are read from the bean only when the report asks for them, so fetchData must
			// have completed first.
			@Override
			public ItemDescriptor[] fetchRow(int rowIndex) {
				return componentOnAgentPanelBean
				.getTableRowAt(rowIndex);
			}

			@Override
			public int getRowCount() {
				return componentOnAgentPanelBean
				.getTableFilteredRowCount();
			}
		};

		ResultSet component = new ResultSet(rc);
		HashMap<String, Object> beans = new HashMap<String, Object>();
		// Both getBeans and getParameters need the bean created by fetchData; before that it is
		// null.
		beans.put(PARAM_KEY_IS_TAD4D, componentOnAgentPanelBean.isTAD4D());
		beans.put("componentsOnAgent",
				component);

		//Here are filter expression inserted
		String[][] filterTable = (String[][]) null;
		ColumnDescriptor[] ds = componentOnAgentPanelBean.getTableRowStructure();
		ColumnFilterDescriptor[] fs = componentOnAgentPanelBean
		.getTableFilterCriteria();
		try {
			// If extraction fails, the "filters" entry is left out of the map rather than set to
			// null.
			filterTable = ReportSupport.extractFilterExpression(
					"componentsOnAgent", ds, fs, locale);
			beans.put("filters", filterTable);

		} catch (ReportException re) {
			tracer.jerror("getBeans", re);
			feeder.log(re);
		}

		tracer.exit("getBeans");
		return beans;
	}

	/**
	 * Method returns map of parameters for this Components on Agent report.
	 *
	 * @return map of parameters for this Components on Agent report
	 */
	public Map getParameters()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put(PARAM_KEY_NETWORK_ADDRESS, networkAddress);

		params.put(PARAM_KEY_SERVER_ID, serverId);

		params.put(PARAM_KEY_HOST_NAME, hostName);

		params.put(PARAM_KEY_LAST_CONNECTED_IP_ADDRESS, lastConnectedIpAddress);

		params.put(PARAM_KEY_AGENT_ID, agentIdAsString);

		params.put(PARAM_KEY_OPERATING_SYSTEM, operatingSystem);

		params.put(PARAM_KEY_IS_TAD4D, componentOnAgentPanelBean.isTAD4D());

		return params;

	}

	/**
	 * Method return roles allowed to display report
	 */
	public String[] getRolesAllowed()
	{
		return new String[] { "all_authenticated_lmt_users" };
	}

}
