package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.UnixSysParamsProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

/**
 * Interface for Unix System Params table
 */

public interface IUnixSysParamsDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Finds Unix System Params table row by its primary key
     * 
     * @param computerId primary key
     * @return <code>UnixSysParamsProperties</code> for specified unix physical machine.
     * @throws DAOException
     */
    public UnixSysParamsProperties findByPrimaryKey(long computerId) throws DAOException;


    /**
     * Creates row in the Unix System Params table
     * 
     * @param unixSysParamsProperties properties of row to be created
     * @throws DAOException
     */
    public void create(UnixSysParamsProperties unixSysParamsProperties) throws DAOException;


    /**
     * Updates row in the Unix System Params table
     * 
     * @param unixSysParamsProperties properties of row to be updated
     * @throws DAOException
     */
    public void update(UnixSysParamsProperties unixSysParamsProperties) throws DAOException;


    /**
     * Removes row from the Unix System Params table
     * 
     * @param computerId primary key
     * @throws DAOException
     */
    public void delete(long computerId) throws DAOException;
}
