/*
 * Defines lookup, listing and update of configuration parameters by name. find returns null
 * instead of throwing for a missing name, and findAll returns a raw Collection whose elements must
 * be cast to ConfigurationKeyProperties.
 */
package com.ibm.license.mgmt.util.configuration.integration.dao;

import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.Collection;

/**
 * Access to the system configuration parameters (lic.control_values). Runs on the connection of
 * the current transaction.
 */
public interface IConfigurationDAO {

	/**
	 * @return the parameter, or null when there is no parameter with this name
	 */
	public ConfigurationKeyProperties find(String name) throws DAOException;

	/**
	 * @param onlyNoHidden true to leave out the hidden parameters
	 * @return ConfigurationKeyProperties of the parameters, ordered by name
	 */
	public Collection findAll(boolean onlyNoHidden) throws DAOException;

	/**
	 * Writes the value for the named parameter; the behavior for an unknown name is left to the
	 * implementation.
	 */
	public void update(String name, String value) throws DAOException;
}
