package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentScanStatusBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

/**
 * Action that calls business logic function that marks scans as rescheduled,
 * happening at given time.
 * 
 */
public class MarkAgentScanRescheduledAction extends AbstractAction {
    
    final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /** class' tracer instance */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            MarkAgentScanRescheduledAction.class);

    private List<Long> agentIds = null;

    /**
     * -1 marks that no division was chosen, so a division id of -1 cannot be targeted.
     */
    private long divisionId = -1;

    private Date scanRescheduledTime;
    
    /**
     * Constructor of the action.
     * 
     * @param scanRescheduledTime
     *            Time when scan will happen
     */
    public MarkAgentScanRescheduledAction(Date scanRescheduledTime) {
        this.scanRescheduledTime = scanRescheduledTime;
    }

    /**
     * The agent list takes precedence: when it is set, even if empty, divisionId is ignored. With
     * neither set the action fails with CODDB3013E and marks nothing.
     */
    protected void doAction() throws SlmException {
        tracer.entry("doAction");
        if (agentIds != null) {
            AgentScanStatusBO.markSoftwareScanRescheduledForAgents(agentIds,
                    scanRescheduledTime);
        } else if (divisionId != -1) {
            AgentScanStatusBO.markSoftwareScanRescheduledForDivision(
                    divisionId, scanRescheduledTime);
        } else {
            trace.jerror("doAction", new Throwable(
                    "Neither agent nor division id has been specified for action."));
            throw new SlmException("CODDB3013E");
        }
        tracer.exit("doAction");
    }

    /**
     * @param agentIds
     *            the agentIds to set
     */
    public void setAgentIds(List<Long> agentIds) {
        this.agentIds = agentIds;
    }

    /**
     * @param divisionId
     *            the divisionId to set
     */
    public void setDivisionId(long divisionId) {
        this.divisionId = divisionId;
    }

}
