/*
 * Answers a customer's discovery queries and include/exclude requests by creating a one-use report
 * action, giving it the customerId plus any filters or addresses, running it, and returning what
 * the action exposes afterwards. The service keeps no state of its own between calls beyond the
 * static trace feeder. The missing-agent and infrastructure-coverage queries run at
 * READ_UNCOMMITTED isolation through executeWithChoosenIsolationLevel, while the other
 * action-based methods call execute. Every SlmException caught from an action is traced, then
 * converted by ServiceUtility.convertSlmException into the ServiceException the interface
 * declares.
 */
package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.GetDiscoveryBasicDetailsAction;
import com.ibm.license.mgmt.core.actions.GetInfrastructureCoverageSummaryAction;
import com.ibm.license.mgmt.core.actions.report.DiscoveryDetailsAction;
import com.ibm.license.mgmt.core.actions.report.DiscoveryDetailsCountAction;
import com.ibm.license.mgmt.core.actions.report.ExcludeSystemsAction;
import com.ibm.license.mgmt.core.actions.report.GetNumberOfDiscoveredSystemsAction;
import com.ibm.license.mgmt.core.actions.report.GetNumberOfExcludedDiscoveredSystemsAction;
import com.ibm.license.mgmt.core.actions.report.GetNumberOfSystemsWithoutAgentsAction;
import com.ibm.license.mgmt.core.actions.report.GetSystemsMissingAgentsAction;
import com.ibm.license.mgmt.core.actions.report.GetSystemsMissingAgentsCountAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IDiscoveryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DiscoveredHostBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DiscoveryDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DiscoveryScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.InfrastructureCoverageSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemDiscoveredBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemDiscoveredFilter;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implementation of the Discovery Service.
 * 
 */
public class DiscoveryService implements IDiscoveryService {

    /**
     * COPYRIGHT.
     */
    public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Static, so one trace feeder serves every instance, keyed on this class.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DiscoveryService.class);


    /**
     * {@inheritDoc}
     */
    public DiscoveryScanBean addDiscoverySchedule(String ipRange, Date start, int frequency, int frequencyUnits, long customerId) throws ServiceException {
        trace.entry("addDiscoverySchedule");
        
        trace.exit("addDiscoverySchedule");
        return null;
    }

    public DiscoveryScanBean addDiscoverySchedule(String ipRange, int mask, Date start, int frequency, int frequencyUnits, long customerId) throws ServiceException {
        trace.entry("addDiscoverySchedule");
        
        trace.exit("addDiscoverySchedule");
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void deleteDiscovery(long[] id, long customerId) throws ServiceException {
        trace.entry("deleteDiscovery");
        
        trace.exit("deleteDiscovery");
    }

    /**
     * {@inheritDoc}
     */
    public DiscoveredHostBean[] getDiscoveryDetails(long id, long customerId) throws ServiceException {
        trace.entry("getDiscoveryDetails");
        
        trace.exit("getDiscoveryDetails");
        return new DiscoveredHostBean[0];
    }
    
    public DiscoveredHostBean[] getDiscoveryDetails(long id, long customerId, DiscoveredHostFilters filters) throws ServiceException {
        trace.entry("getDiscoveryDetails");
        
        trace.exit("getDiscoveryDetails");
        return new DiscoveredHostBean[0];
    }


    /**
     * {@inheritDoc}
     */
    public void startDiscovery(long id) throws ServiceException {
    }

    /**
     * {@inheritDoc}
     */
    public DiscoveryScanBean updateDiscoverySchedule(long id, String ipRange, Date startDate, int frequency, int frequencyUnits, long customerId) throws ServiceException {
        trace.entry("updateDiscoverySchedule");
        
        trace.exit("updateDiscoverySchedule");
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public DiscoveryScanBean[] getAlreadyScheduledDiscoveries(long customerId) throws ServiceException {
        trace.entry("getAlreadyScheduledDiscoveries");
        
        trace.exit("getAlreadyScheduledDiscoveries");
        return new DiscoveryScanBean[0];
    }
    
    /**
     * The action takes the customer in its constructor; the count is read only after execute
     * returns, so a failure surfaces as ServiceException instead of a value.
     */
    public int getNumberOfDiscoveredSystems(long customerId) throws ServiceException {
        trace.entry("getNumberOfDiscoveredSystems");
        
        GetNumberOfDiscoveredSystemsAction action = new GetNumberOfDiscoveredSystemsAction(customerId);
        
        try {
            action.execute();
        }
        catch (SlmException e) {
            trace.jerror("getNumberOfDiscoveredSystems", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getNumberOfDiscoveredSystems");
        return action.getNumberOfDiscoveredSystems();
    }

    /**
     * Same flow as the discovered-systems count, but reads the action's excluded-systems total.
     */
    public int getNumberOfExcludedDiscoveredSystems(long customerId) throws ServiceException {
        trace.entry("getNumberOfExcludedDiscoveredSystems");
        
        GetNumberOfExcludedDiscoveredSystemsAction action = new GetNumberOfExcludedDiscoveredSystemsAction(customerId);
        
        try {
            action.execute();
        }
        catch (SlmException e) {
            trace.jerror("getNumberOfExcludedDiscoveredSystems", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getNumberOfExcludedDiscoveredSystems");
        return action.getNumberOfExcludedDiscoveredSystems();
    }
    
    /**
     * Same constructor-and-execute flow; the result comes from the action's systems-without-agents
     * getter once execute has succeeded.
     */
    public int getNumberOfSystemsWithoutAgents(long customerId) throws ServiceException {
        trace.entry("getNumberOfSystemsWithoutAgents");
        
        GetNumberOfSystemsWithoutAgentsAction action = new GetNumberOfSystemsWithoutAgentsAction(customerId);
        
        try {
            action.execute();
        }
        catch (SlmException e) {
            trace.jerror("getNumberOfSystemsWithoutAgents", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getNumberOfSystemsWithoutAgents");
        return action.getNumberOfSystemsWithoutAgents();
    }
    
    public DiscoveryDetailsBean getDiscoveryInformation(long scanId, long customerId) throws ServiceException {
        trace.entry("getDiscoveryInformation");
        
        trace.exit("getDiscoveryInformation");
        return null;
    }

    /**
     * Marks the given addresses as excluded with one shared comment. Arrays.asList wraps the array
     * without copying it, and a null array throws NullPointerException before the action runs.
     */
    public void excludeSystems(String[] discoveredSystemIPs, String comment, long customerId) throws ServiceException {
        trace.entry("excludeSystems");
        
        ExcludeSystemsAction action = new ExcludeSystemsAction();
        List<String> addresses = Arrays.asList(discoveredSystemIPs);
        
        // The exclude flag selects the direction; includeSystems uses the same action with false.
        action.setExclude(true);
        action.setAddresses(addresses);
        action.setComments(comment);
        action.setCustomerId(customerId);
        
        try {
            action.execute();
        }
        catch (SlmException e) {
            trace.jerror("excludeSystems", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("excludeSystems");
        
    }
    
    /**
     * Reverses an exclusion by running the same action with exclude set to false; no comment is
     * passed in this direction.
     */
    public void includeSystems(String[] discoveredSystemIPs, long customerId) throws ServiceException {
        trace.entry("includeSystems");
        
        ExcludeSystemsAction action = new ExcludeSystemsAction();
        List<String> addresses = Arrays.asList(discoveredSystemIPs);
        
        action.setExclude(false);
        action.setAddresses(addresses);
        action.setCustomerId(customerId);
        
        try {
            action.execute();
        }
        catch (SlmException e) {
            trace.jerror("includeSystems", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("includeSystems");
        
    }

    /**
     * Unfiltered list of systems lacking agents. READ_UNCOMMITTED lets the query read rows from
     * transactions that have not committed, so results can include changes that are later rolled
     * back.
     */
    public SystemDiscoveredBean[] getSystemsMissingAgents(long customerId) throws ServiceException {
        trace.entry("getSystemsMissingAgents");
        
        // Do some action and get a DTO as returned data
        GetSystemsMissingAgentsAction action = new GetSystemsMissingAgentsAction();
        action.setCustomerId(customerId);
        
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        catch (SlmException e) {
            trace.jerror("getSystemsMissingAgents", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getSystemsMissingAgents");
        return action.getSystemsMissingAgents();
    }
    
    /**
     * Same as the unfiltered version, but passes the caller's filters to the action before it
     * runs.
     */
    public SystemDiscoveredBean[] getSystemsMissingAgents(long customerId, SystemDiscoveredFilter filters) throws ServiceException {
        trace.entry("getSystemsMissingAgents");
        
        // Do some action and get a DTO as returned data
        GetSystemsMissingAgentsAction action = new GetSystemsMissingAgentsAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        catch (SlmException e) {
            trace.jerror("getSystemsMissingAgents", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getSystemsMissingAgents");
        return action.getSystemsMissingAgents();
    }

    /**
     * Builds the coverage summary at READ_UNCOMMITTED isolation; the summary bean is read from the
     * action only after it has run without error.
     */
    public InfrastructureCoverageSummaryBean getInfrastructureCoverarageSummary(long customerId) throws ServiceException {
        trace.entry("getInfrastructureCoverageSummary");
        
        GetInfrastructureCoverageSummaryAction action = new GetInfrastructureCoverageSummaryAction();
        try {
            action.setCustomerId(customerId);
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        catch (SlmException e) {
            trace.jerror("getInfrastructureCoverageSummary", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getInfrastructureCoverageSummary");
        return action.getSummaryBean();
    }

    public int getDiscoveryDetails_count(long id, long customerId, DiscoveredHostFilters filters) throws ServiceException {
        trace.entry("getDiscoveryDetails_count");
        trace.exit("getDiscoveryDetails_count");
        return 0;
    }

    /**
     * Counts systems lacking agents under the same filters the list query takes. The count action
     * is given a DiscoveredHostFilters built from the SystemDiscoveredFilter, while the list
     * action receives the SystemDiscoveredFilter directly.
     */
    public int getSystemsMissingAgents_count(long customerId, SystemDiscoveredFilter filters) throws ServiceException {
        trace.entry("getSystemsMissingAgents_count");
        
        DiscoveredHostFilters dhf = new DiscoveredHostFilters(filters);
        
        // Do some action and get a DTO as returned data
        GetSystemsMissingAgentsCountAction action = new GetSystemsMissingAgentsCountAction();
        action.setCustomerId(customerId);
        action.setFilters(dhf);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        catch (SlmException e) {
            trace.jerror("getSystemsMissingAgents_count", e);
            throw ServiceUtility.convertSlmException(e);
        }

        // Read only after a successful run, so a failed query never returns a partial count.
        int result = action.getNumber();
        
        trace.exit("getSystemsMissingAgents_count");
        return result;
    }

    /**
     * Lists every discovered host for the customer by explicitly setting the filters to null.
     * toArray with a zero-length array sizes the result to the collection, so no hosts gives an
     * empty array.
     */
    public DiscoveredHostBean[] getDiscoveryDetails(long customerId) throws ServiceException {
        trace.entry("getDiscoveryDetails");
        
        DiscoveryDetailsAction action = new DiscoveryDetailsAction();
        action.setCustomerId(customerId);
        action.setFilters(null);
        try {
            action.execute();
        }
        catch (SlmException e) {
            trace.jerror("getDiscoveryDetails", e);
            throw ServiceUtility.convertSlmException(e);
        }
        DiscoveredHostBean[] discoveredHosts;
        discoveredHosts = action.getFoundHosts().toArray(new DiscoveredHostBean[0]);

        trace.exit("getDiscoveryDetails");
        return discoveredHosts;
    }
    
    /**
     * Filtered variant of the host listing; the filters go to the same details action, and its
     * collection is converted to an array in the same way.
     */
    public DiscoveredHostBean[] getDiscoveryDetails(long customerId, DiscoveredHostFilters filters) throws ServiceException {
        trace.entry("getDiscoveryDetails");
        
        DiscoveryDetailsAction action = new DiscoveryDetailsAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        try {
            action.execute();
        }
        catch (SlmException e) {
            trace.jerror("getDiscoveryDetails", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        DiscoveredHostBean[] discoveredHosts;
        discoveredHosts = action.getFoundHosts().toArray(new DiscoveredHostBean[0]);

        trace.exit("getDiscoveryDetails");
        return discoveredHosts;
    }
    
    /**
     * Host count under the same filters as the filtered listing. The initial 0 is always
     * overwritten, because a failure throws before the assignment.
     */
    public int getDiscoveryDetails_count(long customerId, DiscoveredHostFilters filters) throws ServiceException {
        trace.entry("getDiscoveryDetails_count");
        
        DiscoveryDetailsCountAction action = new DiscoveryDetailsCountAction();
        int result = 0;
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        try {
            action.execute();
        }
        catch (SlmException e) {
            trace.jerror("getDiscoveryDetails_count", e);
            throw ServiceUtility.convertSlmException(e);
        }

        result = action.getNumber();
        
        trace.exit("getDiscoveryDetails_count");
        return result;
    }

    /**
     * Fetches the customer's basic discovery details through a separate action and returns the
     * bean it holds after execute.
     */
    public DiscoveryDetailsBean getDiscoveryInformation(long customerId) throws ServiceException {
        trace.entry("getDiscoveryInformation");
        
        DiscoveryDetailsBean bean = null;
        GetDiscoveryBasicDetailsAction action = new GetDiscoveryBasicDetailsAction();
        action.setCustomerId(customerId);
        try {
            action.execute();
        }
        catch (SlmException e) {
            trace.jerror("getDiscoveryInformation", e);
            throw ServiceUtility.convertSlmException(e);
        }

        bean = action.getDetails();
        trace.exit("getDiscoveryInformation");
        return bean;
    }

}
