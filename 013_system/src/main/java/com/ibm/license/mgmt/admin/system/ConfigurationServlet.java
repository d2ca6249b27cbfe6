/*
 * Servlet that starts the license management core when the web container initializes it and shuts
 * it down when the container destroys it. init passes the web application's real path to
 * SlmInit.initialize, registers three lists of periodic task class names (core, general, then
 * recalculation), and then asks SlmInit.checkError for a status code. Failures while registering
 * tasks are only traced, so startup carries on.
 */
package com.ibm.license.mgmt.admin.system;

import com.ibm.license.mgmt.core.system.SlmInit;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class ConfigurationServlet extends HttpServlet {


	static final String COPYRIGHT = "(C) Copyright Northwind Labs 2001,2010. "
			+ "All rights reserved.";


	private static final long serialVersionUID = -3935097373057421416L;


	/** Trace feeder */
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	/**
	 * Fully qualified class names handed to SlmInit.initializeCorePeriodicTasks, which decides how
	 * they are loaded and scheduled.
	 */
	private String[] corePeriodicTasks =
		new String[]
		   {"com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.AgentCheckTask",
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
			 "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.CalculateAgentSWScanStatusTask"};

	/**
	 * Passed to SlmInit.initializePeriodicTasksForRecalculation, the last of the three
	 * registrations in init.
	 */
	private String[] recalcPeriodicTasks = new String[] {
			"com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.RecalculationTask",
			"com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.GenerateDeltaReportTask"};

	private String[] periodicTasks =
		new String[]
			{"com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.VmManagerConnectorTask"
			};



	/**
	 * Constructor
	 *
	 */
	public ConfigurationServlet() {
		super();
	}


	@Override
	public void init() throws ServletException {
		super.init();

		// Initialize the SlmInit class
		int initialization_code = 0;
		SlmInit.initialize(this.getServletContext().getRealPath(""));

		// Initialize the periodic tasks
		try {
			// All three registrations share one try block, so if this call throws, the other two
			// lists are never registered.
			SlmInit.initializeCorePeriodicTasks(corePeriodicTasks);
			SlmInit.initializePeriodicTasks(periodicTasks);
			SlmInit.initializePeriodicTasksForRecalculation(recalcPeriodicTasks);
		}
		catch (SlmException e) {
			trace.jlog("init", "Unable to initialize application's periodic tasks");
			trace.jerror("init",e);
		}

		// checkError runs even after a task registration failure, and a nonzero code only logs a
		// message, so the servlet still comes up.
		initialization_code = SlmInit.checkError();
		if (initialization_code != 0) {
			String message = "Error during system initialization... "
						 + "The system will be available only for problem "
						 + "determination purposes";
			trace.jlog("init", message);
		}
		trace.exit("init");
	}


	@Override
	public void destroy() {
		trace.entry("destroy");

		// Terminates the resources allocated in the SlmInit.initialize
		try {
			// Any exception from terminate is traced and printed, then super.destroy still runs so
			// the container's teardown continues.
			SlmInit.terminate();
		} catch (Exception e) {
			trace.jerror("destroy", e);
			e.printStackTrace();
		}

		// Destroy
		super.destroy();

		trace.exit("destroy");
	}

}
