package com.ibm.license.mgmt.core.handler.utils;

/**
 * CommonServiceParametersBean. This class is used to transfers data about timestamp, 
 * customer name, agent id, agent status and server guid  
 *   
 *
 */
public class CommonServiceParametersBean {

	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    // timestamp for which the service has been performed.
    private long    timestamp;

    // Customer name
    private String  customerName; 

    // Agent ID
    private long agentId;

    // Agent status
    private long agentStatus;

    // Server GUID
    private String serverGUID;

    // Agent version
    private String  agentVersion;
    
	/**
	 * @return timestamp
	 */
    public long getTimestamp() {
   	    // Unset numeric fields stay 0 and string fields stay null. No setter in this bean checks
   	    // or converts its argument.
   	    return timestamp;
    }

	/**
	 * set timestamp
	 * 
     * @param timestamp long
     */
    public void setTimestamp(long timestamp) {
	    this.timestamp = timestamp;
    }

	/**
	 * @return customerName
	 */
    public String getCustomerName() {
    	return customerName;
    }

	/**
	 * Set customerName
	 * 
     * @param customerName String
     */
    public void setCustomerName(String customerName) {
	    this.customerName = customerName;
    }

	/**
	 * @return agentId
	 */
    public long getAgentId() {
    	return agentId;
    }

	/**
	 * Set agentId
	 * 
     * @param agentId long
     */
    public void setAgentId(long agentId) {
	    // Agent ID and status are longs whose value before a setter runs is 0, so an unset field
	    // cannot be told apart from a real 0 here.
	    this.agentId = agentId;
    }

	/**
	 * @return agentStatus
	 */
    public long getAgentStatus() {
    	return agentStatus;
    }

	/**
	 * Set agentStatus
	 * 
     * @param agentStatus long
     */
    public void setAgentStatus(long agentStatus) {
	    this.agentStatus = agentStatus;
    }

	/**
	 * @return serverGUID
	 */
    public String getServerGUID() {
    	return serverGUID;
    }

	/**
	 * Set serverGUID
	 * 
     * @param serverGUID String
     */
    public void setServerGUID(String serverGUID) {
	    // The GUID is kept as given; no format is checked, and null is stored as null.
	    this.serverGUID = serverGUID;
    }
       
    /**
     * Set agentVersion (Agent version)
     *
     * @param agentVersion String
     */
    public void setAgentVersion(String agentVersion)
    {
        this.agentVersion = agentVersion;
    }
    
    /**
     * Get agentVersion (Agent version)
     *
     * @return String
     */
    public String getAgentVersion()
    {
        return agentVersion;
    }
	

}
