/*
 * Builds the CSV of products installed on one agent, where every row repeats the agent's details
 * ahead of the product columns. setParams reads the agent id from the "agntid" web parameter, and
 * getCliToWebParamsMapping maps the CLI option "i" onto that name. loadCommonData fetches the
 * agent summary, stores host, IP, operating system, server and id, and may turn on an extra
 * last-connected IP column. Calls must go in order (initialize, setParams, loadCommonData),
 * because loadCommonData settles the column count and the flag that getColumnNames,
 * getItemsToDisplay and getFilteredColumnIndex depend on.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;
import com.ibm.license.mgmt.ui.agent.details.AgentDetailsElement;
import com.ibm.license.mgmt.ui.agent.details.AgentDetailsPanelBean;
import com.ibm.license.mgmt.ui.agent.details.SoftwareOnAgentPanelBean;
import com.ibm.license.mgmt.ui.csv.AbstractSmallCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvItemDescriptor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The implementation of the Software on Agent Details CSV Report.
 */
public class SoftwareOnAgentCsvReport extends
		AbstractSmallCsvReport<ProductBean> implements AgentDetailsElement {
	
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved."; //$NON-NLS-1$

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	        SoftwareOnAgentCsvReport.class);
	
	/**
	 * This is the web parameter name that setParams requires.
	 */
	public static final String PARAM_WEB_AGENT_ID = "agntid"; //$NON-NLS-1$
	
	/**
	 * This is the CLI option name, translated to PARAM_WEB_AGENT_ID by getCliToWebParamsMapping.
	 */
	public static final String PARAM_CLI_AGENT_ID = "i"; //$NON-NLS-1$
	
	/**
	 * The value stays 0 until setParams parses the parameter, and every service call uses it.
	 */
	private long agentId = 0;
	private ResourceBundle bundle;
	/**
	 * initialize sets this to 7, and loadCommonData raises it to 8 when the last-connected IP
	 * column is shown.
	 */
	private int columnNumber; 
	
	
	private IProductService productService;
	private IAgentService agentService;
	
	// Additional required information which should be displayed.
	private String hostName;
	private String ipAddress;
	private String operatingSystem;
	private String serverId;
	private String agentIdAsString;
	private String lastConnectedIpAddress = null;
	/**
	 * This one flag controls the extra header, the extra cell and the +6 offset in
	 * getFilteredColumnIndex, so those three stay consistent; only loadCommonData sets it.
	 */
	private boolean showLastConnectedIpAddress = false;
	

	/** @see com.ibm.license.mgmt.ui.csv.AbstractSmallCsvReport#initialize(long, java.util.Locale) */
	@Override
	public void initialize(long customerId, Locale locale) {
		trace.entry("initialize"); //$NON-NLS-1$
		super.initialize(customerId, locale, "productDetails", //$NON-NLS-1$
				"SoftwareOnAgentReport", true); //$NON-NLS-1$
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.details.AgentDetails", locale); //$NON-NLS-1$
		columnNumber = 7;
		productService = ServiceFactory.getProductService();
		agentService = ServiceFactory.getAgentService();
		trace.exit("initialize"); //$NON-NLS-1$
	}

	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#setParams(java.util.Map, boolean) */
	@Override
	public void setParams(Map<String, String> params,
			boolean setSortFilterCriteria) throws ServiceException {
		trace.entry("setParams"); //$NON-NLS-1$
		// The base class handles the generic parameters first, receiving setSortFilterCriteria,
		// before the agent id is checked.
		super.setParams(params, setSortFilterCriteria);
		// A missing key is traced as a NullPointerException, but the caller receives a
		// ServiceException with CODUI7005E, the same code used for a non-numeric value.
		if (!params.containsKey(PARAM_WEB_AGENT_ID)) {
			trace.jerror("setParams", new NullPointerException( //$NON-NLS-1$
					"Required parameter: " + PARAM_WEB_AGENT_ID + " is missing")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$ 
		}
		try {
			// For example, "42" gives 42, while "abc" throws NumberFormatException and is reported
			// as CODUI7005E.
			agentId = Long.parseLong(params.get(PARAM_WEB_AGENT_ID).toString());
		} catch (NumberFormatException e) {
			trace.jerror("setParams", e); //$NON-NLS-1$
			throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
		}	
		trace.exit("setParams"); //$NON-NLS-1$
	}
	
	/** @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#loadCommonData() */
	@Override
    public void loadCommonData() throws ServiceException {
		trace.entry("loadCommonData"); //$NON-NLS-1$
		try {
			// The summary is looked up by both agent id and customer id.
			AgentSummaryBean agentSummaryBean = 
		    	agentService.getAgentSummary(agentId, customerId);		    
			operatingSystem = agentSummaryBean.getOsVersion();
			ipAddress = agentSummaryBean.getIpAddress();
        	// The host-name column takes the agent's network address.
        	hostName = agentSummaryBean.getNetworkAddress();
			serverId = agentSummaryBean.getServer();
			agentIdAsString = String.valueOf(agentId);			
			// When AgentDetailsPanelBean decides from the IP and host name that the extra column
			// is needed, this sets the flag, reads the address from the agent packet and grows the
			// column count by one.
			if (AgentDetailsPanelBean.showLastConnectedIpAddres(ipAddress, hostName)){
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
	
	/** @see com.ibm.license.mgmt.ui.csv.AbstractSmallCsvReport#loadTableData() */
	@Override
	public ProductBean[] loadTableData()
			throws ServiceException {
		trace.entry("loadTableData"); //$NON-NLS-1$
		ProductBean[] beans;
		// Products are fetched by agent id alone, without the customer id.
		try {
			// Get the list of products.
			beans = productService.getProductsInstalledOnAgent(agentId);  
		} catch (ServiceException e) {
			trace.jerror("loadTableData", e); //$NON-NLS-1$
			throw e;
		}
		trace.exit("loadTableData"); //$NON-NLS-1$
		return beans;
	}

	/**
	 * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#getColumnNames()
	 */
	@Override
	protected String[] getColumnNames() {
		trace.entry("getColumnNames"); //$NON-NLS-1$
		String[] columns = new String[columnNumber];
		int counter = 0; 
		// With the flag set, the eight headers are host, IP, last-connected IP, agent id,
		// operating system, server, product and shared file system comment; without it the third
		// header is dropped.
		columns[counter++] = bundle.getString("ColumnHostName.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("ColumnIpAddress.TEXT"); //$NON-NLS-1$
		if (showLastConnectedIpAddress){
			columns[counter++] = bundle.getString("ColumnLastConnectedIpAddress.TEXT"); //$NON-NLS-1$		
		}
		columns[counter++] = bundle.getString("ColumnAgentID.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("ColumnOperatingSystem.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("ColumnServerId.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("Product"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("ColumnInstaledOnSharedFileSystem.TEXT"); //$NON-NLS-1$
		trace.exit("getColumnNames"); //$NON-NLS-1$
		return columns;
	}

	/**
	 * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#getItemsToDisplay(java.lang.Object)
	 */
	@Override
	protected CsvItemDescriptor[] getItemsToDisplay(ProductBean bean) {
		// The agent fields are repeated on every row, each wrapped in a string CsvItemDescriptor
		// in the same order as the headers.
		CsvItemDescriptor[] items = new CsvItemDescriptor[columnNumber];
		int counter = 0;  
		items[counter++] = new CsvItemDescriptor<String>(hostName);
		items[counter++] = new CsvItemDescriptor<String>(ipAddress);
		if (showLastConnectedIpAddress){
			items[counter++] = new CsvItemDescriptor<String>(lastConnectedIpAddress);
		}
		items[counter++] = new CsvItemDescriptor<String>(agentIdAsString);
		items[counter++] = new CsvItemDescriptor<String>(operatingSystem);
		items[counter++] = new CsvItemDescriptor<String>(serverId);
		items[counter++] = new CsvItemDescriptor<String>(bean.getFullProductName());
		// The last cell's text is chosen from bean.isRemote() and localized through the bundle.
		items[counter++] = new CsvItemDescriptor<String>(SoftwareOnAgentPanelBean.getComment(bean.isRemote(), bundle));
		return items;
	}
	
    /**
     * @see com.ibm.license.mgmt.ui.csv.AbstractSmallCsvReport#getFilteredColumnIndex(java.lang.String)
     */
    @Override
    protected int getFilteredColumnIndex(String columnName) {
        // The panel's column index is shifted past the leading agent columns: five (host, IP,
        // agent id, OS, server), or six with the last-connected IP. For example, a panel index of
        // 1 becomes 6, or 7 when the flag is set.
        return SoftwareOnAgentPanelBean.getFilteredColumnIndex(columnName) + (showLastConnectedIpAddress ? 6 : 5);
    }
    
	/**
	 * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#getCliToWebParamsMapping()
	 */ 
	@Override
	protected Map<String, String> getCliToWebParamsMapping() {
		trace.entry("getCliToWebParamsMapping");
		Map<String, String> map = new HashMap<String, String>();
		// A CLI value given as "i" is passed on as "agntid", so setParams finds it under the web
		// name.
		map.put(PARAM_CLI_AGENT_ID, PARAM_WEB_AGENT_ID);
		trace.exit("getCliToWebParamsMapping");
		return map;
	}
}
