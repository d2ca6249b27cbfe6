package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.ComputerProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

/**
 * Interface for Computer table
 */

public interface IComputerDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Finds Computer table row by its primary key
     * 
     * @param computerId primary key
     * @return <code>ComputerProperties</code> for specified Computer.
     * @throws DAOException
     */
    public ComputerProperties findByPrimaryKey(long computerId) throws DAOException;


    /**
     * Creates row in the Computer table
     * 
     * @param computer properties of row to be created
     * @throws DAOException
     */
    public void create(ComputerProperties computer) throws DAOException;


    /**
     * Updates row in the Computer table
     * 
     * @param computer properties of row to be updated
     * @throws DAOException
     */
    public void update(ComputerProperties computer) throws DAOException;
}
