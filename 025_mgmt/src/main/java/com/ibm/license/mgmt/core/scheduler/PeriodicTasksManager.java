/*
 * Supplies one shared TasksManager whose scheduler draws its timers from the timer manager found
 * under PERIODIC_TASK_MGR_REF in JNDI.
 */
package com.ibm.license.mgmt.core.scheduler;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

public class PeriodicTasksManager extends TasksManager {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this); 
	
    /**
     * Created when the class loads; with the constructor private, getInstance is the only way in,
     * so every caller shares this manager.
     */
    private static PeriodicTasksManager singleton = new PeriodicTasksManager();
    
    private PeriodicTasksManager() {
    }
    
    public static PeriodicTasksManager getInstance() {
        return singleton;
    }
    
    protected synchronized TaskScheduler createTaskScheduler() {
        trace.entry("createTaskScheduler");
        
        TaskScheduler ts = new TaskScheduler(TaskScheduler.PERIODIC_TASK_MGR_REF); 
        
        trace.exit("createTaskScheduler");
        return ts;
    }
}
