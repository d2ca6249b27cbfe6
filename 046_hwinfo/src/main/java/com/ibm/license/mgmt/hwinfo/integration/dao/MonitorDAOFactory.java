package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2MonitorDAO;

/**
 * Factory of Data Access Objects for Monitor table.
 */
public class MonitorDAOFactory
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Factory method that enables to get <code>IMonitorDAO</code> regardless of type.
     * 
     * @return Data Access Object implementation for Monitor table
     */
    public static IMonitorDAO getMonitorDAO()
    {
        // Each call returns a new DB2MonitorDAO. Callers depend only on IMonitorDAO.
        return new DB2MonitorDAO();
    }
}
