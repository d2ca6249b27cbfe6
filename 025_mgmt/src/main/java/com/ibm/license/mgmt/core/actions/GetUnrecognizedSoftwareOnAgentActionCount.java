package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareOnAgentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;

/**
 * This action is responsible for counting all Unrecognized Software on chosen Agent.
 */
public class GetUnrecognizedSoftwareOnAgentActionCount extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";

    // Input

    private UnrecognizedProductOnAgentFilters filters;

    private long agentId;

    // Output

    private int rowNumber;
    
    /**
     * Sets filters for table.
     * @param filters filters
     */
    public void setFilters(final UnrecognizedProductOnAgentFilters filters) {
        this.filters = filters;
    }

    /**
     * Sets agent ID.
     * @param agentId agent ID
     */
    public void setAgentId(final long agentId) {
        this.agentId = agentId;
    }

    /**
     * Returns number of rows.
     * @return number of rows
     */
    public int getRowNumber() {
        return rowNumber;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // agentId is 0 when it was never set and is passed on as is.
        rowNumber = NativeSWareOnAgentBO.loadAllForAgent_count(agentId, filters);
        
        trace.exit("doAction");        
    }
}
