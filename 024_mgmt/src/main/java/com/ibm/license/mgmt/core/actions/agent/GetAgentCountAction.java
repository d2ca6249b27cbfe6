package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;

/**
 * Action that counts the agents of a customer.
 */
public class GetAgentCountAction extends AbstractAgentAction {
    
    /** The Copyright notice. */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** Used for trace purposes. */
    private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(GetAgentCountAction.class);
    
    /** The Customer oid to search agents for. */
    private Long customerOid = null;
    
    /** Optional filters the query should be restricted with. */
    private AgentSummaryFilters filters = null;
    
    /** The result - count of agents matching the criteria. */
    private Integer agentsCount = null;
    
    /**
     * Sets the filters the query should be restricted with. If no
     * filters should be applied, simply do not call this method.
     * 
     * @param inputFilters Optional filters the query should be restricted with.
     */
    public void setFilters(AgentSummaryFilters inputFilters) {
        trace.entry("setFilters");
        trace.exit("setFilters");
        // Null means no filtering.
        this.filters = inputFilters;
    }
    
    /**
     * Sets the Customer ID to search agents for.
     * 
     * @param customerID The Customer ID to search agents for.
     */
    public void setCustomerId(long customerID) {
        trace.entry("setCustomerId");
        trace.exit("setCustomerID");
        // Boxed so that null means no customer has been set.
        this.customerOid = Long.valueOf(customerID);
    }
    
    /**
     * Getter for the action result - count of agents matching the criteria.
     * 
     * @return the result - count of agents matching the criteria.
     */
    public int getAgentsCount() {
        trace.entry("getAgentsCount");
        trace.exit("getAgentsCount");
        // Unboxing throws NullPointerException if doAction has not run yet.
        return agentsCount.intValue();
    }
    
    /**
     * Actually execute the action.
     * 
     * @exception SlmException If any exception occurs.
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // The scan grace period is passed as the maximum heartbeat interval; together with clock
        // skew and maximum alive time, it decides which agents are counted.
        int maxHeartBeatInterval = SlmSystem.getScanGracePeriod();
        long allowedClockSkew = SlmSystem.getAllowedClockSkew();
        agentsCount = AgentReportBO.countByCustomer(
            customerOid, getMaxAgentAliveTime(), allowedClockSkew, 
                    maxHeartBeatInterval, filters);
        trace.exit("doAction");
    }
}
