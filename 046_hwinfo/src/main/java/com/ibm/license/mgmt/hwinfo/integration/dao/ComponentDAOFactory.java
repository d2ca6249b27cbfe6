package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2ComponentDAO;

/**
 * Factory of Data Access Objects for Component table.
 */
public class ComponentDAOFactory
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Factory method that enables to get <code>IComponentDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for Component table
     */
    public static IComponentDAO getComponentDAO()
    {
        // A new DB2 implementation is built on every call, with no caching. Callers see only
        // IComponentDAO.
        return new DB2ComponentDAO();
    }
}
