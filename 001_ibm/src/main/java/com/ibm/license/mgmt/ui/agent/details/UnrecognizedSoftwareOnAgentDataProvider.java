/*
 * Builds the data for an agent's unrecognized-software report. fetchData parses the agent id from
 * the request, reads the table filter and sort criteria, loads a panel bean and rejects the report
 * if its filtered rows exceed the PDF row limit. getBeans then exposes the bean's rows through a
 * row cursor wrapped in a ResultSet, together with a table of the active filters. getParameters
 * hands the raw request strings back as report parameters. fetchData must run first, because the
 * other methods read the bean and the fields it sets.
 */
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
 * Report Data Provider class
 * 
 */
public class UnrecognizedSoftwareOnAgentDataProvider implements
		IReportDataProvider {
	final static String COPYRIGHT = "(C) Copyright Sample Software Ltd. 2001,2012. All rights reserved.";
	
	/**
	 * Used only in log messages and as the report name passed to ReportSupport when criteria are
	 * extracted.
	 */
	private static final String REPORT_NAME = "UnmatchedRegistryEntriesOnAgentReport";
	/**
	 * Keys under which getParameters publishes the stored request values to the report.
	 */
	private static final String PARAM_KEY_NETWORK_ADDRESS = "paramNetworkAddress";
	private static final String PARAM_KEY_SERVER_ID = "paramServerId";
	private static final String PARAM_KEY_HOST_NAME = "paramHostName";
	private static final String PARAM_KEY_LAST_CONNECTED_IP_ADDRESS = "paramLastConnectedIpAddress";
	private static final String PARAM_KEY_AGENT_ID = "paramAgentID";
	private static final String PARAM_KEY_OPERATING_SYSTEM = "paramOperatingSystem";
	
	/**
	 * Set by fetchData; getBeans dereferences it, so calling getBeans before fetchData throws a
	 * NullPointerException.
	 */
	private UnrecognizedSoftwareOnAgentPanelBean unrecognizedSwOnAgentPanelBean;
	private String networkAddress;
	private String serverId;
	private Locale locale;
	private String hostName;
	private String lastConnectedIpAddress;
	private String agentIdAsString;
	private String operatingSystem;
	
	
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(UnrecognizedSoftwareOnAgentDataProvider.class);
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(UnrecognizedSoftwareOnAgentDataProvider.class);

	
	/**
	 * fetchData implementation: create UnrecognizedSoftwareOnAgentPanelBean from provided arguments.
	 * @param requestParameters
	 * @param locale
	 * @throws ReportException
	 */
	@Override
	public void fetchData(Map<String,String> requestParameters, Locale locale) throws ReportException {
		tracer.entry("fetchData");
		
		this.locale = locale;
		long agentId = 0L;
		
		ColumnFilterDescriptor[] filters = null;
		try {
			// A missing "agntid" also ends up here, because Long.parseLong(null) throws
			// NumberFormatException, so both missing and malformed ids become CODUI7005E.
			agentId = Long.parseLong(requestParameters.get("agntid"));
		} catch (NumberFormatException nfe) {				
			tracer.jlog("callingMethod", "Parsing report data provider parameters failed for report " + REPORT_NAME);
			tracer.jerror("fetchData", nfe);
			throw new ReportException("CODUI7005E", null);
		}
		// Filter and sort extraction failures are only logged: the criteria stay null and the
		// report is still produced.
		try {
			filters = ReportSupport.extractTableFilterCriteria("unrecSwOnAgent", requestParameters, REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);			
		}
		
		ColumnSortDescriptor[] sort = null;
		try {
			sort = ReportSupport.extractTableSortCriteria("unrecSwOnAgent", requestParameters, REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);			
		}
		
		// These strings are stored as received, possibly null, and are read only by getParameters.
		networkAddress = requestParameters.get("netwrk");
		serverId = requestParameters.get("servid");
		hostName = requestParameters.get("host");
		lastConnectedIpAddress = requestParameters.get("lastConnIp");
		agentIdAsString = requestParameters.get("agntid");
		operatingSystem = requestParameters.get("osver");		

		
		unrecognizedSwOnAgentPanelBean = new UnrecognizedSoftwareOnAgentPanelBean(agentId, locale);
		
		unrecognizedSwOnAgentPanelBean.load();

		// The criteria are applied before the row-count check, so the limit is tested against the
		// rows that pass these filters.
		unrecognizedSwOnAgentPanelBean.setTableSortCriteria(sort);
		unrecognizedSwOnAgentPanelBean.setTableFilterCriteria(filters);

		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		
		// With a limit of 5000, 5001 filtered rows throw CODUI4011W with 5000 as its argument,
		// while exactly 5000 rows pass.
		if (unrecognizedSwOnAgentPanelBean.getTableFilteredRowCount() > limitNumberPdfRows){
			tracer.jlog("fetchData", "Generating report " + REPORT_NAME + " is failed. Maximum number of rows ("
					+ limitNumberPdfRows + ") to create pdf was exceeded.");
			throw new ReportException("CODUI4011W", new Object[] {limitNumberPdfRows});
		}
		
		// The range starts at 0 and spans the unfiltered row count, so the whole table is
		// requested at once.
		unrecognizedSwOnAgentPanelBean.setTableRowsToBeRetrieved(0, unrecognizedSwOnAgentPanelBean.getTableRowCount());
		
		// Any messages the bean queued while loading are passed to ReportSupport, which can raise
		// them as a ReportException.
		ReportSupport.rethrowBeanException(unrecognizedSwOnAgentPanelBean.getMessageQueue());
		
		tracer.exit("fetchData");
	}
	
	@Override
	public Map getBeans() {
		tracer.entry("getBeans");
		// The cursor reads the bean on each call, and getRowCount returns the filtered count, the
		// same figure fetchData checked against the limit.
		IRowCursor rc = new IRowCursor() {
			@Override
			public ItemDescriptor[] fetchRow(int rowIndex) {
				return unrecognizedSwOnAgentPanelBean.getTableRowAt(rowIndex);
			}
			@Override
			public int getRowCount() {
				return unrecognizedSwOnAgentPanelBean.getTableFilteredRowCount();
			}
		};
		
		ResultSet unrecSwOnAgent = new ResultSet(rc);
		HashMap<String, Object> beans = new HashMap<String, Object>();
		// The key matches the table id used when the filter and sort criteria were extracted.
		beans.put("unrecSwOnAgent", unrecSwOnAgent);
		
		String filterTable[][] = null; 
		
		ColumnDescriptor[] ds = unrecognizedSwOnAgentPanelBean.getTableRowStructure();
		ColumnFilterDescriptor[] fs = unrecognizedSwOnAgentPanelBean.getTableFilterCriteria();

		try {
			filterTable = ReportSupport.extractFilterExpression("unrecSwOnAgent", ds, fs, locale);
			beans.put("filters", filterTable);
		} catch (ReportException re) {
			tracer.jerror("getBeans", re);
			feeder.log(re);
		}			
		tracer.exit("getBeans");
		return beans;
	}

	@Override
	public Map getParameters() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put(PARAM_KEY_NETWORK_ADDRESS, networkAddress);
		params.put(PARAM_KEY_SERVER_ID, serverId);
		params.put(PARAM_KEY_HOST_NAME, hostName);
		params.put(PARAM_KEY_LAST_CONNECTED_IP_ADDRESS, lastConnectedIpAddress);
		params.put(PARAM_KEY_AGENT_ID, agentIdAsString);
		params.put(PARAM_KEY_OPERATING_SYSTEM, operatingSystem);
		
		return params;
	}
	
	@Override
	public String[] getRolesAllowed() {
		// A single role, so only callers holding "all_authenticated_lmt_users" may run this
		// report.
		return new String[] { "all_authenticated_lmt_users" };
	}
}
