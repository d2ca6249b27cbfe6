/*
 * Action that marks software scans as rescheduled at the time given to the constructor, either for
 * a list of agents or for one division. The target must be set through a setter before doAction
 * runs.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentScanStatusBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

public class MarkAgentScanRescheduledAction extends AbstractAction {
	/**
	 * Copyright statement
	 */
	static final String COPYRIGHT = "(C) Copyright Acme Systems 2001, 2013. All rights reserved.";
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(MarkAgentScanRescheduledAction.class);
	private List<Long> agentIds = null;
	/**
	 * -1 means no division was set, and doAction treats it as missing input.
	 */
	private long divisionId = -1;
	private Date scanRescheduledTime;
	
	public MarkAgentScanRescheduledAction(Date scanRescheduledTime) {
		this.scanRescheduledTime = scanRescheduledTime;
    }

	@Override
	protected void doAction() throws SlmException 
	{
		tracer.entry("doAction");

		// A non-null list is used even when empty, and it takes priority over divisionId.
		if(agentIds != null) {
			AgentScanStatusBO.markSoftwareScanRescheduledForAgents(agentIds, scanRescheduledTime);
		}
		
		else {
			// With neither target set, doAction logs the error and throws SlmException, so the
			// exit trace is skipped.
			if (divisionId == -1) {
				// No ids assigned - it means input data issue
				trace.jerror("doAction", new Throwable("Neither agent nor division id has been specified for action."));
				throw new SlmException("CODDB3013E"); //$NON-NLS-1$
			}
			
			AgentScanStatusBO.markSoftwareScanRescheduledForDivision(divisionId, scanRescheduledTime);
		}
		
		tracer.exit("doAction");
	}
	
	public void setAgentIds(List<Long> agentIds) {
		this.agentIds = agentIds;
	}
	
	public void setDivisionId(long divisionId) {
		this.divisionId = divisionId;
	}

}
