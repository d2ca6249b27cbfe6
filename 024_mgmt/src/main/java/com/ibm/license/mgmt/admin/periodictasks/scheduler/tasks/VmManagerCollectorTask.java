package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.core.actions.vmman.CheckUniquenessOfManagersIPAction;
import com.ibm.license.mgmt.core.actions.vmman.collector.ExtractionCoordinator;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.NetworkUtility;

/**
 * Execute periodically the collector coordinator in order to extract all
 * configuration data from the registered vmManagers
 *
 */
public class VmManagerCollectorTask extends AbstractTask {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	/**
	 * Class Constructor
	 */
	public VmManagerCollectorTask() {
		super(VmManagerCollectorTask.class.getName());
	}
	
	/**
	 * Executes the VM manager collector task.
	 * 
	 * @throws SlmException
	 */
	public void doTask() throws SlmException {
		trace.entry("doTask");
		
		try {
			// Every run is bracketed by start and stop events. The stop event is written in
			// finally, so after a failure it follows the error event.
			EventBO.saveInfo(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_8, "start VmManagerCollectorTask");
			CheckUniquenessOfManagersIPAction checkAction = new CheckUniquenessOfManagersIPAction();
			checkAction.setNetworkUtility(new NetworkUtility());
			// The uniqueness check runs before extraction; if it throws, no extraction is
			// attempted.
			checkAction.execute();
			
			ExtractionCoordinator coordinator = new ExtractionCoordinator();
			// The thread count comes from VmManagerConnectorTask.getNumberOrCollectorThreads,
			// called with 16.
			int numberOfThreads = VmManagerConnectorTask.getNumberOrCollectorThreads(16);
			coordinator.setNumberOfThreads(numberOfThreads);
			coordinator.process();
		} catch (Exception ex) {
			trace.jlog("doTask", "Error occurred when executing vm manager collector task");
			trace.jerror("doTask", ex);
			EventBO.saveError(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_9, "VmManagerCollectorTask has failed", ex);
			// Any exception, checked or runtime, is traced, stored as an error event and rethrown
			// as CODDB3013E with the cause kept.
			throw new SlmException("CODDB3013E", ex); 
		} finally {
			EventBO.saveInfo(EventBO.EVENT_SOURCE.VM_MGR, null, EventBO.EVENT_MSG.VM_MAN_10, "stop VmManagerCollectorTask");
		}
		trace.exit("doTask");
	}
	
	/**
	 * Get the task delay, i.e. amount of time that is awaited between the task
	 * executions. The time is given in milliseconds. The delay is configurable
	 * 
	 * @return the task delay in milliseconds
	 */
	public long getDelay() {
		trace.entry("getDeley");
		// The period is read from the vmManagerPollingInterval setting on every call.
		long period = getConfiguredDelay("vmManagerPollingInterval");
		trace.exit("getDeley");
		return period;
	}

}
