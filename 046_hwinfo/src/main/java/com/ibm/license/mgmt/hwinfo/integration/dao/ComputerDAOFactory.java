package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2ComputerDAO;

/**
 * Factory of Data Access Objects for Computer table.
 */
public class ComputerDAOFactory
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    
    
    /**
     * Factory method that enables to get <code>IComputerDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for Computer table
     */
    public static IComputerDAO getComputerDAO()
    {
        // Each call returns a fresh DB2ComputerDAO. Changing the backend only needs changing this
        // line, since callers use IComputerDAO.
        return new DB2ComputerDAO();
    }
}
