package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Represents an internal event: unsupported agent(s)
 * 
 */
public class AgentUnsupported extends AgentGroupEvent {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
    /* (non-Javadoc) Profile number assigned for notification */
    private static final int[] PROFILE_NOTIFICATION = { 2, 6 };
    /**
     * Null until setUnsupportedVersion is called. The inherited toString does not print it, so
     * callers read it through the getter.
     */
    private String unsupportedVersion;

    /**
     * Constructor with basic information and the customer name for log setup
     * 
     * @param customerName
     *            Customer name related to the component
     */
    public AgentUnsupported(String customerName, long oid) {
        // Only the log action is enabled.
        super(PROFILE_NOTIFICATION, customerName, EventID.AGENT_VERSION_UNSUPPORTED);
        this.name = LogHandler.getResource(EventNames.AGENT_VERSION_UNSUPPORTED);
        this.category = LogHandler.getResource(EventCategories.SYSTEM);
        this.message = LogHandler.getResource(EventMessages.AGENT_VERSION_UNSUPPORTED);
        this.actions[EventActions.LOG_ACTION] = true;
    }

    /**
     * Setter for unsupported agent version
     * 
     * @param unsupportedVersion
     *            unsupported agent version
     */
    public void setUnsupportedVersion(String unsupportedVersion) {
        this.unsupportedVersion = unsupportedVersion;
    }

    /**
     * getter for unsupported agent version
     * 
     * @return unsupportedVersion
     */
    public String getUnsupportedVersion() {
        return unsupportedVersion;
    }
}
