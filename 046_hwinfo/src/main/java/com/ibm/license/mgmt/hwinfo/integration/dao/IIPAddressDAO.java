package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for IPAddress table
 */

public interface IIPAddressDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    
    
    /**
     * Adds rows in the IPAddress table
     * 
     * @param ipAddresses IP Addresses to be created
     * @throws DAOException
     */
    public void create(List ipAddresses) throws DAOException;


    /**
     * Updates rows in the IPAddress table
     * 
     * @param ipAddresses IP Addresses to be updated
     * @throws DAOException
     */
    public void update(List ipAddresses) throws DAOException;


    /**
     * Removes rows from the IPAddress table
     * 
     * @param ipAddresses IP Addresses to be removed
     * @throws DAOException
     */
    public void delete(List ipAddresses) throws DAOException;


    /**
     * Finds IP Addresses for specified computer
     * 
     * @param computerId computer Id
     * @return IPAddress objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
