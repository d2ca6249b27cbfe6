package com.ibm.license.mgmt.core.admin.integration.dao;

import com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;

/**
 * Interface of the DAO used to manage the hardware scan configuration options
 */
public interface IHWScanConfDAO {
    
    /**
     * Methods taking a customer id act on every division of that customer, and those taking a
     * division id act on one division. The find methods return iterators that own the open
     * statement and result set. Callers get the implementation from HWScanConfDAOFactory.
     */
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";

	/**
	 * Update hardware scan configuration options for all divisions in a customer
	 * @param customer the customer id
	 * @param hwSchedule the hardware scan configuration values to be updated
	 * @throws DAOException
	 */
	public abstract void updateScheduleByCustomer(long customer,
			HWScanConfProperties hwSchedule) throws DAOException;
    
    /**
     * Update hardware scan configuration options for one division
     * @param division the division id
     * @param hwSchedule the hardware scan configuration values to be updated
     * @throws DAOException
     */
	public abstract void updateScheduleByDivision(long division,
			HWScanConfProperties hwSchedule) throws DAOException;
    
    /**
     * Update the hardware scan configuration option whether virtual checks are disabled for all divisions in a customer
     * @param customer the customer id
     * @param hwSchedule the hardware scan configuration values to be updated
     * @throws DAOException
     */
	public abstract void updateVirtualByCustomer(long customer,
			HWScanConfProperties hwSchedule) throws DAOException;
    
    /**
     * Update the hardware scan configuration option whether virtual checks are disabled for one division
     * @param division the division id
     * @param hwSchedule the hardware scan configuration values to be updated
     * @throws DAOException
     */
	public abstract void updateVirtualByDivision(long division,
			HWScanConfProperties hwSchedule) throws DAOException;
    
    /**
     * Update related to GUID_RULE in CONTROL table
     * @param guidRule the guid rule value
     * @throws DAOException
     */
	public abstract void updateGuidRule(String guidRule) throws DAOException;
    
    /**
     * Find the IBM_USE_ONLY value in the CONTROL table
     * @return boolean the IBM_USE_ONLY value
     * @throws DAOException
     */
	public abstract boolean findIBMUseOnly() throws DAOException;
    
    /**
     * Find the hardware scan configuration options for all divisions in a customer
     * @param customer the customer id
     * @returns IResultIterator the iterator of the resultset
     * @throws DAOException
     */
	public abstract IResultIterator findByCustomer(long customer)
			throws DAOException;
    
    /**
     * Find the hardware scan configuration options for one division
     * @param division the division id
     * @returns IResultIterator the iterator of the resultset
     * @throws DAOException
     */
	public abstract IResultIterator findByDivision(long division)
			throws DAOException;

}
