/*
 * Supplies one shared TasksManager whose scheduler draws its timers from the timer manager found
 * under RECALC_TIMER_MGR_REF in JNDI.
 */
package com.ibm.license.mgmt.core.scheduler;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public class RecalcTasksManager extends TasksManager {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this); 
	
    private static RecalcTasksManager singleton = new RecalcTasksManager();
    
    private RecalcTasksManager() {
    }
    
    public static RecalcTasksManager getInstance() {
        return singleton;
    }
    
    protected synchronized TaskScheduler createTaskScheduler() {
        trace.entry("createTaskScheduler");
        
        // Only this reference sets this scheduler apart from those of the core and periodic
        // managers; the lookup waits until the first task is scheduled.
        TaskScheduler ts = new TaskScheduler(TaskScheduler.RECALC_TIMER_MGR_REF); 
        
        trace.exit("createTaskScheduler");
        return ts;
    }
}
