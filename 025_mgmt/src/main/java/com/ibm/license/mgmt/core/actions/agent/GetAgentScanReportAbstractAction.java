/*
 * Holds the shared request state for agent scan reports: a division id and an agent id, both -1
 * until set, plus one filter container. Subclasses call loadDivisionId to take the division from
 * the agent when no division was given. They then call validate to confirm that division can be
 * loaded. Each step turns a failed load into an SlmException that carries the id in question.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanReportFilters;

/**
 * Abstract base class for the report of agent scan 
 */

public abstract class GetAgentScanReportAbstractAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    long divisionId = -1;
    long agentId = -1;
    /**
     * Both setFiltersContainer and setFilters write this field, so whichever is called last wins;
     * AgentScanReportFilters is stored here like any other container.
     */
    FiltersContainer fc = null;

    public void setDivisionId(long divisionId) {
        trace.entry("setDivisionId");
        trace.exit("setDivisionId");
        this.divisionId = divisionId;	
    }

    public void setAgentId(long agentId) {
        trace.entry("setAgentId");
        this.agentId = agentId;
        trace.exit("setAgentId");
    }
    
	public void setFiltersContainer(FiltersContainer fc) {
        trace.entry("setFiltersContainer");
        trace.exit("setFiltersContainer");
		this.fc = fc;
	}

	public void setFilters(AgentScanReportFilters filters) {
        trace.entry("setFilters");
        trace.exit("setFilters");
        this.fc = filters;
    }

    void validate() throws SlmException {
        trace.entry("validate");
        //need to validate divisionId first
        DivisionBO dbo;
        // Any SlmException from the division load is caught and reported as CODIF8054E with the
        // division id, so callers get one message whatever the cause.
        try {
            dbo = new DivisionBO();
            dbo.load(divisionId);
        } catch (SlmException e) {
            dbo = null;
        }
        if (dbo == null) {
            throw new SlmException(
        	    "CODIF8054E", new Object[] { new Long(divisionId) });
        }
        trace.exit("validate");
    }
    
    /**
     * Requires agentId to be set. A failed agent load is reported as CODIF8032E with the agent id,
     * and divisionId keeps its previous value because it is assigned only after the load returns.
     */
    void loadDivisionId() throws SlmException {
        AgentBO dbo;
        try {
            dbo = new AgentBO();
            dbo.load(agentId);
            divisionId = dbo.getDivisionOid();
        } catch (SlmException e) {
            dbo = null;
        }
        if (dbo == null) {
            throw new SlmException(
        	    "CODIF8032E", new Object[] { new Long(agentId) });
        }
    }

}
