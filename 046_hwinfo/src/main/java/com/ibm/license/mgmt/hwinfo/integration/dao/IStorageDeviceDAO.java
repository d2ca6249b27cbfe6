package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.StorageDevProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for StorageDevice table
 */

public interface IStorageDeviceDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the StorageDevice table.
     * 
     * @param storageDevices storage devices to be created
     * @throws DAOException
     */
    public void create(List storageDevices) throws DAOException;


    /**
     * Updates rows in the StorageDevice table.
     * 
     * @param storageDevices storage devices to be updated
     * @throws DAOException
     */
    public void update(List storageDevices) throws DAOException;


    /**
     * Finds StorageDevice table row by its primary key.
     * 
     * @param deviceId primary key
     * @return <code>StorageDevProperties</code> for specified storage device.
     * @throws DAOException
     */
    public StorageDevProperties findByPrimaryKey(String deviceId) throws DAOException;
}
