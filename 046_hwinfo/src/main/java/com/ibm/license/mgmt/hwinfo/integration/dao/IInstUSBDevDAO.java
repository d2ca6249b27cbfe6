package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for InstUSBDev table
 */

public interface IInstUSBDevDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the InstUSBDev table
     * 
     * @param instUsbDevs USB device instances to be created
     * @throws DAOException
     */
    public void create(List instUsbDevs) throws DAOException;


    /**
     * Updates rows in the InstUSBDev table
     * 
     * @param instUsbDevs USB device instances to be updated
     * @throws DAOException
     */
    public void update(List instUsbDevs) throws DAOException;


    /**
     * Removes rows from the InstUSBDev table
     * 
     * @param instUsbDevs USB device instances to be removed
     * @throws DAOException
     */
    public void delete(List instUsbDevs) throws DAOException;


    /**
     * Finds USB device instances for specified computer
     * 
     * @param computerId computer Id
     * @return InstUSBDeviceProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
