package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for PCIDevice table
 */

public interface IPCIDeviceDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the PCIDevice table
     * 
     * @param pciDevices PCI devices to be created
     * @throws DAOException
     */
    public void create(List pciDevices) throws DAOException;


    /**
     * Updates rows in the PCIDevice table
     * 
     * @param pciDevices PCI devices to be updated
     * @throws DAOException
     */
    public void update(List pciDevices) throws DAOException;


    /**
     * Removes rows from the PCIDevice table
     * 
     * @param pciDevices PCI devices to be removed
     * @throws DAOException
     */
    public void delete(List pciDevices) throws DAOException;


    /**
     * Finds PCI devices for specified computer.
     * 
     * @param computerId computer Id
     * @return PCIDeviceProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
