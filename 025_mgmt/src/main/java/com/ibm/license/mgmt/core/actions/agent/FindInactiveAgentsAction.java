package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Action used to find agents that have been inactive for certain period of time.
 */
public class FindInactiveAgentsAction extends AbstractAction {

    /** The copyright statement. */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007; // $NON-NLS-1$

    private final TraceHandler.TraceFeeder trace;
    
    /** The time without activity after which an agent is marked as inactive */
    private long maxAgentInactivity;

    /** The max amount of time that an agent can be inactive. After this time, the agent is deleted */
    private long maxAgentInactivityToDelete;

    public FindInactiveAgentsAction() {
        trace = new TraceHandler.TraceFeeder(this.getClass());
        
        trace.entry("FindInactiveAgentsAction"); //$NON-NLS-1$
        
        String property = SlmSystem.getInstance().getProperty("maxAgentInactivity"); //$NON-NLS-1$
        // The property is in minutes, so 30 gives 30 * 60 * 1000 = 1,800,000 ms. A non-numeric
        // value makes the constructor throw NumberFormatException.
        maxAgentInactivity = Long.parseLong(property) * 60 * 1000;
        
        property = SlmSystem.getInstance().getProperty("maxAgentInactivityToDelete"); //$NON-NLS-1$
        // The delete limit is counted on top of the inactivity limit. For example, 30 and 60
        // minutes give 90 minutes, or 5,400,000 ms, since the agent was last alive.
        maxAgentInactivityToDelete = maxAgentInactivity + Long.parseLong(property) * 60 * 1000;
        
        trace.exit("FindInactiveAgentsAction");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    @Override
    public void doAction() throws SlmException {
        
        trace.entry("doAction"); //$NON-NLS-1$
        
        // Marking runs before deleting, so agents past both limits are already inactive when the
        // delete step runs. Each step takes its own current time.
        long boundaryDate = System.currentTimeMillis() - maxAgentInactivity;
        int numAgentsUpdate =  AgentBO.markInactiveAllLastAliveBeforeDate(boundaryDate);
        trace.jlog("doAction", //$NON-NLS-1$
            String.format("%d agents were marked as inactive", //$NON-NLS-1$
            numAgentsUpdate));
        
        boundaryDate = System.currentTimeMillis() - maxAgentInactivityToDelete;
        int numAgentsDelete =  AgentBO.deleteInactiveAgents(boundaryDate);
        trace.jlog("doAction", //$NON-NLS-1$
            String.format("%d agents were deleted", //$NON-NLS-1$
            numAgentsDelete));
        
        trace.exit("doAction"); //$NON-NLS-1$
    }
}
