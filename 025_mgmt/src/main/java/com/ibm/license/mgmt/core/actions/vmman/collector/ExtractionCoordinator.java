/*
 * Pages through the VM managers whose status is not 6, a thousand rows at a time, and runs one
 * extractor per manager in turn, all storing through a single RawPersistenceManager. process()
 * first clears the stored raw data with cleanAll, then repeats query-and-run until a page comes
 * back empty. Work objects come from a replaceable ExtractorWorkFactory, and each gets the
 * connection timeout read once from the system property when the coordinator is built.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;

import java.util.List;

public class ExtractionCoordinator {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	private RawPersistenceManager persistenceManager;

	/**
	 * Parsed at construction, so a vmManagerConnectionTimeout property that is not a valid int
	 * makes building the coordinator throw NumberFormatException.
	 */
	private int TIMEOUT = Integer.parseInt(SlmSystem.getInstance().getProperty("vmManagerConnectionTimeout")); //$NON-NLS-1$

	private ExtractorWorkFactory factory = new ExtractorWorkFactory();

	/**
	 * Allows change of the default factory for creating ExtractorWork objects
	 * @param factory The new factory object
	 */
	/**
	 * Number of collector threads asked for by the stand-alone collector task; the extractors
	 * still run one after the other.
	 */
	private int numberOfThreads = 1;

	public void setNumberOfThreads(int numberOfThreads) {
		this.numberOfThreads = numberOfThreads;
	}

	/**
	 * Takes effect for every manager handled by later process() calls; it replaces the default
	 * factory outright.
	 */
	public void setExtractorWorkFactory(ExtractorWorkFactory factory) {
		this.factory = factory;
	}

	public void process() throws SlmException {
		persistenceManager = new RawPersistenceManager();
		// Stored raw data is cleared before any extractor stores a new hierarchy in this run.
		persistenceManager.cleanAll();

		int rows = 1000;

		int position = 0;

		List<VMManagerBO> managers = null;
		do {
			VMManagerFilters filters = new VMManagerFilters();
			filters.addFilter(new Filter("status", "<>", Integer.valueOf(6))); //$NON-NLS-1$ //$NON-NLS-2$
			filters.setRowStart(position);
			filters.setRowCount(rows);
			managers = VMManagerBO.findAll(filters);
			runExtractors(managers);
			// The offset advances by the rows actually returned, e.g. pages of 1000, 1000 and 340
			// give offsets 0, 1000, 2000 and 2340. The empty page at 2340 ends the loop, and
			// runExtractors on an empty list does nothing.
			position += managers.size();
		} while (managers.size() > 0);
	}

	private void runExtractors(List<VMManagerBO> managers) throws SlmException {
		for (VMManagerBO manager : managers) {
			// The work name is built from System.nanoTime and handed to the work as its
			// identification.
			String name = String.format("Extractor_%d", System.nanoTime()); //$NON-NLS-1$
			//Omit suspended VM managers
			if (manager.getStatus() == VMManagerBO.STATUS_INVALID_CREDENTIALS_SUSPENDED) {
				trace.jlog("runExtractors", String.format("Ommiting vm manager %s that is suspended because of invalid credentials.", manager.getHostName())); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			// A status of 7 is skipped like the suspended status above, before any connection is
			// tried.
			if (manager.getStatus() == 7) {
				trace.jlog("runExtractors", String.format("Ommiting vm manager %s that is suspended because of hard timeout during previous connection attempt.", manager.getHostName())); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			ExtractorWork work = factory.create(name, manager, persistenceManager, TIMEOUT);
			// doWork runs synchronously; an SlmException from it leaves runExtractors, so the
			// managers after it in this page and later pages are not processed.
			work.doWork();
		}
	}

}
