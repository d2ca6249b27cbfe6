package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2ComputerSysMemDAO;

/**
 * Factory of Data Access Objects for Computer System Memory table.
 */
public class ComputerSysMemDAOFactory
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Factory method that enables to get <code>IComputerSysMemDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for Computer System Memory table
     */
    public static IComputerSysMemDAO getComputerSysMemDAO()
    {
        // A new instance is made on every call, never shared. DB2 is the only implementation this
        // factory returns.
        return new DB2ComputerSysMemDAO();
    }
}
