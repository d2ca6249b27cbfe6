/*
 * Exposes shared file system operations to the front end by handing each call to a new, single-use
 * action object: the method sets the action's inputs, executes it, then reads its results from the
 * same instance, so that order of calls matters. Any SlmException thrown by an action is turned
 * into a ServiceException or ValidationException through ServiceUtility.convertSlmException before
 * it leaves this class. The two designation methods, the lookup by id, the scan-marking methods
 * and the unfiltered getScanningAgents use plain execute. Every other listing and counting call
 * runs under read-uncommitted isolation. No instance fields are kept, and the only shared state is
 * the static tracer.
 */
package com.ibm.license.mgmt.core.service.impl;

import java.sql.Connection;
import java.util.Collection;

import com.ibm.license.mgmt.core.actions.sharedFileSystem.DesignateAgentAction;
import com.ibm.license.mgmt.core.actions.sharedFileSystem.GetAgentsForFSAction;
import com.ibm.license.mgmt.core.actions.sharedFileSystem.GetAllSharedFileSystemsAction;
import com.ibm.license.mgmt.core.actions.sharedFileSystem.GetNumberOfAgentsforFSAction;
import com.ibm.license.mgmt.core.actions.sharedFileSystem.GetNumberOfAllSharedFileSystemsAction;
import com.ibm.license.mgmt.core.actions.sharedFileSystem.GetSharedFileSystemByIdAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanningSharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;
import com.ibm.license.mgmt.core.actions.sharedFileSystem.IncludeInScanningAction;
import com.ibm.license.mgmt.core.actions.sharedFileSystem.SkipFromScanningAction;
import java.util.List;

/**
 * 
 * ISharedFileSystemService interface implementation.
 * 
 */
public class SharedFileSystemService implements ISharedFileSystemService {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * tracer.
     */
    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SharedFileSystemService.class);

    /**
     * Method designate.
     * 
     * @param fileSystemIds -
     *            array of FS id's
     * @param designatedAgentIds -
     *            array of agent id's
     * @param customerId
     * @return int returns the number of omitted agents
     * @throws ServiceException
     * @see com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService#designate(long[], long[], long)
     */
    public int designate(long[] fileSystemIds, long[] designatedAgentIds, long customerId) throws ServiceException {
        trace.entry("designate"); //$NON-NLS-1$
        // A fresh action is built on every call, so inputs and results from one request never
        // carry over to the next.
        DesignateAgentAction action = new DesignateAgentAction();
        // Both id arrays go to the action exactly as received, with no length or content checks in
        // this method.
        action.setFileSystemId(fileSystemIds);
        action.setDesignatedAgentId(designatedAgentIds);
        action.setCustomerId(customerId);

        try {
            // The omitted-agent count is read only after execute returns normally; on failure the
            // exception propagates and the exit trace is not written.
            action.execute();
        } catch (SlmException e) {
            // SlmValidationException becomes ValidationException and any other SlmException
            // becomes ServiceException. Both carry the original error code and text parameters.
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("designate"); //$NON-NLS-1$
        return action.getOmittedAgents();
    }

    /**
     * Method getScanningAgents.
     * 
     * @param fsId
     * @return AgentScanningSharedFileSystemBean[]
     * @throws ServiceException
     * @see com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService#getScanningAgents(long, long)
     */
    public AgentScanningSharedFileSystemBean[] getScanningAgents(long fsId, long customerId)
            throws ServiceException {
        trace.entry("getScanningAgents"); //$NON-NLS-1$
        GetAgentsForFSAction action = new GetAgentsForFSAction();
        action.setFSId(fsId);

        AgentScanningSharedFileSystemBean[] agentBeanArray;
        try {
            // Unlike the filtered overload, this runs at the action's default isolation level.
            action.execute();
            Collection agentCollection = action.getBeans();
            // Passing a zero-length typed array makes toArray allocate a new array of the bean
            // type sized to the collection. Three beans give a length-3 array, and an empty
            // collection gives an empty array rather than null.
            agentBeanArray = (AgentScanningSharedFileSystemBean[]) agentCollection
                    .toArray(new AgentScanningSharedFileSystemBean[0]);
        } catch (SlmException e) {
            // Here the failure is logged with the method name before it is converted; designate
            // converts without logging.
            trace.jerror("getScanningAgents", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getScanningAgents"); //$NON-NLS-1$

        return agentBeanArray;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService#getScanningAgents(long, long,
     *      com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters)
     */
    public AgentScanningSharedFileSystemBean[] getScanningAgents(long fsId, long customerId,
            AgentScanningSharedFileSystemFilters filters) throws ServiceException {
        trace.entry("getScanningAgents"); //$NON-NLS-1$
        GetAgentsForFSAction action = new GetAgentsForFSAction();
        action.setFSId(fsId);
        // The filter object is handed straight to the action, which decides how it narrows and
        // orders the agents.
        action.setFilters(filters);

        AgentScanningSharedFileSystemBean[] agentBeanArray;

        try {
            // Read-uncommitted lets the query see rows from transactions that have not yet
            // committed, so results may include changes that are later rolled back.
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
            Collection agentCollection = action.getBeans();
            agentBeanArray = (AgentScanningSharedFileSystemBean[]) agentCollection
                    .toArray(new AgentScanningSharedFileSystemBean[0]);
        } catch (SlmException e) {
            trace.jerror("getScanningAgents", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getScanningAgents"); //$NON-NLS-1$

        return agentBeanArray;
    }

    /**
     * Method getSharedFileSystems.
     * 
     * @return SharedFileSystemBean[]
     * @throws ServiceException
     * @see com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService#getSharedFileSystems(long)
     */
    public SharedFileSystemBean[] getSharedFileSystems(long customerId) throws ServiceException {
        trace.entry("getSharedFielSystems"); //$NON-NLS-1$
        GetAllSharedFileSystemsAction action = new GetAllSharedFileSystemsAction();

        // Only the customer id is set; without filters the action is left to return its full list
        // for that customer.
        action.setCustomerId(customerId);

        try {
            // The same isolation level as the filtered overload, so both versions can return
            // uncommitted rows.
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            throw ServiceUtility.convertSlmException(e);
        }

        // The list is read outside the try block because only execute declares SlmException.
        Collection fsCollection = action.getSharedFileSystemsList();
        SharedFileSystemBean[] fsBeanArray = (SharedFileSystemBean[]) fsCollection
                .toArray(new SharedFileSystemBean[0]);

        trace.exit("getSharedFielSystems"); //$NON-NLS-1$

        return fsBeanArray;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService#getSharedFileSystems(long,
     *      com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters)
     */
    public SharedFileSystemBean[] getSharedFileSystems(long customerId, SharedFileSystemFilters filters)
            throws ServiceException {
        trace.entry("getSharedFileSystems"); //$NON-NLS-1$

        GetAllSharedFileSystemsAction action = new GetAllSharedFileSystemsAction();
        action.setCustomerId(customerId);

        // The filters are applied on top of the customer restriction set just above.
        action.setFilters(filters);

        try {
            // The count method getSharedFileSystems_count uses the same action inputs and
            // isolation level, so a page of results and its total are computed in the same way.
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            throw ServiceUtility.convertSlmException(e);
        }

        Collection fsCollection = action.getSharedFileSystemsList();
        SharedFileSystemBean[] fsBeanArray = (SharedFileSystemBean[]) fsCollection
                .toArray(new SharedFileSystemBean[0]);

        trace.exit("getSharedFileSystems"); //$NON-NLS-1$

        return fsBeanArray;
    }

    /**
     * Method undesignate.
     * 
     * @param fileSystemIds
     * @throws ServiceException
     * @see com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService#undesignate(long[], long)
     */
    public void undesignate(long[] fileSystemIds, long customerId) throws ServiceException {
        trace.entry("undesignate"); //$NON-NLS-1$
        DesignateAgentAction action = new DesignateAgentAction();
        action.setFileSystemId(fileSystemIds);
        // Passing null agent ids is the only difference from designate, and the omitted-agent
        // count that designate returns is not read here.
        action.setDesignatedAgentId(null);
        action.setCustomerId(customerId);

        try {
            action.execute();
        } catch (SlmException e) {
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("undesignate"); //$NON-NLS-1$
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService#getSharedFileSystemById(long,
     *      long)
     */
    public SharedFileSystemBean getSharedFileSystemById(long fileSystemId, long customerId)
            throws ServiceException {
        trace.entry("getSharedFileSystemById"); //$NON-NLS-1$
        SharedFileSystemBean fileSystem = null;
        GetSharedFileSystemByIdAction action = new GetSharedFileSystemByIdAction();
        action.setFileSystemId(fileSystemId);
        try {
            // Plain execute here, so this lookup uses the default isolation rather than
            // read-uncommitted.
            action.execute();
        } catch (SlmException e) {
            throw ServiceUtility.convertSlmException(e);
        }
        // The bean is taken from the action only after a successful execute; what it holds when no
        // file system matches is decided by the action.
        fileSystem = action.getFileSystem();
        trace.exit("getSharedFileSystemById"); //$NON-NLS-1$
        return fileSystem;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService#getScanningAgents_count(long,
     *      long,
     *      com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters)
     */
    public int getScanningAgents_count(long fsId, long customerId,
            AgentScanningSharedFileSystemFilters filters) throws ServiceException {
        trace.entry("getScanningAgents_count");
        GetNumberOfAgentsforFSAction action = new GetNumberOfAgentsforFSAction();
        // Filters and file system id are the same inputs the filtered getScanningAgents sets, so
        // this count matches the length of that listing when both see the same data.
        action.setFilters(filters);
        action.setFSId(fsId);
        // The zero is only a starting value; on the failure path the method throws instead of
        // returning it.
        int number = 0;

        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            // The exception is logged without a method name, unlike the jerror calls used by the
            // listing methods.
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        // The count is read only after execute has finished without an exception.
        number = action.getNumber();

        trace.exit("getScanningAgents_count");
        return number;
    }

    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService#getSharedFileSystems_count(long,
     *      com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters)
     */
    public int getSharedFileSystems_count(long customerId, SharedFileSystemFilters filters)
            throws ServiceException {
        trace.entry("getSharedFileSystems_count");
        GetNumberOfAllSharedFileSystemsAction action = new GetNumberOfAllSharedFileSystemsAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        int number = 0;
        try {
            // Same read-uncommitted isolation as the filtered listing, so paging through the list
            // and showing its total rely on the same kind of read.
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        number = action.getNumber();
        trace.exit("getSharedFileSystems_count");
        return number;
    }

    /**
     * Marks the shared file systems as skipped from scanning.
     *
     * @param sharedFileSystemsList the file systems
     * @throws ServiceException
     */
    public void skipFromScanning(List<SharedFileSystemBean> sharedFileSystemsList) throws ServiceException {
        trace.entry("skipFromScanning");
        SkipFromScanningAction action = new SkipFromScanningAction();
        // The caller's list is handed over as it is, and each bean in it names a file system to
        // mark.
        action.setSharedFileSystemsList(sharedFileSystemsList);
        try {
            action.execute();
        } catch (SlmException e) {
            // Failures are logged with the method name before conversion, so the log shows which
            // marking call failed.
            trace.jerror("skipFromScanning", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("skipFromScanning");
    }

    /**
     * Marks the shared file systems as included in scanning again.
     *
     * @param sharedFileSystemsList the file systems
     * @throws ServiceException
     */
    public void includeInScanning(List<SharedFileSystemBean> sharedFileSystemsList) throws ServiceException {
        trace.entry("includeInScanning");
        IncludeInScanningAction action = new IncludeInScanningAction();
        // The same kind of list as in skipFromScanning, and it goes to the action that reverses
        // that marking.
        action.setSharedFileSystemsList(sharedFileSystemsList);
        try {
            action.execute();
        } catch (SlmException e) {
            // Logged and converted the same way as in skipFromScanning, so both failures look
            // alike to callers.
            trace.jerror("includeInScanning", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("includeInScanning");
    }
}
