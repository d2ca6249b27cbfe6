/*
 * Supplies callers with the hardware scan configuration DAO as an IHWScanConfDAO, backed by the
 * DB2 implementation.
 */
package com.ibm.license.mgmt.core.admin.integration.dao;

import com.ibm.license.mgmt.core.admin.integration.dao.db2.DB2HWScanConfDAO;

public class HWScanConfDAOFactory {
    
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
	
	public static IHWScanConfDAO getHWScanConfDAO() {
		// Each call builds a new instance; nothing is cached or shared between callers.
		return new DB2HWScanConfDAO();
	}
}
