package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2InstalledModemDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2ModemDAO;

/**
 * Factory of Data Access Objects for Modem and InstalledModem tables.
 */
public class ModemDAOFactory
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Factory method that enables to get <code>IModemDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for Modem table
     */
    public static IModemDAO getModemDAO()
    {
        // A new DB2ModemDAO is made per call. It covers the Modem table only, not InstalledModem.
        return new DB2ModemDAO();
    }


    /**
     * Factory method that enables to get <code>IInstalledModemDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for InstalledModem table
     */
    public static IInstalledModemDAO getInstalledModemDAO()
    {
        // InstalledModem has its own DAO, separate from Modem. A fresh DB2 instance is returned on
        // each call.
        return new DB2InstalledModemDAO();
    }
}
