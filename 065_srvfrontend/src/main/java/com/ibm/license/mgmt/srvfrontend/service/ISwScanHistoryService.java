package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.SwScanHistoryReportBean;

/**
 * Scan history lookups, always scoped by a customer id together with an agent id.
 * checkScanDataConsistency can write: a true result means it inserted a warning message.
 */
public interface ISwScanHistoryService {

	static final String COPYRIGHT = 
		    "(C) Copyright Example Vendor Inc. 2001,2012. All rights reserved.";
	
	/**
	 * Retrieves the sw scan history of a given agent of a given customer
	 * @param customerId customer id
	 * @param agentId id of original agent (ex. root agent)
	 * @return the sw scan history entries
	 */
	public SwScanHistoryReportBean[] getSwScanHistory(long customerId, long agentId) throws ServiceException;
	
	
	/**
	 * Checks the consistency of the scan data of a given agent.
	 * @param customerId
	 * @param agentId
	 * @return true if warning message has been inserted
	 * @throws ServiceException
	 */
	public boolean checkScanDataConsistency(long customerId, long agentId) throws ServiceException;

}
