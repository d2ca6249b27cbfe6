package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.SmbiosDataProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for SmbiosData table
 */

public interface ISmbiosDataDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the SmbiosData table.
     * 
     * @param smbiosDatas SMBIOS data to be created
     * @throws DAOException
     */
    public void create(List smbiosDatas) throws DAOException;


    /**
     * Updates rows in the SmbiosData table.
     * 
     * @param smbiosDatas SMBIOS data to be updated
     * @throws DAOException
     */
    public void update(List smbiosDatas) throws DAOException;


    /**
     * Finds SmbiosData table row by its primary key.
     * 
     * @param hwSn primary key
     * @return <code>SmbiosDataProperties</code> for specified SMBIOS data.
     * @throws DAOException
     */
    public SmbiosDataProperties findByPrimaryKey(String hwSn) throws DAOException;
}
