package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareOnAgentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;

/**
 * Represents a GetUnrecognizedSoftwareOnAgentActionCount Action
 */
public class GetUnrecognizedSoftwareOnAgentActionCount extends AbstractAction {

    /**
     * Constant for the copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
            + "rights reserved.";

    // Request
    /**
     * The filters
     */
    private UnrecognizedProductOnAgentFilters filters;

    /**
     * The agent id
     */
    private long agentId;

    // Response
    /**
     * The row number
     */
    private int rowNumber;

    /**
     * Sets the filters
     * 
     * @param someFilters
     *            The filters
     */
    public void setFilters(UnrecognizedProductOnAgentFilters someFilters) {
        this.filters = someFilters;
    }

    /**
     * Sets the agent id
     * 
     * @param anAgentId
     *            The agent id
     */
    public void setAgentId(long anAgentId) {
        this.agentId = anAgentId;
    }

    /**
     * Gets the rownumber
     * 
     * @return The rownumber
     */
    public int getRowNumber() {
        return rowNumber;
    }

    /**
     * {@inheritDoc}
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // Counts the rows of loadAllForAgent for the same agent and filters. Both actions must
        // receive identical filters for the count to describe the listed rows.
        this.rowNumber = NativeSWareOnAgentBO.loadAllForAgent_count(this.agentId, this.filters);

        trace.exit("doAction");

    }

}
