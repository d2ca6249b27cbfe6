package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Immutable: both counts are set only by the constructor and there are no setters. Neither count
 * is checked, so zero or negative values are stored exactly as given.
 */
public class AgentsStatusSummaryBean {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    
    /**
     * Agents without problems count
     */
    private int agentsWithoutProblemsCount;
    /**
     * Agents with problems count
     */
    private int agentsWithProblemsCount;
    
    /**
     * Constructor.
     * @param agentsWithoutProblemsCount the count of agents without problems that are registered
     * @param agentsWithProblemsCount the count of agents with problems that are registered 
     */
    public AgentsStatusSummaryBean(int agentsWithoutProblemsCount, int agentsWithProblemsCount) {
        this.agentsWithoutProblemsCount = agentsWithoutProblemsCount;
        this.agentsWithProblemsCount = agentsWithProblemsCount;
    }

    /**
     * @return the count of agents without problems
     */
    public int getAgentsWithoutProblemsCount() {
        return agentsWithoutProblemsCount;
    }
    
    /**
     * @return the count of agents with problems
     */
    public int getAgentsWithProblemsCount() {
        return agentsWithProblemsCount;
    }
}
