package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2MemModuleDAO;

/**
 * Factory of Data Access Objects for MemModule table.
 */
public class MemModuleDAOFactory
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Factory method that enables to get <code>IMemModuleDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for MemModule table
     */
    public static IMemModuleDAO getMemModuleDAO()
    {
        // A new DB2MemModuleDAO is made per call. Callers use IMemModuleDAO, so the backend is
        // chosen only here.
        return new DB2MemModuleDAO();
    }
}
