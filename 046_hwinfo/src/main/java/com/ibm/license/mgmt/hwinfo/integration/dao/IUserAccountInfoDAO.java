package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for UserAccountInfo table
 */

public interface IUserAccountInfoDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the UserAccountInfo table
     * 
     * @param userAccountInfos
     * @throws DAOException
     */
    public void create(List userAccountInfos) throws DAOException;


    /**
     * Updates rows in the UserAccountInfo table
     * 
     * @param userAccountInfos
     * @throws DAOException
     */
    public void update(List userAccountInfos) throws DAOException;


    /**
     * Removes rows from the UserAccountInfo table
     * 
     * @param userAccountInfos
     * @throws DAOException
     */
    public void delete(List userAccountInfos) throws DAOException;


    /**
     * Finds UserAccountInfo table rows by computer Id
     * 
     * @param computerId computer Id
     * @return list of UserAccountInfo related to a computer indicated by its Id
     * @throws DAOException
     */
    public List findByComputerId(long computerId) throws DAOException;
}
