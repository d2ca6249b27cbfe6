package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.PcSysParamsProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

/**
 * Interface for Pc System Params table
 */

public interface IPcSysParamsDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Finds Pc System Params table row by its primary key
     * 
     * @param computerId primary key
     * @return <code>PcSysParamsProperties</code> for specified computer.
     * @throws DAOException
     */
    public PcSysParamsProperties findByPrimaryKey(long computerId) throws DAOException;


    /**
     * Creates row in the Pc System Params table
     * 
     * @param pcSysParamsProperties properties of row to be created
     * @throws DAOException
     */
    public void create(PcSysParamsProperties pcSysParamsProperties) throws DAOException;


    /**
     * Updates row in the Pc System Params table
     * 
     * @param pcSysParamsProperties properties of row to be updated
     * @throws DAOException
     */
    public void update(PcSysParamsProperties pcSysParamsProperties) throws DAOException;


    /**
     * Removes row from the Pc System Params table
     * 
     * @param computerId primary key
     * @throws DAOException
     */
    public void delete(long computerId) throws DAOException;
}
