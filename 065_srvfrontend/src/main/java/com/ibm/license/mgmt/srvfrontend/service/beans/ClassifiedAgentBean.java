package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.sql.Timestamp;

/**
 * Beans of this type contain information about agents for display in agent query form in classify products form.
 */
public class ClassifiedAgentBean {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$
    
    /**
     * Primitive, so an id that was never set reads as 0, not null.
     */
    private long agentId;
    
    private String networkAddress;

    private String fullOsName;

    private String division;
    
    /**
     * setServersTags stores the array by reference and getServersTags returns that same array.
     * Later changes to it by either side show through in this bean.
     */
    private String[] serversTags;
    
    /**
     * Bean tools see this field as the property "deleted", through isDeleted and setDeleted.
     */
    private boolean isDeleted;
    
    /**
     * Set separately from isDeleted. Nothing in this class ties the flag and the time together, so
     * the caller has to set both.
     */
    private Timestamp deletedTime;
    
    //Getters and setters

    /** 
     * Returns the agent Id
     * @return The agent id.
     */
    public long getAgentId() {
        return agentId;
    }

    /** 
     * Sets the agent id
     * @param agentId The agent id.
     */
    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    /** 
     * Returns the agent's division.
     * @return The agent's division.
     */
    public String getDivision() {
        return division;
    }

    /** 
     * Sets the agent's division.
     * @param division The agent's division.
     */
    public void setDivision(String division) {
        this.division = division;
    }

    /**
     * Gets the agent's network address
     * @return The agent's network address
     */
    public String getNetworkAddress() {
        return networkAddress;
    }

    /** 
     * Sets the agent's network address.
     * @param networkAddress The agent's network address.
     */
    public void setNetworkAddress(String networkAddress) {
        this.networkAddress = networkAddress;
    }
    
    /**
     * Returns the agent's operating system name and version
     * @return operating system name and version .
     */
    public String getFullOsName() {
        return fullOsName;
    }


    /** 
     * Sets the agent's operating system name and version.
     * @param fullOsName the agent's operating system name and version. 
     */
    public void setFullOsName(String fullOsName) {
        this.fullOsName = fullOsName;
    }

    
    /**
     * Retrieves the list of servers tags associated with the agent.
     * @return  an array of strings, which contains the list of servers tag 
     * of a certain agent.
     */
    public String[] getServersTags() {
        return serversTags;
    }

    /**
     * Sets the list of servers tags associated with this agent.
     * @param tagsArray the list of servers tags 
     */
    public void setServersTags(String[] tagsArray) {
        this.serversTags = tagsArray;
    }

    /**
     * Get the deletion time
     * @return the deletion time
     */
    public Timestamp getDeletedTime() {
        return deletedTime;
    }

    /**
     * Set the deletion time 
     * @param deletedTime The deletion time of the agent. 
     */
    public void setDeletedTime(Timestamp deletedTime) {
        this.deletedTime = deletedTime;
    }

    /**
     * Specifies whether the agent is deleted or not 
     * @return <code>true</code> if the agent is deleted, <code>false</code> otherwise.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Set whether the agent is deleted or not.
     * @param isDeleted <code>true</code> if the agent was deleted, <code>false</code> otherwise.
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
