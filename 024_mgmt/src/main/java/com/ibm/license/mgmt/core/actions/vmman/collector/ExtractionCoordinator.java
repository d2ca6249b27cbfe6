/*
 * Collects raw hierarchy data from every registered VM manager whose status is not 6. process
 * first creates a RawPersistenceManager and wipes all previously stored raw data. It then reads
 * managers in pages and hands each one to runExtractors, which builds an ExtractorWork through the
 * replaceable factory and runs it. All jobs share that one persistence manager and the timeout
 * read at construction. runExtractors depends on process having assigned persistenceManager first.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;

import java.util.List;

/**
 * Main class for starting retrieving data from virtual layer:
 * <p>
 * This holds the information about registered VM Managers and initializes their processing
 */
public class ExtractionCoordinator {

    static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2010. All rights reserved.";

    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * Parsed once when the coordinator is constructed; a property value that is not a decimal
     * integer makes construction fail with NumberFormatException.
     */
    private int TIMEOUT =
            Integer.parseInt(SlmSystem.getInstance().getProperty("vmManagerConnectionTimeout"));

    private RawPersistenceManager persistenceManager;
    private ExtractorWorkFactory factory = new ExtractorWorkFactory();

    /**
     * Replaces the factory used by runExtractors; it only affects jobs created after the call.
     */
    public void setExtractorWorkFactory(ExtractorWorkFactory factory) {
        this.factory = factory;
    }

    /**
     * Runs extracting jobs for all VM managers that have not been removed, reading them in pages of 1000
     *
     * @throws SlmException
     */
    public void process() throws SlmException {

        persistenceManager = new RawPersistenceManager();
        // Clearing first means the stored raw data afterwards holds only hierarchies extracted in
        // this run.
        persistenceManager.cleanAll();

        List<VMManagerBO> lst;
        int rowStart = 0;
        int rowCount = 1000;
        // rowStart advances by the rows actually read, and the loop ends only after a page comes
        // back empty. For example, 2300 managers are queried at 0, 1000, 2000 and then 2300, and
        // that last query returns nothing.
        do {
            VMManagerFilters filters = new VMManagerFilters();
            // status 6: removed manager
            filters.addFilter(new Filter("status", "<>", Integer.valueOf(6)));
            filters.setRowStart(rowStart);
            filters.setRowCount(rowCount);
            lst = VMManagerBO.findAll(filters);
            runExtractors(lst);
            rowStart += lst.size();
        } while (lst.size() > 0);
    }

    private void runExtractors(List<VMManagerBO> lst) throws SlmException {
        for (VMManagerBO manager : lst) {
            // The name is taken from System.nanoTime and is built even for managers that are then
            // skipped.
            String name = String.format("Extractor_%d", System.nanoTime());
            // status -1: suspended because of invalid credentials
            if (manager.getStatus() == -1) {
                trace.jtrace(
                        "runExtractors",
                        String.format("Ommiting vm manager %s that is suspended because of invalid credentials.",
                                manager.getHostName()));
                continue;
            }
            // doWork runs synchronously, so managers are processed one after another. An
            // SlmException from one job stops the loop, and the remaining managers in the page are
            // not processed.
            ExtractorWork work = factory.create(name, manager, persistenceManager, TIMEOUT);
            work.doWork();
        }

    }
}
