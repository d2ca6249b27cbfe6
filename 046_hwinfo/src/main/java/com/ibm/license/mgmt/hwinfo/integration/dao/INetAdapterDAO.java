package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for NetAdapter table
 */

public interface INetAdapterDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the NetAdapter table
     * 
     * @param netAdapters network adapters to be created
     * @throws DAOException
     */
    public void create(List netAdapters) throws DAOException;


    /**
     * Updates rows in the NetAdapter table
     * 
     * @param netAdapters network adapters to be updated
     * @throws DAOException
     */
    public void update(List netAdapters) throws DAOException;


    /**
     * Removes rows from the NetAdapter table
     * 
     * @param netAdapters network adapters to be removed
     * @throws DAOException
     */
    public void delete(List netAdapters) throws DAOException;


    /**
     * Finds network adapters for specified computer.
     * 
     * @param computerId computer Id
     * @return NetAdapterProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
