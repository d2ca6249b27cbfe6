package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for PhysicalProcessor table
 */

public interface IPhysicalProcessorDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the PhysicalProcessor table
     * 
     * @param physicalProcessors physical processors to be created
     * @throws DAOException
     */
    public void create(List physicalProcessors) throws DAOException;


    /**
     * Updates rows in the PhysicalProcessor table
     * 
     * @param physicalProcessors physical processors to be updated
     * @throws DAOException
     */
    public void update(List physicalProcessors) throws DAOException;


    /**
     * Removes rows from the PhysicalProcessor table
     * 
     * @param physicalProcessors physical processors to be removed
     * @throws DAOException
     */
    public void delete(List physicalProcessors) throws DAOException;


    /**
     * Finds physical processors for specified computer.
     * 
     * @param computerId computer Id
     * @return PhysicalProcessorProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
