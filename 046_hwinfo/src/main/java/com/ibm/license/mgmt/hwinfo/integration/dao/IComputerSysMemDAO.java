package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.ComputerSysMemProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

/**
 * Interface for Computer System Memory table
 */

public interface IComputerSysMemDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Finds Computer System Memory table row by its primary key
     * 
     * @param computerId primary key
     * @return <code>ComputerSysMemProperties</code> for specified computer.
     * @throws DAOException
     */
    public ComputerSysMemProperties findByPrimaryKey(long computerId) throws DAOException;


    /**
     * Creates row in the Computer System Memory table
     * 
     * @param computerSysMemProperties properties of row to be created
     * @throws DAOException
     */
    public void create(ComputerSysMemProperties computerSysMemProperties) throws DAOException;


    /**
     * Updates row in the Computer System Memory table
     * 
     * @param computerSysMemProperties properties of row to be updated
     * @throws DAOException
     */
    public void update(ComputerSysMemProperties computerSysMemProperties) throws DAOException;


    /**
     * Removes row from the Computer System Memory table
     * 
     * @param computerId primary key
     * @throws DAOException
     */
    public void delete(long computerId) throws DAOException;
}
