/*
 * Exposes VM manager operations (listing, counting, saving, deleting, testing a connection,
 * checking for problems, reading the pooling interval and fetching one manager) by delegating each
 * to its own action object. Every method builds an action from its arguments, calls execute, and
 * on SlmException logs it through the shared trace feeder and rethrows the ServiceException
 * returned by ServiceUtility.convertSlmException. Only after execute returns do the
 * value-returning methods read their result from the action's getter. No state is kept between
 * calls apart from the static trace feeder.
 */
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

public class VMManagerService implements IVMManagerService {

 	static final String COPYRIGHT = 
        "(C) Copyright Sample Vendor 2001,2010. " +
        "All rights reserved.";
     
    /**
     * Shared by all instances; each method tags its entry, exit and error records with its own
     * name string only.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VMManagerService.class);
    
	/**
	 * Customer id and filters go straight into the action constructor; the array comes from the
	 * action only after execute succeeds, otherwise the caller gets a ServiceException and no
	 * result.
	 */
	public VMManagerBean[] getVMManagers(long customerId, VMManagerFilters filters) throws ServiceException{
		trace.entry("getVMManagers");
		GetVMManagersAction action = new GetVMManagersAction(customerId, filters);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getVMManagers",e);
			// The converted exception is thrown from inside the catch, so on failure only jerror
			// is traced and the matching trace.exit is skipped.
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getVMManagers");
		return action.getVmManagers();
	}
	
	/**
	 * Counting runs a separate GetVMManagerCountAction with the same arguments rather than
	 * fetching the list and taking its length.
	 */
	public int getVMManagers_count(long customerId, VMManagerFilters filters) throws ServiceException{
		trace.entry("getVMManagers_count");
		GetVMManagerCountAction action = new GetVMManagerCountAction(customerId, filters);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getVMManagers_count",e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getVMManagers_count");
		return action.getVmManagerCount();
	}
	
	/**
	 * Nothing is read back from the action; returning without a ServiceException is the only sign
	 * the save succeeded.
	 */
	public void saveVMManager(long customerId, VMManagerBean bean) throws ServiceException {
		trace.entry("saveVMManager");
		SaveVMManagerAction action = new SaveVMManagerAction(customerId, bean);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("saveVMManager",e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("saveVMManager");	
	}
	
	public void deleteVMManager(long vmManagerId) throws ServiceException {
		trace.entry("deleteVMManager");
		DeleteVMManagerAction action = new DeleteVMManagerAction(vmManagerId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("deleteVMManager",e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("deleteVMManager");
	}

	/**
	 * Only the method name is traced, so the host, user name and password never reach the trace
	 * output; a failed test shows up to the caller only as a ServiceException.
	 */
	public void testConnection(String hostName, String userName, String password, int poolingInterval,
			long customerId) throws ServiceException {
		trace.entry("testConnection");
		TestVMManagerConnectionAction action = new TestVMManagerConnectionAction(hostName, userName, 
				password, poolingInterval, customerId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("testConnection",e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("testConnection");
	}

	/**
	 * The boolean is read from the action after execute, so no answer is returned when the check
	 * itself fails.
	 */
	public boolean areProblemsWithVMManagers(long customerId) throws ServiceException{
		trace.entry("areProblemsWithVMManagers");
		CheckVMManagerProblemsAction action = new CheckVMManagerProblemsAction(customerId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("areProblemsWithVMManagers",e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("areProblemsWithVMManagers");
		return action.areProblemsWithVMManagers();
	}

	/**
	 * Takes no customer id, so the interval returned does not depend on any customer.
	 */
	public int getPoolingInterval() throws ServiceException{
		trace.entry("getPoolingInterval");
		GetVMManagerPoolingIntervalAction action = new GetVMManagerPoolingIntervalAction();
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getPoolingInterval",e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getPoolingInterval");
		return action.getPoolingInterval();
	}

	public VMManagerBean getVMManager(long vmManagerId) throws ServiceException {
		trace.entry("getVMManager");
		GetVMManagerAction action = new GetVMManagerAction(vmManagerId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getVMManager",e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getVMManager");
		return action.getVmManager();
	}
}
