/*
 * Returns a new DB2UuidDAO on each call; the private constructor leaves only the static method
 * usable.
 */
package com.ibm.license.mgmt.util.integration.dao;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2UuidDAO;

public class UuidDAOFactory {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    private UuidDAOFactory() {

    }

    public static IUuidDAO getUuidDAO() {
       //always use DB2UuidDAO
       return new DB2UuidDAO();
    }
}
