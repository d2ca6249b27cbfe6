package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for InstVideoCard table
 */

public interface IInstVideoCardDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the InstVideoCard table
     * 
     * @param instVideoCards videoCard instances to be created
     * @throws DAOException
     */
    public void create(List instVideoCards) throws DAOException;


    /**
     * Updates rows in the InstVideoCard table
     * 
     * @param instVideoCards videoCard instances to be updated
     * @throws DAOException
     */
    public void update(List instVideoCards) throws DAOException;


    /**
     * Removes rows from the InstVideoCard table
     * 
     * @param instVideoCards videoCard instances to be removed
     * @throws DAOException
     */
    public void delete(List instVideoCards) throws DAOException;


    /**
     * Finds videoCard instances for specified computer
     * 
     * @param computerId computer Id
     * @return InstVideoCardProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
