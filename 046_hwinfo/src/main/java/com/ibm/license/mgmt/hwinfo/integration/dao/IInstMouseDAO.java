package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for InstMouse table
 */

public interface IInstMouseDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the InstMouse table
     * 
     * @param instMouses mouses to be created
     * @throws DAOException
     */
    public void create(List instMouses) throws DAOException;


    /**
     * Removes rows from the InstMouse table
     * 
     * @param instMouses mouses to be removed
     * @throws DAOException
     */
    public void delete(List instMouses) throws DAOException;


    /**
     * Finds mouses for specified computer
     * 
     * @param computerId computer Id
     * @return InstMouseProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
