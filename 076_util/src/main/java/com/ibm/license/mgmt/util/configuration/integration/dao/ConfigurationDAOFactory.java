/*
 * Hides the DAO implementation: the static factory returns a new DB2ConfigurationDAO on every
 * call, and the factory itself cannot be instantiated.
 */
package com.ibm.license.mgmt.util.configuration.integration.dao;

import com.ibm.license.mgmt.util.configuration.integration.dao.db2.DB2ConfigurationDAO;

/**
 * Gives the configuration DAO for the database in use (always DB2).
 */
public class ConfigurationDAOFactory {

	private ConfigurationDAOFactory() {
	}

	public static IConfigurationDAO getConfigurationDAO() {
		return new DB2ConfigurationDAO();
	}
}
