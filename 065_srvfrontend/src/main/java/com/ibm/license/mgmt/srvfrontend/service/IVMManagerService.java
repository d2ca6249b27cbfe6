package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;

/**
 * Service for VM manager definitions of one customer. Each definition's state is one of the
 * STATUS_ codes, and its kind is one of the TYPE_ codes.
 */
public interface IVMManagerService {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	// STATUS
	static final int STATUS_PENDING = 0;
	static final int STATUS_OK = 1;
	static final int STATUS_CONNECTION_FAILED = 2;
	static final int STATUS_INVALID_CREDENTIALS_ATTEMPTING = 3;
	/**
	 * The status codes are not contiguous: this one is -1, 4 is unused and the last is 99. Never
	 * use them as array indexes or in range checks.
	 */
	static final int STATUS_INVALID_CREDENTIALS_SUSPENDED = -1;
	static final int STATUS_INCOMPLETE_DEFINITION = 5;
	static final int STATUS_DUPLICATED_IP = 6;
	static final int STATUS_UNKNOWN_PROBLEM = 99;

	//VM Manager types
	static final int TYPE_WCA = 0;
	/**
	 * The TYPE_ values run 0 to 2 and are the int codes testConnection takes as vmType.
	 */
	static final int TYPE_HYPER_V = 1;
	static final int TYPE_V_SPHERE = 2;
	
	/*
	 * Returns a list of VM managers definitions for a given customer
	 */
	VMManagerBean [] getVMManagers(long customerID,VMManagerFilters filter) throws ServiceException;
	
	/*
	 * Return nr of VM managers definitions for a given customer
	 */
	int getVMManagers_count(long customerID,VMManagerFilters filter) throws ServiceException;

	/*
	 * Updates one VM manager definition
	 */
	void saveVMManager(long customerID,VMManagerBean vmManagerBean)throws ServiceException;
	
	/*
	 * Deletes a VM manager definition
	 */
	void deleteVMManager(long vmManagerBeanId) throws ServiceException;
	
	/*
	 * Tests if VM manager with parameters specified exists
	 */
	void testConnection(String ipAddress,String username,String password,int vmType,long customerID) throws ServiceException;

	/*
	 * Tests if VM manager with parameters specified exists, connecting with the given Hyper-V
	 * protocol (null for the default)
	 */
	void testConnection(String ipAddress,String username,String password,int vmType,long customerID,Short protocol) throws ServiceException;	
	
	/*
	 * Accepts customerID, and returns if there is a VM manager with problems to connect to
	 */
	boolean areProblemsWithVMManagers(long customerID) throws ServiceException;
	
	/*
	 * Returns the pooling timeout that all VMManagers work with 
	 */
	int getPoolingInterval() throws ServiceException;
	
	/*
	 * Returns a VM manager definition
	 */
	VMManagerBean getVMManager(long vmManagerID) throws ServiceException;
}
