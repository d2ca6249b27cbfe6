/*
 * Creates the ExtractorWork job that ExtractionCoordinator runs for each manager. It always
 * returns a plain ExtractorWork. A subclass can override create, and ExtractionCoordinator accepts
 * a replacement factory through its setter.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

/**
 * Factory that uses appropriate processor to handle data
 */
public class ExtractorWorkFactory {

    static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2010. All rights reserved.";

    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    public ExtractorWork create(String name, VMManagerBO manager, RawPersistenceManager persistenceManager, int timeout) {
        return new ExtractorWork(name, manager, persistenceManager, timeout);
    }

}
