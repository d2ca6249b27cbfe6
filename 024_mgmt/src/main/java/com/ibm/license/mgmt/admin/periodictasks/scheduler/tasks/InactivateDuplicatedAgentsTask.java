package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.InactivateDuplicatedAgentsAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class extends 
 * {@link com.ibm.license.mgmt.core.scheduler.AbstractTask}
 * 
 * Task which will mark for deletion those
 * agents who have a machine with the same name, but activated later.
 * 
 */
public class InactivateDuplicatedAgentsTask extends AbstractTask {

    /**
     * Source control copyright statement
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Constructor to set the name of the task.
	 */
	public InactivateDuplicatedAgentsTask() {
		// The joined literal equals the fully qualified class name of this task.
		super("com.ibm.license.mgmt.admin.periodictasks.scheduler."
				+ "tasks.InactivateDuplicatedAgentsTask");
	}

	/**
	 * Executes the Task. 
	 * 
	 * @throws SlmException
	 */
    public void doTask() throws SlmException {
		trace.entry("doTask");
		InactivateDuplicatedAgentsAction action = new InactivateDuplicatedAgentsAction();
		// The task only triggers the action; choosing which duplicated agents to inactivate is
		// left to it.
		action.execute();
		trace.exit("doTask");
	}
    
    /**
     * @return Returns the time interval between inactivations of duplicated
     * agents
     */
    public long getDelay() {
    	// The interval comes from the "inactivateDuplicatedAgentPeriod" setting, separate from
    	// agentCheckPeriod.
    	return getConfiguredDelay("inactivateDuplicatedAgentPeriod");
    }
    
}
