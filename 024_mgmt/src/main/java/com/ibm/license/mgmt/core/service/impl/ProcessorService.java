/*
 * Serves processor data for one customer by building a report action, giving it the customer id
 * and any filters, running it, and turning any SlmException into a ServiceException after tracing
 * it. The two list methods let the caller choose between the action's default execute and a
 * read-uncommitted run, while the count and the single-agent lookup run read-uncommitted in every
 * case. Results come back as a ProcessorBean array, a row count, or one bean. No state is kept
 * between calls apart from the static trace feeder.
 */
package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.report.GetProcessorsAction;
import com.ibm.license.mgmt.core.actions.report.GetProcessorsCountAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.IProcessorService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProcessorBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProcessorsFilters;

import java.sql.Connection;

/**
 * 
 * 
 * Implementation of IProcessorService
 * 
 */
public class ProcessorService implements IProcessorService {

    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * One trace feeder, keyed to this class, is shared by every instance and every thread that
     * uses the service.
     */
    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ProcessorService.class);

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IProcessorService#getProcessorsInInfrastructure(long,
     *      boolean)
     */
    public ProcessorBean[] getProcessorsInInfrastructure(long customerOid,
            boolean useSeparateDatabaseConnection) throws ServiceException {
        trace.entry("getProcessorsInInfrastructure");
        GetProcessorsAction action = new GetProcessorsAction();
        action.setCustomerId(customerOid);
        try {
            // When the flag is true the query runs at READ_UNCOMMITTED isolation, so it can see
            // rows that other transactions have not yet committed and is not held up by their
            // locks; when false, execute() applies the action's own default.
            if (useSeparateDatabaseConnection) {
                action
                        .executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
            } else {
                action.execute();
            }
        } catch (final SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProcessorsInInfrastructure");
        // Passing a zero-length array lets toArray allocate a ProcessorBean array of the list's
        // exact size, so an empty result yields an empty array rather than null.
        return (ProcessorBean[]) action.getProcessors().toArray(
                new ProcessorBean[0]);
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IProcessorService#getProcessorsInInfrastructure(long,
     *      com.ibm.license.mgmt.srvfrontend.service.filters.ProcessorsFilters,
     *      boolean)
     */
    public ProcessorBean[] getProcessorsInInfrastructure(long customerOid,
            ProcessorsFilters filters, boolean useSeparateDatabaseConnection)
            throws ServiceException {
        trace.entry("getProcessorsInInfrastructure");
        GetProcessorsAction action = new GetProcessorsAction();
        // This overload is the same as the one above, except that the filters limit which
        // processor rows the action returns.
        action.setFilters(filters);
        action.setCustomerId(customerOid);
        try {
            if (useSeparateDatabaseConnection) {
                action
                        .executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
            } else {
                action.execute();
            }
        } catch (final SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProcessorsInInfrastructure");
        return (ProcessorBean[]) action.getProcessors().toArray(
                new ProcessorBean[0]);
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IProcessorService#getProcessorsInInfrastructure_count(long,
     *      com.ibm.license.mgmt.srvfrontend.service.filters.ProcessorsFilters)
     */
    public int getProcessorsInInfrastructure_count(long customerOid,
            ProcessorsFilters filters) throws ServiceException {
        trace.entry("getProcessorsInInfrastructureCount");
        GetProcessorsCountAction action = new GetProcessorsCountAction();
        action.setFilters(filters);
        action.setCustomerId(customerOid);
        try {
            // The count has no isolation flag and always reads uncommitted data, so it may not
            // match a list fetched with execute() at the same moment.
            action
                    .executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (final SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProcessorsInInfrastructureCount");
        return action.getRowCount();
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IProcessorService#getProcessorForAgent(long,
     *      long)
     */
    public ProcessorBean getProcessorForAgent(long customerOid, long agentOid)
            throws ServiceException {
        trace.entry("getProcessorForAgent");
        ProcessorsFilters filters = new ProcessorsFilters();
        // The lookup is narrowed to one agent by an equality filter on processors.agent_id, with
        // the id boxed as a Long to match the filter's value type.
        filters.addFilter(new Filter("processors.agent_id", "=", Long
                .valueOf(agentOid)));
        GetProcessorsAction action = new GetProcessorsAction();
        action.setFilters(filters);
        action.setCustomerId(customerOid);
        try {
            action
                    .executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (final SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        // When no row matches, a new, default-filled ProcessorBean is returned instead of null, so
        // callers must not treat a non-null result as proof that a processor exists.
        if (action.getProcessors().size() == 0) {
            trace
                    .jlog(
                            "getProcessorForAgent",
                            "No processor was found for the agent with id: "
                                    + agentOid
                                    + ". This situation is correct only when there was no aggregation for given agent.");
            trace.exit("getProcessorForAgent");
            return new ProcessorBean();
        }
        trace.exit("getProcessorForAgent");
        // If more than one row matches the agent, only the first in the action's order is returned
        // and the rest are dropped.
        return (ProcessorBean) action.getProcessors().get(0);
    }
}
