package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for InstalledModem table
 */

public interface IInstalledModemDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the InstalledModem table
     * 
     * @param instModems modem instances to be created
     * @throws DAOException
     */
    public void create(List instModems) throws DAOException;


    /**
     * Updates rows in the InstalledModem table
     * 
     * @param instModems modem instances to be updated
     * @throws DAOException
     */
    public void update(List instModems) throws DAOException;


    /**
     * Removes rows from the InstalledModem table
     * 
     * @param instModems modem instances to be removed
     * @throws DAOException
     */
    public void delete(List instModems) throws DAOException;


    /**
     * Finds modem instances for specified computer
     * 
     * @param computerId computer Id
     * @return InstalledModemProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
