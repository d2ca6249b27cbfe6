package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for MemModule table
 */

public interface IMemModuleDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the MemModule table
     * 
     * @param memModules memory modules to be created
     * @throws DAOException
     */
    public void create(List memModules) throws DAOException;


    /**
     * Updates rows in the MemModule table
     * 
     * @param memModules memory modules to be updated
     * @throws DAOException
     */
    public void update(List memModules) throws DAOException;


    /**
     * Removes rows from the MemModule table
     * 
     * @param memModules memory modules to be removed
     * @throws DAOException
     */
    public void delete(List memModules) throws DAOException;


    /**
     * Finds memory modules for specified computer
     * 
     * @param computerId computer Id
     * @return MemModuleProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
