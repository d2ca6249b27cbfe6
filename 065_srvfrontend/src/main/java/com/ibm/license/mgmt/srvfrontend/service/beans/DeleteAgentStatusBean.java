package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;

/**
 * Contains info about available agents for deletion. Used in agent form 
 */
public class DeleteAgentStatusBean {
    
    /** Deletion was performed correctly */
    public static final int DELETE_STATUS_SUCCESS = 1;
    
    /** Deletion was not performed since the agent is not known to the server */
    public static final int DELETE_STATUS_AGENT_UNKNOWN = 2;
    
    /** Deletion failed */
    public static final int DELETE_STATUS_FAILED = 3;
    
    /** Copyright. */ 
    public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** Holds the agent id. */
    private long agentID = 0; 

    /** Holds the hostname. */
    private String hostname = null; 

    /** Holds the deletion status. */
    private int deletionStatus = 0;
    
    /**
     * Default constructor
     */
    public  DeleteAgentStatusBean(){
        
    }
    
    /**
     * Constructor , the values are populated from the passed parameters.
     *
     * @param agentID  id of the agent 
     * @param hostname The hostname used in the UI since the agent is not exists in  database
     * @param deletionStatus deletion status
     * 
     */ 
    public  DeleteAgentStatusBean(long agentID,String hostname,int deletionStatus) {
        // Values are stored as given. The status is not checked against the three constants, so
        // any int is accepted, and an unknown one later gives a null message.
        this.agentID = agentID;
        this.hostname = hostname;
        this.deletionStatus = deletionStatus;

    }

    /**
     * Returns the id of the agent
     *
     * @return agent id
     */
    public long getAgentID() {
        return agentID;
    }


    /**
     * Sets the id of the agent
     *
     * @param agentID  id the agent
     */
    public void setAgentID(long agentID) {
        this.agentID = agentID;
    }

    /**
     * Returns the status of the deletion
     *
     * @return status of deletion
     */
    public int getDeletionStatus() {
        return deletionStatus;
    }

    /**
     * Sets the status of the deletion
     *
     * @param deletionStatus deletion status of the agent
     */
    public void setDeletionStatus(int deletionStatus) {
        this.deletionStatus = deletionStatus;
    }

    /**
     * Returns hostname passed to the server in the form
     * @return the hostname, or null if none was set
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets hostname passed to the server in the form
     * @param hostname Hostname that was passed to the server so it will be displayed and identified in case that database is not familiar with this agent.
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
    
    /**
     * Returns the deletion status message based on status. 
     * It helps displaying the message in the form.
     * @return status message matching the status, or null for an unknown status
     */
    public String getDeletionStatusMsg(){
        // Stays null when no case matches. That includes the status 0 that the default constructor
        // leaves.
        String ret = null;
        switch (getDeletionStatus()){
        case DELETE_STATUS_SUCCESS: 
            // The label text is looked up through CmdMessagePrinter on every call and is not
            // stored in the bean.
            ret = CmdMessagePrinter.getLabelString("agtdel.AgentStatusDeleted");
            break;
        case DELETE_STATUS_AGENT_UNKNOWN: 
            ret = CmdMessagePrinter.getLabelString("agtdel.AgentStatusSkipped");
            break;
        case DELETE_STATUS_FAILED: 
            ret = CmdMessagePrinter.getLabelString("agtdel.AgentStatusFailed");
            break;
        default : break; 
        }
        return ret;
    }

}
