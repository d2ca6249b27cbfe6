package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2IPAddressDAO;

/**
 * Factory of Data Access Objects for IP address table.
 */
public class IPAddressDAOFactory
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Factory method that enables to get <code>IIPAddressDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for IP address table
     */
    public static IIPAddressDAO getIPAddressDAO()
    {
        // Each call builds a separate DB2IPAddressDAO. Callers depend only on IIPAddressDAO, so
        // this line alone picks the backend.
        return new DB2IPAddressDAO();
    }
}
