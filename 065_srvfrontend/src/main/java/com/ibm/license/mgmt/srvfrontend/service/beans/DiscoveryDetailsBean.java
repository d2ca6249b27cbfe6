package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Contains discovery details
 */
public class DiscoveryDetailsBean {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    //network address range description
    private String ipRange;
    
    //number of systems discovered
    private long numberOfDiscoveredSystems;
    
    //number of systems without agent installed
    private long numberOfSystemsWithoutAgents;

    //Getters and setters
    
    
    /**
     * returns network address range description 
     * @return network address range description 
     */
    public String getIpRange() {
        return ipRange;
    }
    
    /**
     * sets network address range description 
     * @param ipRange network address range description 
     */
    public void setIpRange(String ipRange) {
        this.ipRange = ipRange;
    }
     
    /**
     * returns number of systems discovered
     * @return number of systems discovered
     */
    public long getNumberOfDiscoveredSystems() {
        // Primitive long, so an unset count reads as 0. This class does not relate it to the count
        // of systems without agents.
        return numberOfDiscoveredSystems;
    }
    
    /**
     * sets number of systems discovered
     * @param numberOfDiscoveredSystems number of systems discovered
     */
    public void setNumberOfDiscoveredSystems(long numberOfDiscoveredSystems) {
        this.numberOfDiscoveredSystems = numberOfDiscoveredSystems;
    }
    
    /**
     * returns  number of systems without agent installed
     * @return   number of systems without agent installed
     */
    public long getNumberOfSystemsMissingAgents() {
        // Bean tools see this property as numberOfSystemsMissingAgents, not under the field name
        // numberOfSystemsWithoutAgents. Renaming the accessors changes the property name.
        return numberOfSystemsWithoutAgents;
    }
    
    /**
     * sets  number of systems without agent installed
     * @param numberOfSystemsMissingAgents  number of systems without agent installed
     */
    public void setNumberOfSystemsMissingAgents(long numberOfSystemsMissingAgents) {
        this.numberOfSystemsWithoutAgents = numberOfSystemsMissingAgents;
    }
}
