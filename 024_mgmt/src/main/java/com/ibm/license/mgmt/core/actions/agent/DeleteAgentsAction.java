package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.beans.DeleteAgentStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Deletes agents and returns a report of which agents were deleted. */
public class DeleteAgentsAction extends AbstractAction {

    /** Copyright */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /** The list of bean objects that represent the agent deletion states */
    private List<DeleteAgentStatusBean> deleteAgentResults;

    /**
     * Gets a list of agents calculated results
     * 
     * @return Results of action execution
     * */
    public DeleteAgentStatusBean[] getDeleteAgentResults() {
        // Only valid after doAction has got past the customer lookup; before that the result list
        // is null.
        trace.entry("getDeleteAgentResults");
        DeleteAgentStatusBean[] result =
            deleteAgentResults.toArray(new DeleteAgentStatusBean[0]);
        trace.exit("getDeleteAgentResults");
        return result;
    }
    
    /** Main method.  Finds and deletes the agents.
     * @throws SlmException Thrown if the customer is not found or deletion failed. 
     */
    @Override
    protected void doAction() throws SlmException {
        trace.debug("doAction");
        CustomerBO customer = CustomerBO.findByName(customerName);
        if (customer == null) {
            throw new SlmException("CODIF8034E"); //$NON-NLS-1$
        }
        customerOid = customer.getOid(); 
        
        // Must be created before findAgentsToDelete, because that method records status 2 entries
        // for hostnames that match no agent.
        deleteAgentResults = new ArrayList<DeleteAgentStatusBean>();
        //find agents to be deleted:
        List<AgentReportBO> agents = findAgentsToDelete();
        List<Long> oids = new ArrayList<Long>();
        for (AgentReportBO agent : agents) {
            oids.add(agent.getOid());
        }
        // 3 = unknown status, 1 = deleted successfully
        int deletionStatus = 3;
        // All found agents are deleted in one call. Their status 1 entries are added only after
        // this call returns. On failure the exception is rethrown, and the list holds only the
        // not-found entries.
        try {
            AgentBO.deleteByOids(oids);
            deletionStatus = 1;
        } catch (SlmException e) {
            trace.jerror("doAction", e);//$NON-NLS-1$
            trace.jlog("doAction", "Failed to delete agents"); //$NON-NLS-1$
            throw e;
        }
        
        // The results list not-found hostnames first, then the found agents in the order they were
        // found.
        for (AgentReportBO agent : agents) {
            addAgentStatus(agent.getOid(), agent.getHostname(), deletionStatus);
        }
        
        trace.exit("doAction");
    }

    /** agent status */
    private Integer agentStatusValue = null;

    /** customer OID */
    private Long customerOid = null;
    
    /** customer name */
    private String customerName = null;
    
    /**
     * Set agent status to all updated computers.
     * @param agentStatus
     */
    public void setAgentsStatus(final int agentStatus) {
        trace.entry("setAgentStatus");
        // A value of 0 is treated like unset by findAgentsToDelete, so no status filter is
        // applied.
        this.agentStatusValue = agentStatus;
        trace.exit("setAgentStatus");
    }

    /**
     * Set customer name that the agents are belong.
     * @param customerName
     */
    public void setCustomerName(String customerName) {
        trace.entry("setCustomerName");
        this.customerName = customerName;
        trace.exit("setCustomerName");
    }

    /** List of hostnames of the agents to be deleted. */    
    private List<String> hostnameList;

    /**
     * @param hostnameList the hostnameList to set
     */
    public void setHostnameList(final List<String> hostnameList) {
        trace.entry("setCustomerName");
        this.hostnameList = hostnameList;
        trace.exit("setCustomerName");
    }
    
    /**
     * @param hostnameList the hostnameList to set
     */
public void setHostnameList(final String[] hostnameList) {
        trace.entry("setHostnameList");
        // A null array becomes an empty list. findAgentsToDelete treats that as no hostname
        // restriction, so every agent of the customer that matches the status filter is selected
        // for deletion.
        if (hostnameList == null) {
            this.hostnameList = new ArrayList<String>();
        } else {
            // Arrays.asList returns a fixed-size view backed by the caller's array, so later
            // changes to that array are seen here.
            this.hostnameList = Arrays.asList(hostnameList);
        }
        trace.exit("setHostnameList");
    }

    /**
     * Finds agents to delete (based on filters).
     * @return the agents to be deleted
     * @throws SlmException 
     */
    private List<AgentReportBO> findAgentsToDelete() throws SlmException {
        AgentSummaryFilters agentsFilters = new AgentSummaryFilters();
        // Null or 0 means agents of any status.
        if (agentStatusValue != null && !agentStatusValue.equals(0)) {
            Filter filter = new Filter("agent_props.status", "=", agentStatusValue);            
            agentsFilters.addFilter(filter);            
        }
        
        // These values are read once and reused for every per-hostname query.
        long maxAgentAliveTime = AbstractAgentAction.getMaxAgentAliveTime();
        List<AgentReportBO> agentReportBOs = new ArrayList<AgentReportBO>();
        
        int scanGracePeriod = SlmSystem.getScanGracePeriod();
        long allowedClockSkew = SlmSystem.getAllowedClockSkew();

        // A null or empty list means one query for all of the customer's agents.
        if (hostnameList != null && hostnameList.size() > 0) {
            List<AgentReportBO> foundAgents;
            AgentSummaryFilters filters;
                       
            for (String hostname : hostnameList) {
                // A new filter set is built from agentsFilters for each hostname. The hostname
                // filter is added to this instance, not to agentsFilters.
                filters = new AgentSummaryFilters(agentsFilters);
                Filter filter = new Filter("agent.hostname", "=", hostname);                
                filters.addFilter(filter);

                foundAgents = AgentReportBO.findByCustomer(customerOid,
                        maxAgentAliveTime, allowedClockSkew, scanGracePeriod,
                        filters);
                // A hostname that matches nothing is recorded with agent ID 0. A hostname given
                // twice is queried twice, so a found agent appears twice in the deletion list and
                // in the results.
                if (foundAgents.size() == 0) {
                    trace.jlog("findAgents", "Agent with hostname: " + hostname + " was not found");
                    //agents not found (status 2)
                    addAgentStatus(0, hostname, 2);
                } else {
                    //scenario - looking for agent 1, agent 2 and agent 3. If agent 3 
                    // will be not found but the other two are found
                    agentReportBOs.addAll(foundAgents);
                }
            }
        } else {
            agentReportBOs = AgentReportBO.findByCustomer(customerOid,
                    maxAgentAliveTime, allowedClockSkew, scanGracePeriod, 
                    agentsFilters);
        }        
        return agentReportBOs;
    }

    /**
     * Add agent status for the result.
     * @param oid
     * @param hostname
     * @param status
     */
    private void addAgentStatus(long oid, String hostname, int status) {
        trace.entry("addAgentStatus");
        DeleteAgentStatusBean agentResult = new DeleteAgentStatusBean();
        agentResult.setAgentID(oid);
        agentResult.setHostname(hostname);
        agentResult.setDeletionStatus(status);
        deleteAgentResults.add(agentResult);        
        trace.exit("addAgentStatus");
    }
}
