/*
 * Supplies the user data-access object behind the IUserDAO interface, always the DB2
 * implementation.
 */
package com.ibm.license.mgmt.topologymgr.resource.integration.dao;

import com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2UserDAO;

public class UserDAOFactory {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	
    public static IUserDAO getUserDAO() {
        // Every call returns a new DB2UserDAO rather than a cached one.
        return new DB2UserDAO();
    }
    
    /**
     * To prevent instantiation of this class. 
     */
    private UserDAOFactory() {
        super();
    }
}
