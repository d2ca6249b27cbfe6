package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2IPv6AddressDAO;

/**
 * Factory of Data Access Objects for IPv6 address table.
 */
public class IPv6AddressDAOFactory
{
    /**
     * Constant holding current copyright information.
     */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Factory method that enables to get <code>IIPv6AddressDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for IPv6 address table
     */
    public static IIPv6AddressDAO getIPv6AddressDAO()
    {
        // Each call creates a new DB2IPv6AddressDAO with no caching. Callers see only the
        // IIPv6AddressDAO interface.
        return new DB2IPv6AddressDAO();
    }
}
