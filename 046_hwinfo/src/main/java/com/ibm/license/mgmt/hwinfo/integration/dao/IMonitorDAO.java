package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for Monitor table
 */

public interface IMonitorDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the Monitor table
     * 
     * @param monitors monitors to be created
     * @throws DAOException
     */
    public void create(List monitors) throws DAOException;


    /**
     * Updates rows in the Monitor table
     * 
     * @param monitors monitors to be updated
     * @throws DAOException
     */
    public void update(List monitors) throws DAOException;


    /**
     * Removes rows from the Monitor table
     * 
     * @param monitors monitors to be removed
     * @throws DAOException
     */
    public void delete(List monitors) throws DAOException;


    /**
     * Finds monitors for specified computer.
     * 
     * @param computerId computer Id
     * @return MonitorProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
