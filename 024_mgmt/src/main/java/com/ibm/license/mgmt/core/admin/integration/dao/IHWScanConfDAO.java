/*
 * Declares the persistence contract for hardware scan settings kept per division. Schedule values
 * (start date, rate type, rate value) and the virtual flag can be written for every division of
 * one customer or for a single division, taken from a HWScanConfProperties. Two further methods
 * read or write single control values: the computer GUID rule and the IBM_USE_ONLY flag. The two
 * finders return an IResultIterator over rows carrying customer name, division id and division
 * name.
 */
package com.ibm.license.mgmt.core.admin.integration.dao;

import com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;

/**
 * Every method reports failures as DAOException. The finder results carry only the three
 * identifying columns, so callers must not expect schedule or virtual settings in the objects the
 * iterators return.
 */
public interface IHWScanConfDAO {

    public static final String COPYRIGHT =
        "(C) Copyright Sample Vendor Ltd 2001,2010. All rights reserved."; 

    /**
     * Update the schedule of HW scan for all divisions of a customer
     * @param customerId
     * @param scanConf
     * @throws DAOException
     */
    public void updateScheduleByCustomer(long customerId, 
                                         HWScanConfProperties scanConf) 
        throws DAOException;

    /**
     * Update the schedule of HW scan for a division
     * @param divisionId
     * @param scanConf
     * @throws DAOException
     */
    public void updateScheduleByDivision(long divisionId, 
                                         HWScanConfProperties scanConf) 
        throws DAOException;

    /**
     * Update the flag which enable virtual product info for all divisions of a customer
     * @param customerId
     * @param scanConf
     * @throws DAOException
     */
    public void updateVirtualByCustomer(long customerId, 
                                        HWScanConfProperties scanConf) 
         throws DAOException;

    /**
     * Update the flag which enable virtual product info for a division
     * @param divisionId
     * @param scanConf
     * @throws DAOException
     */
    public void updateVirtualByDivision(long divisionId, 
                                        HWScanConfProperties scanConf) 
         throws DAOException;

    /**
     * Update the computer guid rule
     * @param computerGuidRule
     * @throws DAOException
     */
    public void updateGuidRule(String computerGuidRule)
         throws DAOException;    
    
    /**
     * Finds whether the IBM_USE_ONLY control flag is set
     * @return boolean 
     * @throws DAOException
     */
     public boolean findIBMUseOnly()
         throws DAOException; 
     
     /**
      * Finds the HW scan configuration of all divisions of a customer
      * @param customerID
      * @throws DAOException
      * @return An iterator of HWScanConfProperties
      * Each row of the result contains the following columns:
      * 1.CUSTOMER.NAME   = customerName
      * 2.DIVISION.ID     = divisionId
      * 3.DIVISION.NAME   = divisionName
      */
      public IResultIterator findByCustomer( long customerID)
      throws DAOException;
      
      
      /**
     * Finds the HW scan configuration of a division
     * @param divisionID
     * @throws DAOException
     * @return An iterator of HWScanConfProperties
     * Each row of the result contains the following columns:
     * 1.CUSTOMER.NAME   = customerName
     * 2.DIVISION.ID     = divisionId
     * 3.DIVISION.NAME   = divisionName
     */
   public IResultIterator findByDivision( long divisionID)
      throws DAOException;
}
