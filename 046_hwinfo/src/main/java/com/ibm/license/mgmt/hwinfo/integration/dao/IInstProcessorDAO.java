package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for InstProcessor table
 */

public interface IInstProcessorDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the InstProcessor table
     * 
     * @param instProcessors processor instances to be created
     * @throws DAOException
     */
    public void create(List instProcessors) throws DAOException;


    /**
     * Updates rows in the InstProcessor table
     * 
     * @param instProcessors processor instances to be updated
     * @throws DAOException
     */
    public void update(List instProcessors) throws DAOException;


    /**
     * Removes rows from the InstProcessor table
     * 
     * @param instProcessors processor instances to be removed
     * @throws DAOException
     */
    public void delete(List instProcessors) throws DAOException;


    /**
     * Finds processor instances for specified computer
     * 
     * @param computerId computer Id
     * @return InstProcessorProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
