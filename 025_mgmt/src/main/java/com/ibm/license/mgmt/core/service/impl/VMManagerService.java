package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.vmman.CheckVMManagerProblemsAction;
import com.ibm.license.mgmt.core.actions.vmman.DeleteVMManagerAction;
import com.ibm.license.mgmt.core.actions.vmman.GetVMManagerAction;
import com.ibm.license.mgmt.core.actions.vmman.GetVMManagerCountAction;
import com.ibm.license.mgmt.core.actions.vmman.GetVMManagerPoolingIntervalAction;
import com.ibm.license.mgmt.core.actions.vmman.GetVMManagersAction;
import com.ibm.license.mgmt.core.actions.vmman.SaveVMManagerAction;
import com.ibm.license.mgmt.core.actions.vmman.TestVMManagerConnectionAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IVMManagerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;

/**
 * {@link IVMManagerService} interface implementation relating to VM Manager.
 */

public class VMManagerService implements IVMManagerService {

    /**
     * One trace feeder, static and tagged with this class, serves every instance and every method
     * below.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VMManagerService.class);

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";



    /**
     * Get a piece of VMManagers collection.
     * 
     * @param desiredCustomerId short SLM customer id
     * @param filter vm manager filtering and sorting parameters
     * @return vm manager bean collection
     * @throws ServiceException
     */
    public VMManagerBean[] getVMManagers(long desiredCustomerId, VMManagerFilters filter)
            throws ServiceException {
        // Every method here has the same shape: trace entry, build the action, execute it, then
        // read its result. On failure trace.jerror takes the place of trace.exit, so each entry is
        // paired with exactly one of the two.
        trace.entry("getVMManagers");
        GetVMManagersAction action = new GetVMManagersAction(desiredCustomerId, filter);
        try {
            // The action's getter is read only after execute returns normally. An SlmException
            // leaves the method before any result is read.
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getVMManagers", e);
            // Callers of the service interface only ever see ServiceException. The SlmException is
            // logged first and then converted, never passed through as is.
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getVMManagers");
        return action.getVmManagers();
    }

    /**
     * Get a number of VMManagers in the collection.
     *
     * @param desiredCustomerId short SLM customer id
     * @param filter vm manager filtering and sorting parameters
     * @return number of VMManagers in the collection
     * @throws ServiceException
     */
    public int getVMManagers_count(long desiredCustomerId, VMManagerFilters filter) throws ServiceException{
        trace.entry("getVMManagers_count");
        // This takes the same customer id and filter type as getVMManagers. The count comes from a
        // separate action, not from the length of that array.
        GetVMManagerCountAction action = new GetVMManagerCountAction(desiredCustomerId, filter);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getVMManagers_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getVMManagers_count");
        return action.getVmManagerCount();
    }

    /**
     * Save VMManager.
     * 
     * @param desiredCustomerId short SLM customer id
     * @param vmManager VMManager data to be saved
     * @throws ServiceException
     */
    public void saveVMManager(long desiredCustomerId, VMManagerBean vmManager)
            throws ServiceException {
        trace.entry("saveVMManager");
        SaveVMManagerAction action = new SaveVMManagerAction(desiredCustomerId, vmManager);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("saveVMManager", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("saveVMManager");
    }

    /**
     * Deletes VMManager.
     * 
     * @param vmManagerId vmManager short id
     * @throws ServiceException
     */
    public void deleteVMManager(long vmManagerId) throws ServiceException {
        trace.entry("deleteVMManager");
        // Deletion is keyed only by the manager's short id. Unlike the list, count and save calls,
        // no customer id is passed here.
        DeleteVMManagerAction action = new DeleteVMManagerAction(vmManagerId);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("deleteVMManager", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("deleteVMManager");
    }

    /**
     * Tests connection with VMManager.
     * 
     * @param hostname VM Manager host name
     * @param userName user name
     * @param password password
     * @param vmManagerType type of VM Manager
     * @param vmManagerId vmManager short id
     * @throws ServiceException thrown if some problem occur
     */
    public void testConnection(String hostname, String userName, String password,
                               int vmManagerType, long vmManagerId)
            throws ServiceException {
        trace.entry("testConnection");
        // The credentials go to the action as given, and this method keeps none of them. It
        // returns nothing, so success shows only as the absence of a ServiceException.
        TestVMManagerConnectionAction action =
                new TestVMManagerConnectionAction(hostname, userName, password, vmManagerType, vmManagerId);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("testConnection", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("testConnection");
    }

    /**
     * Checks whether there are problems with VM managers.
     * 
     * @param desiredCustomerId SLM customer id
     * @return <code>true</code> if there are problems with vm managers.
     * @throws ServiceException thrown if some problem occur
     */
    public boolean areProblemsWithVMManagers(long desiredCustomerId)
            throws ServiceException {
        trace.entry("areProblemsWithVMManagers");
        CheckVMManagerProblemsAction action =
                new CheckVMManagerProblemsAction(desiredCustomerId);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("areProblemsWithVMManagers", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("areProblemsWithVMManagers");
        return action.areProblemsWithVMManagers();
    }

    /**
     * Gets the VM Manager pooling interval.
     *
     * @return pooling interval
     * @throws ServiceException
     */
    public int getPoolingInterval() throws ServiceException {
        trace.entry("getPoolingInterval");
        // The action takes no arguments, so the interval does not depend on any customer id passed
        // to the other methods.
        GetVMManagerPoolingIntervalAction action = new GetVMManagerPoolingIntervalAction();
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getPoolingInterval", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getPoolingInterval");
        return action.getPoolingInterval();
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.srvfrontend.service.IVMManagerService#getVMManager(long)
     */
    public VMManagerBean getVMManager(long vmManagerShortId) throws ServiceException {
        trace.entry("getVMManager");
        // One manager is looked up by its short id, the same kind of id that deleteVMManager
        // takes.
        GetVMManagerAction action = new GetVMManagerAction(vmManagerShortId);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getVMManager", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getVMManager");
        return action.getVmManager();
    }

    /**
     * Tests connection with VMManager over the given Hyper-V protocol.
     *
     * @param protocol the Hyper-V protocol (NTLM or PowerShell), null for the default
     * @throws ServiceException thrown if some problem occur
     */
    public void testConnection(String hostname, String userName, String password,
                               int vmManagerType, long vmManagerId, Short protocol)
            throws ServiceException {
        trace.entry("testConnection");
        TestVMManagerConnectionAction action =
                new TestVMManagerConnectionAction(hostname, userName, password, vmManagerType, vmManagerId);
        action.setProtocol(protocol);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("testConnection", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("testConnection");
    }
}
