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

/**
 * Action used to remove Agents in a specified status from the database.
 */
public class DeleteAgentsAction extends AbstractAction {
    
    /** The copyright statement. */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved."; // $NON-NLS-1$
    
    /** Status of Agents to be deleted. */
    private Integer agentStatusValue = null;

    /** Customer OID value. */
    private Long customerOid = null;

    /** Customer name. */
    private String customerName = null;
    
    /** List of hostnames for agents to delete. */
    private List<String> hostnameList;
    
    /** List of the agents that were removed during Delete Agent operation. */
    private List<DeleteAgentStatusBean> deleteAgentResults;

    /**
     * Returns the deleteAgentResults.
     * 
     * @return The deleteAgentResults
     */
    public DeleteAgentStatusBean[] getDeleteAgentResults() {
        // Call only after doAction has run: the results list is created there and is null until
        // then.
        trace.entry("getDeleteAgentResults"); //$NON-NLS-1$
        DeleteAgentStatusBean[] results = deleteAgentResults
                .toArray(new DeleteAgentStatusBean[0]);
        trace.exit("getDeleteAgentResults"); //$NON-NLS-1$
        return results;
    }
    
    /**
     * Sets the status of the agents to delete.
     * 
     * @param agentStatusValue
     *            The agent status, 0 for any status
     */
    public void setAgentsStatus(int agentStatusValue) {
        // A value of 0 adds no status filter, so agents in any status are selected.
        trace.entry("setAgentStatus"); //$NON-NLS-1$
        this.agentStatusValue = agentStatusValue;
        trace.exit("setAgentStatus"); //$NON-NLS-1$
    }
    
    /**
     * Set customer name to use in the action.
     * 
     * @param customerName
     *            Customer name to be used in the action.
     */
    public void setCustomerName(String customerName) {
        trace.entry("setCustomerName"); //$NON-NLS-1$
        this.customerName = customerName;
        trace.exit("setCustomerName"); //$NON-NLS-1$
    }
    
    /**
     * Sets the list of hostnames to delete.
     * 
     * @param hostnameList
     *            List of hostnames to delete.
     */
    public void setHostnameList(List<String> hostnameList) {
        trace.entry("setCustomerName"); //$NON-NLS-1$
        this.hostnameList = hostnameList;
        trace.exit("setCustomerName"); //$NON-NLS-1$
    }
    
    /**
     * Sets the hostname list.
     * 
     * @param hostNames The list of hostnames to delete.
     */
    public void setHostnameList(String[] hostNames) {
        trace.entry("setHostnameList"); //$NON-NLS-1$
        // A null array becomes an empty list, which findAgentsToDelete treats like no list at all.
        // In that case every agent matching the status filter is selected.
        if ( hostNames == null ) {
            hostnameList = new ArrayList<String>();
        } else {
            hostnameList = Arrays.asList(hostNames);
        }
        trace.exit("setHostnameList");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    @Override
    protected void doAction() throws SlmException {
        trace.debug("doAction"); //$NON-NLS-1$
        
        // The customer is resolved before anything is read or deleted, so an unknown name fails
        // with no side effects.
        CustomerBO custBO = CustomerBO.findByName(customerName);
        if (custBO == null) {
            throw new SlmException("CODIF8034E"); //$NON-NLS-1$
        } else {
            customerOid = custBO.getOid();
        }
        
        // The list is created before findAgentsToDelete runs, because that method already adds
        // "not found" entries to it.
        deleteAgentResults = new ArrayList<DeleteAgentStatusBean>();
        
        List<AgentReportBO> agentsToDelete = findAgentsToDelete();
        List<Long> agentIdsToDelete = new ArrayList<Long>();
        for (AgentReportBO a: agentsToDelete) {
            agentIdsToDelete.add(a.getOid());
        }
        
        // Status codes: 1 means the delete succeeded, 3 means it failed, and 2 (set in
        // findAgentsToDelete) means the hostname was not found.
        int operationStatus = 3; // Operation failed
        try {
            // All found agents are deleted in one call, so they all share one outcome status.
            AgentBO.deleteByOids(agentIdsToDelete);
            operationStatus = 1; // Operation succeeded
        } catch (SlmException e) {
            trace.jerror("doAction", e); //$NON-NLS-1$
            trace.jlog("doAction", "Failed to delete agents"); //$NON-NLS-1$  //$NON-NLS-2$
            // Rethrown after logging, so no per-agent result entries are added for this call.
            throw e;
        }
        for (AgentReportBO a : agentsToDelete) {
                addAgentStatus(a.getOid(), a.getHostname(), operationStatus);
        }

        trace.exit("doAction"); //$NON-NLS-1$
    }
    
    /**
     * Finds the customer's agents matching the status and, if given, the hostname list.
     * 
     * @return The agents to delete
     * @throws SlmException Thrown when the agents cannot be read.
     */
    private List<AgentReportBO> findAgentsToDelete() throws SlmException {
        AgentSummaryFilters asf = new AgentSummaryFilters();

        // A null or 0 status means any status, so no status filter is added.
        if (agentStatusValue != null && !agentStatusValue.equals(0)) {
            asf.addFilter(new Filter("agent_props.status", "=", agentStatusValue)); //$NON-NLS-1$ //$NON-NLS-2$
        }

        long maxAgentAliveTime = AbstractAgentAction.getMaxAgentAliveTime();

        List<AgentReportBO> foundAgents = new ArrayList<AgentReportBO>();
        int scanPeriod = SlmSystem.getScanGracePeriod();
        long allowedClockSkew = SlmSystem.getAllowedClockSkew();

        if ( hostnameList != null && hostnameList.size() > 0 ) {
            for ( String hostname : hostnameList ) {
                // asf itself keeps only the status filter. Each hostname gets its own filter set
                // built from it, so hostname filters do not pile up across iterations.
                AgentSummaryFilters currentFilters = new AgentSummaryFilters(asf);
                currentFilters.addFilter(new Filter("agent.hostname", "=", hostname )); //$NON-NLS-1$ //$NON-NLS-2$
                List<AgentReportBO> currentAgents = 
                        AgentReportBO.findByCustomer(customerOid, maxAgentAliveTime, allowedClockSkew, scanPeriod,
                                                      currentFilters );
                // An unmatched hostname is recorded with OID 0 and status 2 instead of failing the
                // request. A hostname listed twice is queried twice, and its agents are added
                // twice.
                if ( currentAgents.size() == 0 ) {
                    // There was no agent with such hostname, add its status to deleteAgentResults
                    trace.jlog("findAgents", "Agent with hostname: " + hostname +" was not found"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    addAgentStatus(0L, hostname, 2);
                } else {
                    foundAgents.addAll(currentAgents);
                }
            }
        } else {
            // With no hostnames, every agent of the customer that passes the status filter is
            // selected.
            foundAgents = AgentReportBO.findByCustomer(customerOid, maxAgentAliveTime, allowedClockSkew, scanPeriod, asf);
        }
        return foundAgents;
    }

    /**
     * This method adds an agent 'delete status' bean to the list that will be returned.
     * 
     * @param oid - the agent ID
     * @param hostName - the agent's hostname
     * @param status - the agent's status
     */
    private void addAgentStatus(long oid, String hostName, int status ) {
        trace.entry("addAgentStatus"); //$NON-NLS-1$
        // Requires deleteAgentResults to have been created by doAction.
        DeleteAgentStatusBean dasb = new DeleteAgentStatusBean();
        dasb.setAgentID(oid);
        dasb.setHostname(hostName);
        dasb.setDeletionStatus(status);
        deleteAgentResults.add(dasb);
        trace.exit("addAgentStatus"); //$NON-NLS-1$
    }
}
