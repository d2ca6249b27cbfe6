/*
 * Supplies the group data-access object behind the IGroupDAO interface, always the DB2
 * implementation.
 */
package com.ibm.license.mgmt.topologymgr.resource.integration.dao;

import com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2GroupDAO;

public class GroupDAOFactory {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	
    public static IGroupDAO getGroupDAO() {
        // Each call builds a fresh instance, so no two callers get the same object.
        return new DB2GroupDAO();
    }
    
    /**
     * To prevent instantiation of this class. 
     */
    private GroupDAOFactory() {
        super();
    }
}
