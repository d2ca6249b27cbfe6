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

/**
 * The class is used to fetch data about processors.
 */

public class ProcessorService implements IProcessorService {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    /**
     * Trace Feeder
     */
    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ProcessorService.class);

    /** 
     * Get processors.
     * @param customerId customer Id
     * @param withUR true if we want to execute with UR isolation level
     * @return array of <code>ProcessorBean</code> objects.
     * @throws ServiceException
     */
    public ProcessorBean[] getProcessorsInInfrastructure(long customerId, boolean withUR) 
    throws ServiceException {
        trace.entry("getProcessorsInInfrastructure");
        GetProcessorsAction action = new GetProcessorsAction();
        action.setCustomerId(customerId);

        try {
            // withUR selects isolation level 1 (uncommitted read). That level does not wait on
            // other transactions' locks, but it can return rows from changes that are later rolled
            // back. When withUR is false, execute() runs with the action's default isolation
            // level.
            if (withUR) {
                // 1 = uncommitted read isolation level
                action.executeWithChoosenIsolationLevel(1);
            } else {
                action.execute();
            }
        } catch (SlmException se) {
            trace.error(se);
            // When the action fails, trace.exit is skipped and the caller receives only the
            // converted ServiceException.
            throw ServiceUtility.convertSlmException(se);
        }
        trace.exit("getProcessorsInInfrastructure");
        // Passing a zero-length array lets the list allocate a ProcessorBean[] of the right size.
        // When no rows match, the result is an empty array, not null.
        return action.getProcessors().toArray(
                new ProcessorBean[0]);
    }

    /** 
     * Get processors.
     * @param customerId customer Id
     * @param fc A set of filters to be applied to the result list
     * @param withUR true if we want to execute with UR isolation level
     * @return array of <code>ProcessorBean</code> objects
     * @throws ServiceException
     */
    public ProcessorBean[] getProcessorsInInfrastructure(long customerId, 
            ProcessorsFilters fc, boolean withUR)
    throws ServiceException {
        trace.entry("getProcessorsInInfrastructure");
        GetProcessorsAction action = new GetProcessorsAction();
        // This is the same query as the overload without filters, narrowed by fc before the action
        // runs.
        action.setFilters(fc);
        action.setCustomerId(customerId);

        try {
            if (withUR) {
                action.executeWithChoosenIsolationLevel(1);
            } else {
                action.execute();
            }
        } catch (SlmException se) {
            trace.error(se);
            throw ServiceUtility.convertSlmException(se);
        }
        trace.exit("getProcessorsInInfrastructure");
        return action.getProcessors().toArray(
                new ProcessorBean[0]);
    }

    /**
     * Get count of processors which corresponding to the filter.
     * @param customerId customer Id
     * @param fc A set of filters to be applied to the result list
     * @return processors count
     * @throws ServiceException
     */
    public int getProcessorsInInfrastructure_count(long customerId, ProcessorsFilters fc)
    throws ServiceException {
        trace.entry("getProcessorsInInfrastructureCount");
        /*
         * Define and run GetProcessorsCountAction
         */
        GetProcessorsCountAction action = new GetProcessorsCountAction();
        action.setFilters(fc);
        action.setCustomerId(customerId);
        try {
            // The count always runs at level 1 and offers no withUR choice. While data is
            // changing, it can therefore differ from a list fetched with withUR false.
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException se) {
            trace.error(se);
            throw ServiceUtility.convertSlmException(se);
        }
        /*
         * Return
         */
        trace.exit("getProcessorsInInfrastructureCount");
        return action.getRowCount();
    }
    
    /**
     * Get processor for given agent.
     * @param customerId customer ID
     * @param agentId agent ID
     * @return processor feature
     * @throws ServiceException
     */
    public ProcessorBean getProcessorForAgent(long customerId, long agentId)
            throws ServiceException {
        trace.entry("getProcessorForAgent");
        String path = "getProcessorForAgent";
        // Create filters
        ProcessorsFilters fc = new ProcessorsFilters();
        // The only filter is an equality test on processors.agent_id. The id is boxed as a Long to
        // serve as the Filter value.
        fc.addFilter(new Filter("processors.agent_id",
                "=", Long.valueOf(agentId)));

        // Execute action
        GetProcessorsAction action = new GetProcessorsAction();
        action.setFilters(fc);
        action.setCustomerId(customerId);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }

        // Return an empty bean when no processor was found
        if (action.getProcessors().size() == 0) {
            /*
             * No processor was fetched. It is possible situation 
             * only if there was no aggregation for given agent.
             */
            StringBuffer msg = new StringBuffer();
            msg.append("No processor was found for the agent with id: ");
            msg.append(agentId);
            msg.append(". This situation is correct only when there was no aggregation for given agent.");
            trace.jlog(path, msg.toString());
            trace.exit("getProcessorForAgent");
            // An empty bean is returned instead of null, so callers cannot detect a missing
            // processor with a null check.
            return new ProcessorBean();
        }

        /*
         * Return
         */
        trace.exit("getProcessorForAgent");
        // Only the first row is returned. Any further processors that match the same agent are
        // ignored.
        return action.getProcessors().get(0);
    }

    /**
     * Get processors, read at the default isolation level.
     * @param customerId customer Id
     * @param fc A set of filters to be applied to the result list
     * @return array of <code>ProcessorBean</code> objects.
     * @throws ServiceException
     */
    public ProcessorBean[] getProcessorsInInfrastructure(long customerId, ProcessorsFilters fc)
    throws ServiceException {
        return getProcessorsInInfrastructure(customerId, fc, false);
    }

    /**
     * Get processors, read at the default isolation level.
     * @param customerId customer Id
     * @return array of <code>ProcessorBean</code> objects.
     * @throws ServiceException
     */
    public ProcessorBean[] getProcessorsInInfrastructure(long customerId) throws ServiceException {
        return getProcessorsInInfrastructure(customerId, false);
    }
}
