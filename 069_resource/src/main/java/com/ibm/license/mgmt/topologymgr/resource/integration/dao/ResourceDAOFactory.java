/*
 * Supplies the resource data-access object behind the IResourceDAO interface, always backed by the
 * DB2 implementation.
 */
package com.ibm.license.mgmt.topologymgr.resource.integration.dao;

import com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO;

public class ResourceDAOFactory {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	
    public static IResourceDAO getResourceDAO() {
        // A new DB2ResourceDAO is built on every call, so callers never share one.
        return new DB2ResourceDAO();
    }
    
    /**
     * To prevent instantiation of this class. 
     */
    private ResourceDAOFactory() {
        super();
    }
}
