/*
 * Supplies one shared TasksManager whose scheduler draws its timers from the timer manager found
 * under TIMER_MGR_REF in JNDI.
 */
package com.ibm.license.mgmt.core.scheduler;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public class CoreTasksManager extends TasksManager {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this); 
	
    private static CoreTasksManager singleton = new CoreTasksManager();
    
    private CoreTasksManager() {
    }
    
    public static CoreTasksManager getInstance() {
        return singleton;
    }
    
    protected synchronized TaskScheduler createTaskScheduler() {
        trace.entry("createTaskScheduler");
        
        // No JNDI lookup happens here; TaskScheduler resolves the reference on its first
        // scheduling call and throws SlmException CODIF8024E if that lookup fails.
        TaskScheduler ts = new TaskScheduler(TaskScheduler.TIMER_MGR_REF); 
        
        trace.exit("createTaskScheduler");
        return ts;
    }
}
