/*
 * Server-side target of the JSON calls: each method acts on the shared ServerController and
 * reports a plain status string, MESSAGE_SUCCESS or MESSAGE_FAILURE from RMIInterface, or an error
 * message. stopService delegates stopping to the controller, checkStatus reports its acting state,
 * and reloadConfiguration rebuilds the scheduler and all collector tasks from a freshly reloaded
 * configuration.
 */
package com.ibm.license.mgmt.datacollector.rmi;

import com.ibm.license.mgmt.datacollector.configuration.VMConfiguration;
import com.ibm.license.mgmt.datacollector.exception.AbstractVMMANException;
import com.ibm.license.mgmt.datacollector.tasks.VMCollectorTask;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.scheduler.Task;
import com.ibm.license.mgmt.scheduler.impl.SchedulerServiceImpl;

import java.io.IOException;

/**
 * Class with the actual implementation of underlying logic for all the methods available through RMI. On server's side, this object is used directly to
 * forward the client's requests to server implementation.
 */
public class RMIImplementation implements RMIInterface {
	private static final TraceHandler.TraceFeeder	trace				= new TraceHandler.TraceFeeder(RMIImplementation.class);

	/**
	 * The server controller which should do some action.
	 */
	private ServerController						serverController;

	/**
	 * public constructor.
	 * 
	 * @param serverController
	 */
	public RMIImplementation(final ServerController serverController) {
		this.serverController = serverController;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.datacollector.rmi.RMIInterface#stopService()
	 */
	@Override
	public String stopService() {
		trace.entry("stopService()");
		// The result is success whenever stopServerFlagsAndScheduler returns normally.
		this.serverController.stopServerFlagsAndScheduler();
		trace.exit("stopService()");
		return MESSAGE_SUCCESS;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.datacollector.rmi.RMIInterface#reloadConfiguration()
	 */
	@Override
	public String reloadConfiguration() {
		final String METHOD_SIGNATURE = "reloadConfiguration()";
		trace.entry(METHOD_SIGNATURE);
		// Starts as failure so that an exception without a message still reports failure to the
		// client.
		String result = MESSAGE_FAILURE;
		try {
			// Order matters: the old scheduler is shut down before the reload, and its replacement
			// is built with the reloaded thread pool size, so the tasks below are submitted only
			// to the new scheduler.
			this.serverController.getScheduler().shutdown();
			this.serverController.getConfiguration().reload();
			this.serverController.setScheduler(new SchedulerServiceImpl(this.serverController.getConfiguration().getMainConfiguration().getThreadPoolSize(), null));
			// Static task fields are sized to the number of VM configurations before any task is
			// created.
			VMCollectorTask.setupStaticFields(serverController.getConfiguration().getVmConfiguraions().size());
			for (final VMConfiguration vmconf : this.serverController.getConfiguration().getVmConfiguraions()) {
				Task task = new VMCollectorTask(vmconf, this.serverController.getConfiguration().getMainConfiguration().getScanOutputDir(), this.serverController
						.getConfiguration().getMainConfiguration().getPoolingTimeInterval(), false);
				// Configurations flagged by isDuplicate or isDuplicatedID are submitted once
				// through submitTask; all others are scheduled at fixed rate.
				if(vmconf.isDuplicate() || vmconf.isDuplicatedID()){
					this.serverController.getScheduler().submitTask(task);
				}
				else{
					this.serverController.getScheduler().submitTaskAtFixedRate(task);
				}
			}
			result = MESSAGE_SUCCESS;
		}
		catch (final IOException e) {
			trace.jlog(METHOD_SIGNATURE, "An error occured during RMI execution: " + e.getMessage());
			trace.jerror(METHOD_SIGNATURE, e);
			// When the exception has a message it replaces failure as the string returned to the
			// client.
			if (e.getMessage() != null) {
				result = e.getMessage();
			}
		}
		catch (final AbstractVMMANException e) {
			trace.jlog(METHOD_SIGNATURE, "An error occured during RMI execution: " + e.getMessage());
			trace.jerror(METHOD_SIGNATURE, e);
			// Same handling as for IOException; here the message is the one resolved from the
			// error code when the exception was constructed.
			if (e.getMessage() != null) {
				result = e.getMessage();
			}
		}
		trace.exit(METHOD_SIGNATURE);
		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.datacollector.rmi.RMIInterface#checkStatus()
	 */
	@Override
	public String checkStatus() {
		trace.entry("checkStatus()");
		// Reports success only while the controller says it is acting, and failure otherwise.
		if (this.serverController.isActing()) {
			trace.exit("checkStatus()");
			return MESSAGE_SUCCESS;
		}
		trace.exit("checkStatus()");
		return MESSAGE_FAILURE;
	}

}
