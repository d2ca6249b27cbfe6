/*
 * Assembles a detailed summary of one agent of a customer. doAction finds the agent's report row
 * through a customer query filtered on agent.id and turns it into an AgentSummaryBean. It then
 * adds the software scan status, the IP addresses and the next software scan time, the last taken
 * from the agent configuration. Hardware scan status and the next hardware scan time are added
 * only when SlmSystem reports isHSId. Both time calculations share one database GMT timestamp, so
 * they are measured against the same instant.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentIpBO;
import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.actions.helper.ScanDateHelper;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanReportFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Action that returns a summary of an agent
 * Can create action using customer id and agent id.
 * Then call execute() without transaction, and finally 
 * you can call getAgentSummaryBean() to get summary itself
 *
 */
public class GetAgentSummaryAction extends AbstractAgentAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            GetAgentSummaryAction.class);

	/**
	 * Both ids must be set before execution: customerId scopes the report query and agentId drives
	 * every lookup.
	 */
	private long customerId;
	private long agentId;
	
	private AgentSummaryBean agentSummaryBean;
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}
	
	public AgentSummaryBean getAgentSummaryBean() {
		return agentSummaryBean;
	}
	
    /** {@inheritDoc} */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        int scanPeriod = SlmSystem.getScanGracePeriod();
        long allowedClockSkew = SlmSystem.getAllowedClockSkew();
        AgentSummaryFilters filters = new AgentSummaryFilters();
        // The customer query is narrowed to this one agent, and only the first returned row is
        // used.
        filters.addFilter(new Filter(
        		"agent.id", "=", agentId));
        List<AgentReportBO> boList = AgentReportBO.findByCustomer(customerId,
        		getMaxAgentAliveTime(), allowedClockSkew, scanPeriod, filters);
        Date currentCatalogVersion = getCurrentCatalogVersion();
        // An empty result means no agent with this id matched for the customer. The error is
        // traced and reported as CODIF8032E with the agent id, and agentSummaryBean is left null.
        if (boList.isEmpty()) {
        	agentSummaryBean = null;
        	trace.jerror("doAction",
        			new NullPointerException("ERROR. BL returned empty list instead of one agent."));
        	throw new SlmException("CODIF8032E",
                    new Object[] {new Long(agentId)});
        }
        agentSummaryBean = getAgentReportSummaryBean(boList.get(0), currentCatalogVersion);
        agentSummaryBean.setSoftwareScanStatus(getSoftwareScanStatus());
        agentSummaryBean.setAgentIps(getAgentIpArray());
        
        // Reads every configuration entry for this agent, since no key name is set, unlike in
        // getHwScanStatus; the next-scan calculations look their keys up in this array.
        GetAgentConfAction action = new GetAgentConfAction();
        action.setAgentIds(new long[] {agentSummaryBean.getAgentId()});
        action.executeNoTransaction();
        KeyValueBean[] values = action.getAgentConfResults();
        Date currentTime = null;
        try {
            // The current time comes from the database clock in GMT, not the JVM clock. An
            // SQLException is traced and converted into an SlmException.
            currentTime = new Date(DB2Utility.getCurrentGmtTimestamp().getTime());
        } catch (SQLException e) {
            trace.error(e);
            throw SqlUtility.sqlToSlmException(e);
        }
        // A ParseException from parsing a configured start date is traced and reported as
        // CODDB3013E.
        try {
            calculateNextSwScanTime(agentSummaryBean, values, currentTime);
            if (SlmSystem.getInstance().isHSId()) {
                agentSummaryBean.setHwScanStatus(getHwScanStatus());
                calculateNextHWScanTimes(agentSummaryBean, values, currentTime);
            }
        } catch (ParseException e) {
            trace.error(e);
            throw new SlmException("CODDB3013E");
        }
        trace.exit("doAction");
    }

    /**
     * Collects the IP address of each AgentIpBO loaded for the agent, in load order; no rows give
     * an empty array.
     */
    private String[] getAgentIpArray() throws SlmException {
        List<AgentIpBO> agentips = AgentIpBO.load(agentId);
        String[] ipArray = new String[agentips.size()];
        int i = 0; 
        for(AgentIpBO agentbo : agentips) {
            ipArray[i] = agentbo.getIpAddress();
            i++;
        }
        return ipArray;
    }

    /**
     * Feeds inv_start_date, inv_rate_type and inv_rate_value, together with the current time, to
     * ScanDateHelper. If the helper returns null, the next software scan is left unset. Both rate
     * settings must hold decimal integers because they go through Integer.parseInt.
     */
    private void calculateNextSwScanTime(AgentSummaryBean agentBean, KeyValueBean[] confValues, Date currentTime) throws SlmException, ParseException {
        LocalDate invStartDate = LocalDate.parseDBString(getConfValue(confValues, "inv_start_date").getValueString());
        LocalDate nextScanDate = ScanDateHelper.calculateNextScanTime(invStartDate,
                Integer.parseInt(getConfValue(confValues, "inv_rate_type").getValueString()),
                Integer.parseInt(getConfValue(confValues, "inv_rate_value").getValueString()),
                currentTime);
        if (nextScanDate != null) {
            agentBean.setNextSoftwareScan(nextScanDate.getDateAsLocal());
        }
    }
    
    /**
     * Runs the same calculation as for software scans with the hw_-prefixed keys and sets the next
     * hardware scan.
     */
    private void calculateNextHWScanTimes(AgentSummaryBean agentBean, KeyValueBean[] confValues, Date currentTime) throws SlmException, ParseException {
        LocalDate invStartDate = LocalDate.parseDBString(getConfValue(confValues, "hw_inv_start_date").getValueString());
        LocalDate nextScanDate = ScanDateHelper.calculateNextScanTime(invStartDate, 
                Integer.parseInt(getConfValue(confValues, "hw_inv_rate_type").getValueString()),
                Integer.parseInt(getConfValue(confValues, "hw_inv_rate_value").getValueString()),                
                currentTime);
        if (nextScanDate != null) {
            agentBean.setNextHardwareScan(nextScanDate.getDateAsLocal());
        }
    }

    /**
     * Asks only for the hw_scan_enabled key. No supported result means disabled; otherwise only a
     * stored value of 1 counts as enabled, so 0 or 2 both give false.
     */
    private boolean getHwScanStatus() throws SlmException {
        GetAgentConfAction confAction = new GetAgentConfAction();
        confAction.setAgentIds(new long[] {agentId});
        confAction.setRetrievedKeyname("hw_scan_enabled");
        confAction.executeNoTransaction();
        if (confAction.getSupportedAgentConfResults().length == 0) {
            return false;
        }
        long status = confAction.getSupportedAgentConfResults()[0].getValue().getValueLong();
        return status == 1; 
    }

    /**
     * Runs a scan report for this agent with only the agent id set, so that action first derives
     * and validates the agent's division. Returns the first row's software scan state, or -1 when
     * the report has no rows.
     */
    private int getSoftwareScanStatus() throws SlmException {
        trace.entry("getSoftwareScanStatus");
        GetAgentScanReportAction action = new GetAgentScanReportAction();
        AgentScanReportFilters filters = new AgentScanReportFilters();
        filters.addFilter(new Filter("agent_scan_status.agent_id", "=", agentId));
        action.setFilters(filters);
        action.setAgentId(agentId);
        action.executeNoTransaction();
        trace.exit("getSoftwareScanStatus");
        if (action.getAgentScanReportBeans().length > 0) {
            return action.getAgentScanReportBeans()[0].getSoftwareScanState();
        }
        return -1;
    }

    private Date getCurrentCatalogVersion() throws SlmException {
        trace.entry("getCurrentCatalogVersion");
        GetCatalogVersionAction action = new GetCatalogVersionAction();
        action.executeNoTransaction();
        Date result = action.getCatalogVersion();
        trace.exit("getCurrentCatalogVersion");
        return result;
    }

    /**
     * Searches the entries in order and returns the effective value of the first one whose key
     * matches, or null when none does.
     */
    private ValueBean getConfValue(KeyValueBean[] values, String key) {
        for (KeyValueBean bean : values) {
            if (bean.getKey().equals(key)) {
                return bean.getEffectiveValue();
            }
        }
        return null;
    }
    
}
