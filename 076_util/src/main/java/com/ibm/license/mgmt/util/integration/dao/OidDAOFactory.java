package com.ibm.license.mgmt.util.integration.dao;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2OidDAO;

/**
 * Factory to get an OidDAO. This is the class used by the client to get a
 * DataAccessObject for oid operations
 */
public class OidDAOFactory {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    /**
     * private constructor
     */
    private OidDAOFactory() {

    }

    /**
     * Returns a new DB2OidDAO on every call. No instance is cached or shared between callers.
     */
    public static IOidDAO getOidDAO() {
        //always use DB2OidDAO
        return new DB2OidDAO();
    }
}
