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

/** Deletes agents that are in the inactive state and meet the specified conditions, and returns the number of deleted agents. */
public class DeleteInactiveAgentsAction extends AbstractAction {

    /** Copyright */
    static final String COPYRIGHT =
        Copyright.COPYRIGHT_2007;
    
    /** Number of agents deleted.  */
    private int deletedAgentsCount = 0;
    
    /** The list of agent IDs (object IDs from the database) to be deleted.  */
    private long[] agentIds;

    /**
     * Sets the list of agent IDs (object IDs from the database) to be deleted.
     * @param agentIds The agent IDs to be deleted.
     */
    public void setAgentIds(final long[] agentIds) {
        trace.entry("setAgentIds"); //$NON-NLS-1$
        trace.exit("setAgentIds"); //$NON-NLS-1$
        // Must be set before doAction, which iterates the array without a null check.
        this.agentIds = agentIds;
    }
    
    /**
     * Specifies the number of deleted agents. 
     * @return The number of deleted agents.
     */
    public int getDeletedAgentsCount() {
        trace.entry("getDeletedAgentsCount"); //$NON-NLS-1$
        trace.exit("getDeletedAgentsCount"); //$NON-NLS-1$
        return deletedAgentsCount;
    }

    /** Main method. Specifies the number of deleted agents.
     * @throws SlmException Thrown if retrieval or deletion failed. 
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction"); //$NON-NLS-1$
        // The set drops duplicate IDs, and the removal below makes each agent count only once.
        final Set<Long> unprocessedAgentIds = new HashSet<Long>(); 
        for (long agentId : agentIds) {
            unprocessedAgentIds.add(agentId);
        }
        int gracePeriodFactor = SlmSystem.getScanGracePeriod();
        final long allowedClockSkew = SlmSystem.getAllowedClockSkew();
        AgentSummaryFilters agentsFilters = new AgentSummaryFilters();
        // status 2 = inactive
        Filter filter = new Filter("agent_props.status", "=", Integer.valueOf(2));
        agentsFilters.addFilter(filter);
        final List<AgentReportBO> inactiveAgents = AgentReportBO.findByCustomer(
            1L,
            AbstractAgentAction.getMaxAgentAliveTime(), allowedClockSkew,
            gracePeriodFactor, agentsFilters);
        final List<Long> agentsForDelete = new ArrayList<Long>();
        for (AgentReportBO agent : inactiveAgents) {
            // Only IDs that were requested and belong to an inactive agent are deleted; all others
            // are skipped silently. Example: a request of {5, 5, 7} with inactive agents 5 and 9
            // deletes [5] and gives a count of 1.
            if (unprocessedAgentIds.remove(agent.getOid())) {
                //agent required deletion and is inactive - add to delete:
                agentsForDelete.add(agent.getOid());
                // An agent is counted when it is selected, before the single deleteByOids call
                // below.
                ++deletedAgentsCount;
            }
        }
        AgentBO.deleteByOids(agentsForDelete);
        trace.exit("doAction"); //$NON-NLS-1$
    }
}
