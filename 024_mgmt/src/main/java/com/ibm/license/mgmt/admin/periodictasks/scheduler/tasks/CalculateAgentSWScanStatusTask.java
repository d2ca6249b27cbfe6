package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.core.actions.agent.CalculateAgentSWScanStatusAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This task calculates the software scan status of Agents at the configured
 * period.
 *
 */
public class CalculateAgentSWScanStatusTask extends AbstractTask {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

    /**
     * Constructor of CalculateAgentSWScanStatusTask.
     *
     */
    public CalculateAgentSWScanStatusTask() {
        super(CalculateAgentSWScanStatusTask.class.getName());
    }

    /**
     * doTask() method. It will calculate the software scan status of agents.
     *
     * @throws SlmException 
     *                - If a problem occurred and the transaction could not be
     *                committed.
     * @see com.ibm.license.mgmt.core.scheduler.AbstractTask#doTask()
     */
    @Override
    public void doTask() throws SlmException {
        trace.entry("doTask");

        CalculateAgentSWScanStatusAction action = new CalculateAgentSWScanStatusAction();
        // No catalog lock is taken here, unlike AggregateUsageTask.
        action.execute();

        trace.exit("doTask");
    }

    @Override
    public long getDelay() {
        // The interval is read from softwareScanStatusCalculationPeriod. There is no getStartDate
        // override, so the first run follows AbstractTask's default start.
        return getConfiguredDelay("softwareScanStatusCalculationPeriod");
    }
}
