/*
 * A scheduled task that, on each run, creates a new CalculateAgentSWScanStatusAction and executes
 * it, waiting between runs for the softwareScanStatusCalculationPeriod setting.
 */
package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.core.actions.agent.CalculateAgentSWScanStatusAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class is responsible for calculating the agents' software scan statuses.
 */
public class CalculateAgentSWScanStatusTask extends AbstractTask {

	static final String COPYRIGHT  = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	public CalculateAgentSWScanStatusTask() {
		super (CalculateAgentSWScanStatusTask.class.getName());
	}

	public void doTask() throws SlmException {
		trace.entry("doTask");
		CalculateAgentSWScanStatusAction calculateAgentSWScanStatusAction = new CalculateAgentSWScanStatusAction();
		// An SlmException from the action passes straight out of doTask, so the trace exit is then
		// not recorded.
		calculateAgentSWScanStatusAction.execute();
		trace.exit("doTask");
	}
	

	public long getDelay() {
		return getConfiguredDelay("softwareScanStatusCalculationPeriod");
	}
}
