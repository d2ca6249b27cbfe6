/*
 * Produces a CSV report of the software components found on one agent. Each row repeats the
 * agent's host, IP address, agent id, operating system and server, then adds the component, its
 * product and a shared-disk comment. Calls must follow the order initialize, setParams,
 * loadCommonData, then loadTableData and the row builders. setParams supplies the agent id.
 * loadCommonData fetches the agent summary and may add a last-connected-IP column, so it must run
 * before getColumnNames and getItemsToDisplay size their arrays. getCliToWebParamsMapping pairs
 * the CLI name "i" with the web name "agntid".
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SwComponentForAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SwComponentsForAgentFilters;
import com.ibm.license.mgmt.ui.agent.details.AgentDetailsElement;
import com.ibm.license.mgmt.ui.agent.details.AgentDetailsPanelBean;
import com.ibm.license.mgmt.ui.agent.details.ComponentOnAgentPanelBean;
import com.ibm.license.mgmt.ui.agent.details.SoftwareOnAgentPanelBean;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ComponentsOnAgentCsvReport extends AbstractLargeCsvReport<SwComponentForAgentBean, SwComponentsForAgentFilters>
		                                implements AgentDetailsElement{
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ComponentsOnAgentCsvReport.class);

	/**
	 * The key setParams requires; getCliToWebParamsMapping pairs it with the CLI name below.
	 */
	public static final String PARAM_WEB_AGENT_ID = "agntid"; //$NON-NLS-1$
	public static final String PARAM_CLI_AGENT_ID = "i"; //$NON-NLS-1$
	
	/**
	 * Stays 0 until setParams parses agntid, and it is used by both loadCommonData and
	 * loadTableData.
	 */
	private long agentId = 0;
	private ResourceBundle bundle;
	private int columnNumber;
	private ISoftwareInventoryService softwareInventoryService;
	private IAgentService agentService;

	private String hostName;
	private String  ipAddress;
	private String  operatingSystem;
	private String  serverId;
	private String  agentIdAsString;
	/**
	 * Both last-connected fields stay at their defaults unless loadCommonData decides the extra
	 * column is shown.
	 */
	private String  lastConnectedIpAddress = null;
	private boolean showLastConnectedIpAddress = false;
	
	@SuppressWarnings("unchecked")
	@Override
	public void initialize(long customerId, Locale locale) {
		trace.entry("initialize"); //$NON-NLS-1$
		// Besides the filters and column mapping, this passes a status mapping built from the
		// AgentDetails bundle and the name "SharedDisk" to the superclass.
		super.initialize(customerId, locale, 
				"componentsOnAgent", "ComponentsOnAgentReport", //$NON-NLS-1$ //$NON-NLS-2$
				new SwComponentsForAgentFilters(),
				ComponentOnAgentPanelBean.getColumnMapping(),
				ComponentOnAgentPanelBean.getStatusMapping(ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.details.AgentDetails", locale)), //$NON-NLS-1$
				"SharedDisk"); //$NON-NLS-1$
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.details.AgentDetails", locale); //$NON-NLS-1$
		// Eight base columns: host, IP, agent id, OS, server, component, offering and shared disk.
		// The install path makes nine, and loadCommonData may add one more, for at most ten.
		columnNumber = isHSId() ? 9 : 8;
		
		softwareInventoryService = ServiceFactory.getSoftwareInventoryService();
		agentService = ServiceFactory.getAgentService();
		trace.exit("initialize"); //$NON-NLS-1$
	}
	
	
	/**
	 * In addition to the parameters processing in the superclass method, it obtains the agent ID.
	 * @throws ServiceException if the agent ID is not set or could not be read
	 */
	@Override
	public void setParams(Map<String, String> params,
			boolean setSortFilterCriteria)
			throws ServiceException {
		trace.entry("setParams"); //$NON-NLS-1$
		super.setParams(params, setSortFilterCriteria);
		// Read path parameters
		if (!params.containsKey(PARAM_WEB_AGENT_ID)) {
			trace.jerror("setParams", new NullPointerException("Required parameter: " + PARAM_WEB_AGENT_ID + " is missing")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
		}
		
		try {
			agentId = Long.parseLong(params.get(PARAM_WEB_AGENT_ID).toString());
		} catch (NumberFormatException e) {
			trace.jerror("setParams", e); //$NON-NLS-1$
			throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
		}
		trace.exit("setParams"); //$NON-NLS-1$
	}

	@Override
	public void loadCommonData() throws ServiceException {
		trace.entry("loadCommonData"); //$NON-NLS-1$
		try {
			// The summary is fetched once, and its values are copied into fields that
			// getItemsToDisplay repeats on every row.
			AgentSummaryBean agentSummaryBean = agentService.getAgentSummary(agentId, customerId);
			operatingSystem = agentSummaryBean.getOsVersion();
			ipAddress = agentSummaryBean.getIpAddress();
			hostName = agentSummaryBean.getNetworkAddress();
			serverId = agentSummaryBean.getServer();
			agentIdAsString = String.valueOf(agentId);
			// When the check on ipAddress and hostName returns true, the packet IP is kept and
			// columnNumber grows by one. This is why loadCommonData must precede the
			// array-building methods.
			if(AgentDetailsPanelBean.showLastConnectedIpAddres(ipAddress, hostName)) {
				showLastConnectedIpAddress = true;
				lastConnectedIpAddress = agentSummaryBean.getAgentPacketIpAddress();
				columnNumber++;
			}
		} catch (ServiceException e) {
			trace.jerror("loadCommonData", e); //$NON-NLS-1$
			throw e;
		}
		trace.exit("loadCommonData"); //$NON-NLS-1$
	}


	@Override
	public SwComponentForAgentBean[] loadTableData() throws ServiceException {
		trace.entry("loadTableData"); //$NON-NLS-1$
		SwComponentForAgentBean[] beans;
		try {
			// Rows are selected by agent id and the inherited current filters, without the
			// customer id.
			beans = softwareInventoryService.getComponentsForAgent(agentId, currentFilters);
		} catch (ServiceException e){
			trace.jerror("loadTableData", e); //$NON-NLS-1$
			throw e;
		}
		trace.exit("loadTableData"); //$NON-NLS-1$
		return beans;
	}

	@Override
	protected String[] getColumnNames() {
		trace.entry("getColumnNames"); //$NON-NLS-1$
		int i = 0;
		String[] columns = new String[columnNumber];
		columns[i++] =bundle.getString("ColumnHostName.TEXT"); //$NON-NLS-1$
		columns[i++] =bundle.getString("ColumnIpAddress.TEXT"); //$NON-NLS-1$
		// The optional header sits third, matching the optional cell in getItemsToDisplay. For
		// example, without isHSId() but with the extra IP column there are nine headers.
		if(showLastConnectedIpAddress) {
			columns[i++] = bundle.getString("ColumnLastConnectedIpAddress.TEXT");			 //$NON-NLS-1$
		}
		columns[i++] =bundle.getString("ColumnAgentID.TEXT"); //$NON-NLS-1$
		columns[i++] =bundle.getString("ColumnOperatingSystem.TEXT"); //$NON-NLS-1$
		columns[i++] =bundle.getString("ColumnServerId.TEXT"); //$NON-NLS-1$
		columns[i++] =bundle.getString("Component.TEXT"); //$NON-NLS-1$
		if (isHSId())
			columns[i++] =bundle.getString("InstallPath.TEXT"); //$NON-NLS-1$
		columns[i++] =bundle.getString("ColumnOffering.TEXT"); //$NON-NLS-1$
		columns[i++] =bundle.getString("SharedDisk.TEXT"); //$NON-NLS-1$
		trace.exit("getColumnNames"); //$NON-NLS-1$
		return columns;
	}


	@Override
	protected String[] getItemsToDisplay(SwComponentForAgentBean itemToDisplay) {
		trace.entry("getItemsToDisplay"); //$NON-NLS-1$
		String[] items = new String[columnNumber];
		int i = 0;
		items[i++] = hostName;
		items[i++] = ipAddress;
		if(showLastConnectedIpAddress) {
			items[i++] = lastConnectedIpAddress;
		}			
		items[i++] = agentIdAsString;
		items[i++] = operatingSystem;
		items[i++] = serverId;
		items[i++] = itemToDisplay.getComponentFullName();
		if (isHSId())
			items[i++] = itemToDisplay.getInstallPath();
		items[i++] = itemToDisplay.getProductFullName();
		// Turns the installed-on-shared-disk flag into localized comment text through the
		// AgentDetails bundle.
		items[i++] = SoftwareOnAgentPanelBean.getComment(itemToDisplay.isInstalledOnSharedDisk(), bundle);
		trace.exit("getItemsToDisplay"); //$NON-NLS-1$
		return items;	
	}

	@Override
	protected Map<String, String> getCliToWebParamsMapping() {
		trace.entry("getCliToWebParamsMapping"); //$NON-NLS-1$
		Map<String, String> map = new HashMap<String, String>();
		map.put(PARAM_CLI_AGENT_ID, PARAM_WEB_AGENT_ID);
		trace.exit("getCliToWebParamsMapping"); //$NON-NLS-1$
		return map;
	}
	
	
}
