/*
 * Supplies the table data and parameters for the software-on-agent report. fetchData must run
 * first: it reads the agent id, the filter and sort criteria and the header values from the
 * request parameters, builds a SoftwareOnAgentPanelBean and checks its filtered row count against
 * the PDF row limit. getBeans then exposes that bean's rows through a row cursor along with the
 * filter expressions. getParameters returns the header values that fetchData captured.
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
 * 
 * Provides software on agent table data for reports.
 *
 */
public class SoftwareOnAgentDataProvider implements IReportDataProvider {

    static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2012. " +
		"All rights reserved.";
    
    // keys of the parameters returned by the data provider
    
    private static final String REPORT_NAME = "SoftwareOnAgentReport";
    /**
     * Keys under which getParameters passes the request values captured in fetchData to the
     * report.
     */
    private static final String PARAM_KEY_NETWORK_ADDRESS = "paramNetworkAddress";
    private static final String PARAM_KEY_SERVER_ID = "paramServerId";
    private static final String PARAM_KEY_HOST_NAME = "paramHostName";
    private static final String PARAM_KEY_LAST_CONNECTED_IP_ADDRESS = "paramLastConnectedIpAddress";
    private static final String PARAM_KEY_AGENT_ID = "paramAgentID";
    private static final String PARAM_KEY_OPERATING_SYSTEM = "paramOperatingSystem";
    
    /**
     * A new bean is created by each fetchData call and read by getBeans and its row cursor. It
     * stays null until fetchData has run.
     */
    private SoftwareOnAgentPanelBean softwareOnAgentPanelBean;
    
    private String networkAddress;
    private String serverId;
    /**
     * Set by fetchData and reused by getBeans when it builds the filter expression text.
     */
    private Locale locale;
    private String hostName;
    private String lastConnectedIpAddress;
    private String agentIdAsString;
    private String operatingSystem;
    
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
        SoftwareOnAgentDataProvider.class);

    private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(
        SoftwareOnAgentDataProvider.class);        
     
//  ***** constructor and methods required for report *********
    public SoftwareOnAgentDataProvider() {
    }
	   
    
	public Map getBeans() {
        tracer.entry("getBeans");

        // The cursor asks the panel bean for each row on demand instead of receiving rows up
        // front. Its row count is the filtered count, so it reflects the criteria set in
        // fetchData.
        IRowCursor rc = new IRowCursor() {
            public ItemDescriptor[] fetchRow(int row) {
                return softwareOnAgentPanelBean.getTableRowAt(row);
            }
            
            public int getRowCount(){
                return softwareOnAgentPanelBean.getTableFilteredRowCount();
            }
        };

        ResultSet software = new ResultSet(rc);

        HashMap<String, Object> beans = new HashMap<String, Object>();
        beans.put("software", software);

        // The "filters" entry is added only when extraction succeeds. On a ReportException the map
        // holds only "software", and the error is only traced and logged.
        String[][] filterTable = (String[][])null;
        ColumnDescriptor[] ds = softwareOnAgentPanelBean.getTableRowStructure();
        ColumnFilterDescriptor[] fs = softwareOnAgentPanelBean.getTableFilterCriteria();
        
        try {
            // generate expressions for filters
            filterTable = ReportSupport.extractFilterExpression(
                "productDetails",
                ds,
                fs,
                locale);

            beans.put("filters", filterTable);
        } catch (ReportException re) {
            tracer.jerror("getBeans", re);
            feeder.log(re);
        }

        tracer.exit("getBeans");
        return beans;
	}
	
	public Map getParameters() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(PARAM_KEY_NETWORK_ADDRESS, networkAddress);
        params.put(PARAM_KEY_SERVER_ID, serverId);
        params.put(PARAM_KEY_HOST_NAME, hostName);
        params.put(PARAM_KEY_LAST_CONNECTED_IP_ADDRESS, lastConnectedIpAddress);
        params.put(PARAM_KEY_AGENT_ID, agentIdAsString);
        params.put(PARAM_KEY_OPERATING_SYSTEM, operatingSystem);
        // This is always an empty string. Filter expressions are passed separately as the
        // "filters" bean in getBeans.
        params.put("paramFilterCriteria", "");
        
        return params;
	}
	
    /**
     * The single role allowed to request this report.
     */
    public String[] getRolesAllowed() {
        String[] roles = {
            "all_authenticated_lmt_users"
        };

        return roles;
    }
    
	public void fetchData(
        Map<String, String> requestParameters,
        Locale locale)
        throws ReportException {
        
        tracer.entry("fetchData");
        this.locale = locale;
        
		long agentId = 0;
		ColumnFilterDescriptor[] filters;
		
        // retrieve parameters
        try {
            // A missing "agntid" also lands in the catch below, because Long.parseLong throws
            // NumberFormatException for null. The report then fails with CODUI7005E before any
            // bean is built.
            agentId = Long.parseLong(
                requestParameters.get("agntid"));
        
            filters = null;
        } catch (NumberFormatException nfe) {
            tracer.jlog(
                "callingMethod",
                "Parsing report data provider parameters failed for report "
                    + REPORT_NAME);

            tracer.jerror("fetchData", nfe);
            throw new ReportException(
                "CODUI7005E",
                null);
        }
        
        // A failure to extract the filter criteria, or the sort criteria below, is only traced and
        // logged. The variable stays null, that null is handed to the bean, and the report goes
        // on.
        try {
            filters =
                ReportSupport.extractTableFilterCriteria(
                    "productDetails",
                    requestParameters,
                    REPORT_NAME);
        } catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }

        ColumnSortDescriptor[] sort = null;
        try {
            sort =
                ReportSupport.extractTableSortCriteria(
                    "productDetails",
                    requestParameters,
                    REPORT_NAME);
        } catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }

        // Raw request values. Each is null when its key is absent, because Map.get returns null,
        // and is then passed as null into the report parameters.
        this.networkAddress = requestParameters.get("netwrk");
        this.serverId = requestParameters.get("servid");
        this.hostName = requestParameters.get("host");
        this.lastConnectedIpAddress = requestParameters.get("lastConnIp");
        this.agentIdAsString = requestParameters.get("agntid");
        this.operatingSystem = requestParameters.get("osver");
        
		
		// Create new instance of SoftwareOnAgentPanelBean 
        softwareOnAgentPanelBean = new SoftwareOnAgentPanelBean(agentId, locale);

        // Set table sorting and filtering criteria
        softwareOnAgentPanelBean.load();
        // load() runs before the criteria are set. Both setters receive the possibly null arrays
        // extracted above.
        softwareOnAgentPanelBean.setTableSortCriteria(sort);
        softwareOnAgentPanelBean.setTableFilterCriteria(filters);
        
        // The check is strictly greater than. For example, with a limit of 5000, 5000 filtered
        // rows pass, while 5001 rows make fetchData throw CODUI4011W with 5000 as its parameter.
        int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
        // check whether number of rows retrieved from table component
        // does not exceed the configurable limit of table rows 
        // for generating PDF report
        if (softwareOnAgentPanelBean.getTableFilteredRowCount() > limitNumberPdfRows) {
            tracer.jlog(
                "fetchData",
                "Generating report " + REPORT_NAME + " is failed. "
                    + "Maximum number of rows (" + limitNumberPdfRows
                    + ") to create pdf was exceeded.");

            throw new ReportException(
                "CODUI4011W",
                new Object[] { Integer.valueOf(limitNumberPdfRows) });
        }
        
        // This runs last, so the bean's message queue already includes any messages added while
        // loading and counting rows above.
        ReportSupport.rethrowBeanException(softwareOnAgentPanelBean.getMessageQueue());
        
		tracer.exit("fetchData");
	}


}
