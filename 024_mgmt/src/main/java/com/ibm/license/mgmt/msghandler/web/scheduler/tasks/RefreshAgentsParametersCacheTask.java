/*
 * Scheduled task that refreshes the agents parameters cache by running
 * RefreshAgentsParametersCacheAction, and tells the scheduler how long to wait between runs using
 * the configured agentCacheRefreshInterval value.
 */
package com.ibm.license.mgmt.msghandler.web.scheduler.tasks;

import com.ibm.license.mgmt.core.runtime.cache.RefreshAgentsParametersCacheAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class RefreshAgentsParametersCacheTask extends
        AbstractTask {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";

    public RefreshAgentsParametersCacheTask() {
        super(
                "com.ibm.license.mgmt.msghandler.web.scheduler.tasks.RefreshAgentsParametersCacheTask");
    }

    public void doTask() throws SlmException {
        trace.entry("doTask");
        RefreshAgentsParametersCacheAction action =
                new RefreshAgentsParametersCacheAction();
        // Runs the refresh with isolation level argument 1; an SlmException propagates to the
        // caller, so the exit trace is skipped on failure.
        action.executeWithChoosenIsolationLevel(1);
        trace.exit("doTask");
    }
    
    public long getDelay() {
        trace.entry("getDeley");
        // The interval comes from configuration under agentCacheRefreshInterval; this method only
        // adds tracing around that lookup.
        long period = getConfiguredDelay("agentCacheRefreshInterval");
        trace.exit("getDeley");
        return period;
    }    
}
