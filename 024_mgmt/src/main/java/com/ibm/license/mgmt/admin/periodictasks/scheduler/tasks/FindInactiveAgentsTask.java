package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.core.actions.agent.FindInactiveAgentsAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * 
 * SAWorker task whose task will call action
 * <code>FindInactiveAgentsAction</code>.
 * This class extends {@link com.ibm.license.mgmt.core.scheduler.AbstractTask}
 * <br/><strong>TransactionAttributeResolver:</strong> NOT_SUPPORTED
 * 
 */
public class FindInactiveAgentsTask extends AbstractTask {

    /**
     * Source control copyright statement
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Logging/tracing
     */
    private final TraceHandler.TraceFeeder trace = new TraceHandler.
    								TraceFeeder(getClass());

    /**
     * Constructor which set the name of the task
     */
    public FindInactiveAgentsTask() {
        // The joined literal equals the fully qualified class name of this task.
        super("com.ibm.license.mgmt.admin.periodictasks.scheduler."
                + "tasks.FindInactiveAgentsTask");
    }

    /**
     * It executes the action
     * <code>FindInactiveAgentsAction</code> .
     * @throws SlmException
     */
    public void doTask() throws SlmException {
        // This trace is the private field of this class, hiding the inherited one; its entries are
        // attributed to getClass().
        trace.entry("doTask");
        FindInactiveAgentsAction action = new FindInactiveAgentsAction();
        // The action comes from the core agent package, not the periodictasks actions used by the
        // other agent tasks.
        action.execute();
        trace.exit("doTask");
    }

    /**
     * @return Returns the time interval between Agent Check & Clean
     */
    public long getDelay() {
        // The "agentCheckPeriod" key is shared with AgentCheckTask, so both tasks always get the
        // same configured interval.
        return getConfiguredDelay("agentCheckPeriod");
    }

}
