/*
 * Hands out a new ConfigurationManagerService on every getService call, keeping no state.
 */
package com.ibm.license.mgmt.configmgr.business.impl;

public class ConfigurationManagerServiceLocator {
	
	public ConfigurationManagerService getService() {
		return new ConfigurationManagerService();
	}
	
	

}
