package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for InstStorageDevice table
 */

public interface IInstStorageDeviceDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the InstStorageDevice table
     * 
     * @param instStorageDevices storage device instances to be created
     * @throws DAOException
     */
    public void create(List instStorageDevices) throws DAOException;


    /**
     * Updates rows in the InstStorageDevice table
     * 
     * @param instStorageDevices storage device instances to be updated
     * @throws DAOException
     */
    public void update(List instStorageDevices) throws DAOException;


    /**
     * Removes rows from the InstStorageDevice table
     * 
     * @param instStorageDevices storage device instances to be removed
     * @throws DAOException
     */
    public void delete(List instStorageDevices) throws DAOException;


    /**
     * Finds storage device instances for specified computer
     * 
     * @param computerId computer Id
     * @return InstStorageDevice objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
