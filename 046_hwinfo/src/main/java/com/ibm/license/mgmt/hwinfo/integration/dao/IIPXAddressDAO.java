package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for IPXAddress table
 */

public interface IIPXAddressDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the IPXAddress table
     * 
     * @param ipxAddresses IPX Addresses to be created
     * @throws DAOException
     */
    public void create(List ipxAddresses) throws DAOException;


    /**
     * Updates rows in the IPXAddress table
     * 
     * @param ipxAddresses IPX Addresses to be updated
     * @throws DAOException
     */
    public void update(List ipxAddresses) throws DAOException;


    /**
     * Removes rows from the IPXAddress table
     * 
     * @param ipxAddresses IPX Addresses to be removed
     * @throws DAOException
     */
    public void delete(List ipxAddresses) throws DAOException;


    /**
     * Finds IPX Addresses for specified computer
     * 
     * @param computerId computer Id
     * @return IPXAddress objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
