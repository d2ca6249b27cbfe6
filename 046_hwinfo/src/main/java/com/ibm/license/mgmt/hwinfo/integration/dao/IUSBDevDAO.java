package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.USBDeviceProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for USBDev table
 */

public interface IUSBDevDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the USBDev table
     * 
     * @param usbDevices usb devices to be created
     * @throws DAOException
     */
    public void create(List usbDevices) throws DAOException;


    /**
     * Updates rows in the USBDev table
     * 
     * @param usbDevices usb devices to be updated
     * @throws DAOException
     */
    public void update(List usbDevices) throws DAOException;


    /**
     * Finds USBDev table row by its primary key
     * 
     * @param usbDevId primary key
     * @return <code>USBDeviceProperties</code> for specified USB device.
     * @throws DAOException
     */
    public USBDeviceProperties findByPrimaryKey(String usbDevId) throws DAOException;
}
