package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.ModemProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for Modem table
 */

public interface IModemDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Finds Modem table row by its primary key
     * 
     * @param modemId primary key
     * @return <code>ModemProperties</code> for specified modem.
     * @throws DAOException
     */
    public ModemProperties findByPrimaryKey(String modemId) throws DAOException;


    /**
     * Adds rows in the Modem table
     * 
     * @param modems modems to be created
     * @throws DAOException
     */
    public void create(List modems) throws DAOException;


    /**
     * Updates rows in the Modem table
     * 
     * @param modems modems to be updated
     * @throws DAOException
     */
    public void update(List modems) throws DAOException;
}
