package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Represents an internal event: pending agent(s)
 * 
 */
public class AgentPending extends AgentGroupEvent {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2006;
    /* (non-Javadoc) Profile number assigned for notification */
    private static final int[] PROFILE_NOTIFICATION = { 2, 6 };

    /**
     * Constructor with basic information and the customer name for log setup
     * 
     * @param customerName
     *            Customer name related to the component
     */
    public AgentPending(String customerName) {
        // Agents are added afterwards through addAgentEvent; with none added, toString prints only
        // the header. Logging is the only action enabled.
        super(PROFILE_NOTIFICATION, customerName, EventID.AGENT_PENDING);
        this.name = LogHandler.getResource(EventNames.AGENT_PENDING);
        this.category = LogHandler.getResource(EventCategories.SYSTEM);
        this.message = LogHandler.getResource(EventMessages.AGENT_PENDING);
        this.actions[EventActions.LOG_ACTION] = true;
    }
}
