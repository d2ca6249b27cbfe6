/*
 * Builds one ExtractorWork per VM manager from the name, manager, shared persistence manager and
 * timeout that ExtractionCoordinator passes in. A subclass can override create to supply a
 * different ExtractorWork, and setExtractorWorkFactory installs it on the coordinator.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

/**
 * Encapsulates creation of ExtractorWork objects. Interlinks
 * ExtractorWork functionality with the ExtractionCoordinator.
 * Slight different solution than factory pattern. 
 */
public class ExtractorWorkFactory {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	/**
	 * Create an {@link ExtractorWork} object.
	 * @param name The work name that can be used for identification in traces.
	 * @param vmManager The access information for a VM manager to be processed.
	 * @param persistenceManager Common persistence layer responsible for storing 
	 * persistent representation of VM manager hierarchy.
	 * @param timeout Connection timeout to be passed to the connector
	 * @return the new work object
	 */
	public ExtractorWork create(String name, VMManagerBO vmManager,
			RawPersistenceManager persistenceManager, int timeout) {
		// A new object on every call with nothing cached, so state set on one work never carries
		// over to the next manager.
		return new ExtractorWork(name, vmManager, persistenceManager, timeout);
	}

}
