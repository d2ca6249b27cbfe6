package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.sql.Timestamp;

/**
 * This class is used as the bean for software scan history report data.
 */
public class SwScanHistoryReportBean 
{
        
    /**
     * Static variable for COPYRIGHT
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /**
     * This variable stores information about date on which SW scans were scheduled to be performed
     */ 
    private Timestamp scheduleDate;
    
    /**
     * This variable stores information about name of a division
     */ 
    private String divisionName;
    /**
     * This variable stores the host name of the agent
     */ 
    private String agentHostname;
    /**
     * This variable stores the error status of the agent's SW scans
     */ 
    private int agentErrorStatus;
    
    /**
     * Gets date/time when SW scan history agent was scheduled.
     * 
     * @return date/time
     */
    public Timestamp getScheduleDate()
    {
        // The same Timestamp object that was set is returned. Timestamp is mutable, so caller
        // changes show through.
        return scheduleDate;
    }

    /**
     * Sets date/time when SW scan history agent was scheduled.
     * 
     * @param scheduleDate date/time
     */
    public void setScheduleDate( Timestamp scheduleDate )
    {
        // The given Timestamp is kept, not copied. Null is allowed and returned as null.
        this.scheduleDate = scheduleDate;
    }

    /**
     * Gets name of the division.
     * 
     * @return name of the division
     */
    public String getDivisionName()
    {
        return divisionName;
    }

    /**
     * Sets name of the division.
     * 
     * @param divisionName name of the division
     */
    public void setDivisionName( String divisionName )
    {
        this.divisionName = divisionName;
    }

    /**
     * Gets hostname of the agent. 
     * 
     * @return agent hostname.
     */
    public String getAgentHostname()
    {
        return agentHostname;
    }

    /**
     * Sets hostname of the agent.
     * 
     * @param agentHostname agent hostname.
     */
    public void setAgentHostname( String agentHostname )
    {
        this.agentHostname = agentHostname;
    }

    /**
     * Gets the agent error status. 
     * 
     * @return error status.
     */
    public int getAgentErrorStatus()
    {
        // A plain int, 0 when never set. The values are not interpreted anywhere in this class.
        return agentErrorStatus;
    }

    /**
     * Sets  the agent error status.
     * 
     * @param agentErrorStatus agent error status.
     */
    public void setAgentErrorStatus( int agentErrorStatus )
    {
        // Any int is accepted without a range check.
        this.agentErrorStatus = agentErrorStatus;
    }


}
