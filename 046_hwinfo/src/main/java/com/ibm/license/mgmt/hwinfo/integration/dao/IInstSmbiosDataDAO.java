package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for InstSmbiosData table
 */

public interface IInstSmbiosDataDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the InstSmbiosData table.
     * 
     * @param instSmbiosDatas SMBIOS data instances to be created
     * @throws DAOException
     */
    public void create(List instSmbiosDatas) throws DAOException;


    /**
     * Updates rows in the InstSmbiosData table.
     * 
     * @param instSmbiosDatas SMBIOS data instances to be updated
     * @throws DAOException
     */
    public void update(List instSmbiosDatas) throws DAOException;


    /**
     * Removes rows from the InstSmbiosData table.
     * 
     * @param instSmbiosDatas SMBIOS data instances to be removed
     * @throws DAOException
     */
    public void delete(List instSmbiosDatas) throws DAOException;


    /**
     * Finds SMBIOS data instances for specified computer.
     * 
     * @param computerId computer Id
     * @return InstSmbiosDataProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
