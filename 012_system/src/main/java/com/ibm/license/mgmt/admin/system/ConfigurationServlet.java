package com.ibm.license.mgmt.admin.system;

import com.ibm.license.mgmt.core.system.SlmInit;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * In addition to being a Servlet, its life cycle
 * is matched by that of the web app. Configuration
 * required at setup time of the web app e.g. configuration
 * building etc is done from servlet.init. Corresponding
 * clean is done at servlet.destroy, which happens whenever
 * the web app is stopped.
 */
public class ConfigurationServlet extends HttpServlet {

    static final String COPYRIGHT =
        "(C) Copyright Acme Software 2001,2012. All rights reserved.";

    /**
     * HttpServlet is Serializable, so a fixed value keeps the serialized form stable across
     * builds.
     */
    private static final long serialVersionUID = -3935097373057421416L;

    // Tracer for this servlet
    private TraceFeeder  trace;
    
    // Class names of the application's core periodic tasks
    private String[] corePeriodicTasks = {
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.AgentCheckTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.AggregateUsageTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.InactivateDuplicatedAgentsTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.InventoryBuilderTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.FindInactiveAgentsTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.ReportGenerationTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CleanUnmountedSharedDisksTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.NotificationTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CleanUsageTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CleanAggregatedUsageTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.FilterNativeSWTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CalculateAgentSWScanStatusTask",
        "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CleanEventsTask"
    };
    
    /**
     * Registered through a separate call from the core tasks, right after them.
     */
    private String[] recalcPeriodicTasks = {
            "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.RecalculationTask",
            "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.GenerateDeltaReportTask"
        };
    
    private String[] vmManagerPeriodicTasks = {
            "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.VmManagerConnectorTask"
        };
    
    private String[] vmManagerCollectorPeriodicTasks = {
            "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.VmManagerCollectorTask"
    };
    
    private String[] vmManagerMergerPeriodicTasks = {
            "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.VmManagerMergerTask"
    };
    
    
    /**
     * Constructor
     */
    public ConfigurationServlet() {
        super();
        // Created in the constructor so init() and destroy() can always trace; it is keyed to the
        // runtime class, so subclasses trace under their own name.
        trace = new TraceFeeder(this.getClass());
    }

    
    /**
     * 
     * @throws ServletException
     * In addition to performing the configuration requirements of
     * an HttpServlet, this method acts as a one-time entry point
     * for the application which includes
     * 1) initializing the system with the root path of the web app.
     * Done by calling SlmInit.initialize()
     * 2) registering the application's periodic tasks
     * 3) Report whether the system initialization was successful
     */
    public void init() throws ServletException {
        super.init();
        
        // Initializing the system with the root path of the Web Application
        SlmInit.initialize(getServletContext().getRealPath(""));
        
        // Initializing the application's Periodic Tasks
        try {
			// All registrations share one try block, so an SlmException here skips the
			// recalculation and VM manager tasks. The exception is only traced, so the servlet
			// still starts.
			SlmInit.initializeCorePeriodicTasks(corePeriodicTasks);
			SlmInit.initializePeriodicTasksForRecalculation(recalcPeriodicTasks);
			// Exactly one of the two VM manager task sets is registered: stand-alone mode splits
			// the work into a collector task and a merger task, otherwise one connector task does
			// it.
			if (SlmSystem.getInstance().isVMManagersStandAloneModeEnabled()) {
				SlmInit.initializePeriodicTasks(vmManagerCollectorPeriodicTasks);
				SlmInit.initializePeriodicTasksNew(vmManagerMergerPeriodicTasks);
			} else {
				SlmInit.initializePeriodicTasks(vmManagerPeriodicTasks);
			}
        } catch (SlmException e) {
            trace.jlog("init", "Unable to initialize application's periodic tasks");
            trace.jerror("init", e);
        }
        
        // Checking for system initialization errors
        int initialization_code = SlmInit.checkError();
        // A non-zero code does not fail init(); the web app stays deployed so problems can be
        // examined, and the condition is only logged.
        if (initialization_code != 0) {
            String message = "Error during system initialization... " + 
                           "The system will be available only for problem " +
                           "determination purposes";
            trace.jlog("init", message);
        } 
        
        // End Method
        trace.exit("init");
    } // End Method
    
    
    /**
     * Terminates the system when the web app is stopped.
     * Errors during termination are traced and printed.
     */
    public void destroy() {
        // Beginning Method
        trace.entry("destroy");
        
        try {
		    // Any Exception is caught so that super.destroy() and the exit trace still run when
		    // termination fails.
		    SlmInit.terminate();
		} 
        
        catch (Exception e) {
            trace.jerror("destroy", e);
            e.printStackTrace();
        }
        
        // Runs after terminate() whether it succeeded or not.
        super.destroy();

        
        //End Method
        trace.exit("destroy");
    } // End Method

}
