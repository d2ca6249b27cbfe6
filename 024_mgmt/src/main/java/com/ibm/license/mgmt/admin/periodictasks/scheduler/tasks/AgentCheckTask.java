package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.admin.periodictasks.actions.AgentCheckAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * 
 * SAWorker task whose task will execute agent check and mark for deletion those
 * agents who have a machine with the same name, but are inactive or not active
 * for a long time.
 * <br/><strong>TransactionAttribute: </strong> <code>NOT_SUPPORTED</code>
 * 
 */
public class AgentCheckTask extends AbstractTask {

    /**
     * Source control copyright statement
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Constructor to set the name of the task.
	 */
	public AgentCheckTask() {
		// The two literals join to the fully qualified class name, the same form
		// ReportGenerationTask gets from getName(); keep the joined text exactly equal to package
		// plus class name.
		super("com.ibm.license.mgmt.admin.periodictasks.scheduler."
				+ "tasks.AgentCheckTask");
	}

	/**
	 * Executes the Task. It will execute an action
	 * {@link com.ibm.license.mgmt.admin.periodictasks.actions.AgentCheckAction}.
	 * 
	 * @throws SlmException
	 */
    public void doTask() throws SlmException {
		trace.entry("doTask()");
		AgentCheckAction action = new AgentCheckAction();
		// The action runs through execute(), unlike the catalog tasks that call
		// executeNoTransaction() under a read lock.
		action.execute();
		trace.exit("doTask()");
	}
    
    /**
     * @return Returns the time interval between Agent Check & Clean
     */
    public long getDelay() {
    	// The "agentCheckPeriod" key is also read by FindInactiveAgentsTask, so changing that
    	// setting changes the interval of both tasks.
    	return getConfiguredDelay("agentCheckPeriod");
    }
   
}
