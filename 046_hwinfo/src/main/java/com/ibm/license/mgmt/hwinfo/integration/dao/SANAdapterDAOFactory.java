package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2SANAdapterDAO;

/**
 * Factory used to construct a SAN adapter DAO class.
 * 
 */
public class SANAdapterDAOFactory {

    /*
     * copyright notice
     */
    public static final String COPYRIGHT = "(C) Copyright Example Hardware Vendor "
            + "2001, 2014. All rights reserved.";

    /**
     * Returns implementation of hardware configuration SAN adapter data access
     * object.
     * 
     * @return ISANAdapterDAO object
     */
    public static ISANAdapterDAO getSANAdapterDAO() {
        // Each call returns a new DB2-backed instance. Callers hold only the interface, so the
        // backend changes here alone.
        return new DB2SANAdapterDAO();
    }
}
