/*
 * Creates the configuration manager service on demand and returns it typed as
 * IConfigurationManager, so callers never name the implementation class.
 */
package com.ibm.license.mgmt.util.configuration.business.impl;

import com.ibm.license.mgmt.util.configuration.business.IConfigurationManager;

/**
 * Gives the service behind {@link SystemConfigurationManagerDelegate}.
 */
public class SystemConfigurationManagerServiceLocator {

	/**
	 * Each call returns a new instance; the service holds no state.
	 */
	public IConfigurationManager getService() {
		return new SystemConfigurationManagerService();
	}
}
