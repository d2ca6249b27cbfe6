/*
 * Implements IConfigurationManager by forwarding each call, with unchanged arguments and result,
 * to the object returned by serviceLocator.getService(). The locator is built once in the
 * constructor and shared by all methods, while getService() is called again on every call, so no
 * service reference is cached here. No method adds checks, conversion or exception handling, so
 * any ConfigurationManagerException or runtime exception from the service reaches the caller as
 * is.
 */
package com.ibm.license.mgmt.configmgr.business.impl;

import com.ibm.license.mgmt.configmgr.business.IConfigurationManager;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Delegate of Configuration Manager
 * 
 * 
 */
public class ConfigurationManagerDelegate implements IConfigurationManager {

    /**
     * Hides the interface constant of the same name, so the value read depends on whether it is
     * reached through this class or through IConfigurationManager.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";
	
	/**
	 * Every method dereferences this field with no null check; it is non-null only because the
	 * constructor always assigns it.
	 */
	private ConfigurationManagerServiceLocator serviceLocator = null;

	/**
	 * Constructor of ConfigurationMangerDelegate
	 */
	public ConfigurationManagerDelegate() {
		// Each delegate gets its own locator, so two delegates share no locator state.
		serviceLocator = new ConfigurationManagerServiceLocator();
	}

	/**
	 * @see com.ibm.license.mgmt.configmgr.business.IConfigurationManager#setConfKeyValue(com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties)
	 */
	public void setConfKeyValue(ConfKeyValueProperties confKeyValue)
			throws ConfigurationManagerException {

		// Single-entry form; the array overload near the end of the class forwards the whole array
		// in one service call rather than looping here.
		serviceLocator.getService().setConfKeyValue(confKeyValue);

	}

	public String getConfKeyValue(String keyName,
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		return serviceLocator.getService().getConfKeyValue(keyName,
				topologyNodeIdentifier);
	}

	/**
	 * Node type checks happen in the service, not here; for example, a node type that the service
	 * rejects still passes through this method unchanged.
	 */
	public Collection getConfiguration(
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		return serviceLocator.getService().getConfiguration(
				topologyNodeIdentifier);
	}

	public void setConfKeyValueState(String keyName,
			TopologyNodeProperties topologyNodeIdentifier, short keyValueState)
			throws ConfigurationManagerException {

		serviceLocator.getService().setConfKeyValueState(keyName,
				topologyNodeIdentifier, keyValueState);

	}

	public void deleteConfKeyReferencesDefinedAtLowerNodes(String keyName,
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		serviceLocator.getService().deleteConfKeyReferencesDefinedAtLowerNodes(
				keyName, topologyNodeIdentifier);

	}

	public void deleteConfKey(String keyName,
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		serviceLocator.getService()
				.deleteConfKey(keyName, topologyNodeIdentifier);

	}

	public void setStateOfConfKeyValuesOfLowerNodes(String keyName,
			short keyValueState, TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		serviceLocator.getService().setStateOfConfKeyValuesOfLowerNodes(
				keyName, keyValueState, topologyNodeIdentifier);

	}

	/**
	 * Takes one ConfKeyValueProperties; the overload taking an array is forwarded separately
	 * further down.
	 */
	public void defaultConfKeyValueHoldingAtLowerNodes(
			ConfKeyValueProperties keyValueProperties)
			throws ConfigurationManagerException {

		serviceLocator.getService().defaultConfKeyValueHoldingAtLowerNodes(
				keyValueProperties);
	}
	
	public Collection getConfKeyMetaInfo(
			String ver)
			throws ConfigurationManagerException {

		return serviceLocator.getService().getConfKeyMetaInfo(ver);

	}
	
	public Collection getConfigurationForUnderlyingNodes(
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		return serviceLocator.getService().getConfigurationForUnderlyingNodes(
				topologyNodeIdentifier);

	}
	
	public void defaultConfKeyValueDeletingAtLowerNodes(
			ConfKeyValueProperties keyValueProperties)
			throws ConfigurationManagerException {

		serviceLocator.getService().defaultConfKeyValueDeletingAtLowerNodes(
				keyValueProperties);
	}
	
	/**
	 * This overload limits the state change to one keyName, while the overload below it changes
	 * the state of all key entries in the branch.
	 */
	public void setStateOfConfKeyValuesforBranch(
			String keyName, short keyValueState, TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		serviceLocator.getService().setStateOfConfKeyValuesforBranch(
				keyName, keyValueState, topologyNodeIdentifier);
	}

	public void setStateOfConfKeyValuesforBranch(
			short keyValueState, TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		serviceLocator.getService().setStateOfConfKeyValuesforBranch(
				keyValueState, topologyNodeIdentifier);
	}
	
	public List getConfKeyMetaInfo(ConfKeyValueProperties keyValueProperties)
			throws ConfigurationManagerException {

		return serviceLocator.getService().getConfKeyMetaInfo(keyValueProperties);

	}

	public HashMap getNonModifiedConfKeys(TopologyNodeProperties[] topologyNodeAgentsInResourceGroupMap)
			throws ConfigurationManagerException {

		return serviceLocator.getService().getNonModifiedConfKeys(topologyNodeAgentsInResourceGroupMap);

	}
	
	public HashMap getModifiedConfigurationForGroupResources(
			TopologyNodeProperties topologyNodeIdentifier, Date lastModTS)
			throws ConfigurationManagerException {

		return serviceLocator.getService().getModifiedConfigurationForGroupResources(
				topologyNodeIdentifier,lastModTS);

	}

	/**
	 * Not declared on IConfigurationManager, so only callers holding this class type can reach
	 * this date-bound variant; those holding the interface get the one-argument form.
	 */
	public Collection getConfigurationForUnderlyingNodes(
			TopologyNodeProperties topologyNodeIdentifier, Date lastModTS)
			throws ConfigurationManagerException {

		return serviceLocator.getService().getConfigurationForUnderlyingNodes(
				topologyNodeIdentifier, lastModTS);
	}

	public void defaultConfKeyValueHoldingAtLowerNodes(
			ConfKeyValueProperties[] keyValueProperties)
			throws ConfigurationManagerException {

		serviceLocator.getService().defaultConfKeyValueHoldingAtLowerNodes(
					keyValueProperties);
		
	}

	/**
	 * The array is passed as one argument, so any per-element handling happens in the service.
	 */
	public void setConfKeyValue(ConfKeyValueProperties[] confKeyValue)
			throws ConfigurationManagerException {
		
		serviceLocator.getService().setConfKeyValue(confKeyValue);
		
	}


	/**
	 * Like the other read methods, returns the service's collection without copying or wrapping
	 * it.
	 */
	public Collection getEffectiveConfigurationForUnderlyingNodes(TopologyNodeProperties topologyNodeIdentifier) throws ConfigurationManagerException{
		return serviceLocator.getService().getEffectiveConfigurationForUnderlyingNodes(topologyNodeIdentifier);
	}
	
    public Collection getEffectiveConfiguration(TopologyNodeProperties topologyNodeIdentifier) throws ConfigurationManagerException{
    	return serviceLocator.getService().getEffectiveConfiguration(topologyNodeIdentifier);
    }
}
