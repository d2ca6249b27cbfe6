/*
 * Action that, when run, asks AgentReportBO for the number of connectionless agents and stores it
 * in a field, so the caller reads it through getAgentCount once doAction has finished.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class GetCountOfConnectionlessAgents extends AbstractAction {
	/**
	 * Copyright statement
	 */
	static final String COPYRIGHT = "(C) Copyright Acme Systems 2001,2012. All rights reserved.";
	private int agentCount;
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		agentCount = AgentReportBO.countConnectionlessAgents();
		
		trace.exit("doAction");
	}

	/**
	 * Returns 0 until doAction has run, because the field starts at the int default.
	 */
	public int getAgentCount() {
		return agentCount;
	}

}
