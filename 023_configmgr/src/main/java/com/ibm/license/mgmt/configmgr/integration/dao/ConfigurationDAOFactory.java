package com.ibm.license.mgmt.configmgr.integration.dao;

import com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO;

/**
 * This class instantiates the appropriate dao for the underlying DBMS
 */
public class ConfigurationDAOFactory {
	/**
	 * Always returns a new DB2ConfigurationDAO. No other DBMS is chosen and no instance is reused.
	 */
	public static IConfigurationDAO getConfigurationDAO() {

		return new DB2ConfigurationDAO();
	}
}
