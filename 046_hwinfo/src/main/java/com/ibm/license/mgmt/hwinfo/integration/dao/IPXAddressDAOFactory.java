package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2IPXAddressDAO;

/**
 * Factory of Data Access Objects for IPX addresses table.
 */
public class IPXAddressDAOFactory
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Factory method that enables to get <code>IIPXAddressDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for IPX addresses table
     */
    public static IIPXAddressDAO getIPXAddressDAO()
    {
        // A fresh DB2IPXAddressDAO is returned each time. Callers hold it as IIPXAddressDAO, so
        // only this line names the backend.
        return new DB2IPXAddressDAO();
    }
}
