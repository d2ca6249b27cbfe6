package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareOnAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;
import com.ibm.license.mgmt.ui.agent.details.AgentDetailsElement;
import com.ibm.license.mgmt.ui.agent.details.AgentDetailsPanelBean;
import com.ibm.license.mgmt.ui.agent.details.UnrecognizedSoftwareOnAgentPanelBean;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * CSV report of the unrecognized software found on a single agent.
 */
public class UnrecognizedSoftwareOnAgentCsvReport 
    extends AbstractLargeCsvReport<UnrecognizedSoftwareOnAgentBean, UnrecognizedProductOnAgentFilters> 
    implements AgentDetailsElement {
    /**
     * The agent id is mandatory; a request without it, or with a value that is not a number, fails
     * in setParams with CODUI7005E.
     */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Tracer for this class
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UnrecognizedSoftwareOnAgentCsvReport.class);
    
    /**
     * web and cli parameter names
     */
    public static final String PARAM_WEB_AGENT_ID = "agntid";
    /**
     * CLI parameter name; getCliToWebParamsMapping maps it to PARAM_WEB_AGENT_ID, so setParams
     * only has to look for the web name.
     */
    public static final String PARAM_CLI_AGENT_ID = "i";

    /**
     * Agent Id.
     */
    private long agentId = 0;

    /**
     * Resource bundle
     */
    private ResourceBundle bundle;

    /**
     * Number of columns in the report
     */
    private int columnNumber;
    
    /**
     * Software inventory service
     */
    private ISoftwareInventoryService softwareInventoryService;

    /**
     * Agent service
     */
    private IAgentService agentService;

    /**
     * Data of the agent shown in every row
     */
    private String hostName;
    private String ipAddress;
    private String operatingSystem;
    private String serverId;
    private String agentIdAsString;
    /**
     * Filled, and shown as an extra column, only when showLastConnectedIpAddress is set in
     * loadCommonData.
     */
    private String lastConnectedIpAddress = null;
    private boolean showLastConnectedIpAddress = false;

    /**
     * Initializes the report for the given customer and locale.
     */
    @Override
    public void initialize(long customerId, Locale locale) {
        trace.entry("initialize");
        super.initialize(customerId, locale, 
                "unrecSwOnAgent", //$NON-NLS-1$
                "UnmatchedRegistryEntriesOnAgentReport",  //$NON-NLS-1$
                new UnrecognizedProductOnAgentFilters(), 
                UnrecognizedSoftwareOnAgentPanelBean.getColumnMapping(),
                UnrecognizedSoftwareOnAgentPanelBean.getStatusMapping(
                ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.details.AgentDetails", locale)), //$NON-NLS-1$
                "Relevant"); //$NON-NLS-1$
        // Same bundle as the one given to the status mapping; used here for the column headers and
        // the Yes/No texts of the Relevant column.
        bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.details.AgentDetails", locale); //$NON-NLS-1$
        // Nine fixed columns: host, IP, agent id, OS, server, manufacturer, software, version,
        // relevant. loadCommonData raises this to 10 when the last connected IP column is added.
        columnNumber = 9;
        softwareInventoryService = ServiceFactory.getSoftwareInventoryService();
        agentService = ServiceFactory.getAgentService();
        trace.exit("initialize");
    }
    
    /**
     * Parse parameters and call super
     * 
     * @throws ServiceException 
     *      if some parameters missing or cannot be parsed
     */
    @Override
    public void setParams(Map<String, String> params, boolean setSortFilterCriteria) throws ServiceException {
        trace.entry("setParams");
        // The base class gets the parameters first; the agent id is checked and parsed after it.
        super.setParams(params, setSortFilterCriteria);
        if (!params.containsKey(PARAM_WEB_AGENT_ID)) {
            trace.jerror("setParams", new NullPointerException("Required parameter: " + PARAM_WEB_AGENT_ID + " is missing")); //$NON-NLS-1$ //$NON-NLS-2$
            throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
        }
        try {
            // For example "42" gives 42. A non-numeric value gives the same CODUI7005E as a
            // missing one.
            agentId = Long.parseLong(params.get(PARAM_WEB_AGENT_ID).toString());
        } catch (NumberFormatException e) {
            trace.jerror("setParams", e); //$NON-NLS-1$
            throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
        }
        trace.exit("setParams");
    }

    /**
     * Loads the data of the agent shown in every row of the report.
     */
    @Override
    public void loadCommonData() throws ServiceException {
        trace.entry("loadCommonData");
        try {
            // Uses the agentId parsed in setParams. This must run before getColumnNames and
            // getItemsToDisplay, because both size their arrays from columnNumber and read the
            // agent fields set here.
            AgentSummaryBean agentSummaryBean = agentService.getAgentSummary(agentId, customerId);
            /* AgentSummaryBean for this agent is fetched */
            operatingSystem = agentSummaryBean.getOsVersion();
            ipAddress = agentSummaryBean.getIpAddress();
            hostName = agentSummaryBean.getNetworkAddress();
            serverId = agentSummaryBean.getServer();
            // Converted once here and then reused in every row.
            agentIdAsString = String.valueOf(agentId);
            if (AgentDetailsPanelBean.showLastConnectedIpAddres(ipAddress, hostName)) {
                /* retrive and show lastConnectIP */
                showLastConnectedIpAddress = true;
                /* column for the IP address has to be shown */
                lastConnectedIpAddress = agentSummaryBean.getAgentPacketIpAddress();
                // The extra column makes both the header array and every row array one slot
                // longer.
                columnNumber++;
            }
        } catch (ServiceException e) {
            trace.jerror("loadCommonData", e); //$NON-NLS-1$
            throw e;
        }
        trace.exit("loadCommonData");
    }
    /**
     * @return data from unrecognized software on agent table 
     * 
     * @throws ServiceException if the service call fails (data not fetched) 
     */
    @Override
    public UnrecognizedSoftwareOnAgentBean[] loadTableData() throws ServiceException {
        trace.entry("loadTableData");
        UnrecognizedSoftwareOnAgentBean[] beans;
        try {
            beans = softwareInventoryService.getUnrecognizedSoftwareOnAgent(agentId, currentFilters);
        } catch (ServiceException e) {
            trace.jerror("loadTableData", e); //$NON-NLS-1$
            throw e;
        }
        trace.exit("loadTableData");
        return beans;
    }

    /**
     * @return the names of columns
     * @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#getColumnNames()
     */
    @Override
    protected String[] getColumnNames() {
        trace.entry("getColumnNames"); //$NON-NLS-1$
        // The column order here has to match getItemsToDisplay exactly, including the optional
        // column after the IP address.
        String[] columns = new String[columnNumber];
        int counter = 0; 
        columns[counter++] = bundle.getString("ColumnHostName.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("ColumnIpAddress.TEXT"); //$NON-NLS-1$
        if (showLastConnectedIpAddress) {
            columns[counter++] = bundle.getString("ColumnLastConnectedIpAddress.TEXT"); //$NON-NLS-1$
        }
        columns[counter++] = bundle.getString("ColumnAgentID.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("ColumnOperatingSystem.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("ColumnServerId.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("Manufacturer.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("Software.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("Version.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("Relevant.TEXT"); //$NON-NLS-1$
        trace.exit("getColumnNames"); //$NON-NLS-1$
        return columns;
    }

    /**
     * 
     * @param bean bean from selected table
     * @return array of strings corresponding to values from the row governed by the bean.
     * These values are displayed in the file generated for this report. 
     * @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#getItemsToDisplay(java.lang.Object)
     */
    @Override
    protected String[] getItemsToDisplay(UnrecognizedSoftwareOnAgentBean bean) {
        trace.entry("getItemsToDisplay"); //$NON-NLS-1$
        String[] items = new String[columnNumber];
        int counter = 0;
        items[counter++] = hostName;
        items[counter++] = ipAddress;
        // The same flag as in getColumnNames, so that each value stays under its header.
        if (showLastConnectedIpAddress) {
            items[counter++] = lastConnectedIpAddress;
        }
        items[counter++] = agentIdAsString;
        items[counter++] = operatingSystem;
        items[counter++] = serverId;
        items[counter++] = bean.getVendor();
        items[counter++] = bean.getName();
        items[counter++] = bean.getVersion();
        // The meaning is inverted: a hidden entry is reported as not relevant.
        items[counter++] = bean.isHidden()
            ? bundle.getString("Comments.Relevant.No.TEXT") //$NON-NLS-1$
                    : bundle.getString("Comments.Relevant.Yes.TEXT"); //$NON-NLS-1$
        trace.exit("getItemsToDisplay"); //$NON-NLS-1$
        return items;
    }

    /**
     * Maps the CLI agent id parameter to the web agent id parameter.
     * @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#getCliToWebParamsMapping()
     */
    @Override
    protected Map<String, String> getCliToWebParamsMapping() {
        trace.entry("getCliToWebParamsMapping");
        Map<String, String> map = new HashMap<String, String>();
        // Maps the CLI name "i" to the web name "agntid".
        map.put(PARAM_CLI_AGENT_ID, PARAM_WEB_AGENT_ID);
        trace.exit("getCliToWebParamsMapping");
        return map;
    }
}
