package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Deletes only those selected agents that are currently in the inactive status (2). Selected IDs
 * of agents in any other status are left alone and are not counted.
 */
public class DeleteInactiveAgentsAction extends AbstractAction {
    
    /** The copyright statement. */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007; // $NON-NLS-1$

    /** Selected agent Ids that should be deleted, if they are inactive. */
    private long[] agentIds;

    /** After this action finishes, count of deleted agents will be set here. */
    private int deletedAgentsCount = 0;
    
    /** Sets the ids of agents that should be removed from the database if they are inactive.
     * 
     * @param agentIds The ids of agents that should be erased.  
     */
    public void setAgentIds (long[] agentIds) {
        trace.entry("setAgentIds"); //$NON-NLS-1$
        trace.exit("setAgentIds"); //$NON-NLS-1$
        this.agentIds = agentIds;
    }
    
    /**
     * @return Count of inactive agents that were deleted from the database.
     */
    public int getDeletedAgentsCount () {
        trace.entry("getDeletedAgentsCount"); //$NON-NLS-1$
        trace.exit("getDeletedAgentsCount"); //$NON-NLS-1$
        return deletedAgentsCount;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction"); //$NON-NLS-1$
        // Convert array of agent ids that should be deleted to a set
        Set<Long> agentIdsToDeleteSet = new HashSet<Long>();
        // setAgentIds must have been called first. Duplicate IDs collapse in the set, so an agent
        // is counted once.
        for (long l: agentIds) {
            agentIdsToDeleteSet.add(l);
        }
        
        int scanPeriod = SlmSystem.getScanGracePeriod();
        long allowedClockSkew = SlmSystem.getAllowedClockSkew();

        AgentSummaryFilters asf = new AgentSummaryFilters();
        // Status 2 is the inactive status
        asf.addFilter(new Filter("agent_props.status", "=", Integer.valueOf(2))); //$NON-NLS-1$ //$NON-NLS-2$
        List<AgentReportBO> inactiveAgents = 
                AgentReportBO.findByCustomer(1L, AbstractAgentAction.getMaxAgentAliveTime(),
                                             allowedClockSkew, scanPeriod, asf);
        List<Long> toBeRemovedList = new ArrayList<Long>();
        for (AgentReportBO agent: inactiveAgents) {
            // remove() returns true only on the first match, so each requested ID is deleted and
            // counted at most once.
            if (agentIdsToDeleteSet.remove(agent.getOid())) {
                toBeRemovedList.add(agent.getOid());
                // This counter is never reset, so running the same instance twice adds to the
                // earlier total.
                deletedAgentsCount++;
            }
        }
        
        AgentBO.deleteByOids(toBeRemovedList);
        
        trace.exit("doAction"); //$NON-NLS-1$
    }
}
