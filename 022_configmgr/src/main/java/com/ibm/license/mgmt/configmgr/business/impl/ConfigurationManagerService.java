/*
 * Serves as the front door for configuration key operations by forwarding each call to one of
 * three services: ConfigurationManagerReadService for lookups,
 * ConfigurationManagerSetValuesService for setting values and states, and
 * ConfigurationManagerWriteService for deletions and defaulting. Each method creates a new service
 * instance, passes its arguments on unchanged and returns the service's result as it is. The class
 * holds no state of its own, so calls need no particular order and a ConfigurationManagerException
 * from a service reaches the caller unwrapped.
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
 * Every method follows the same shape, so adding an operation means choosing the right service and
 * forwarding to it; no instance is kept between calls.
 */
public class ConfigurationManagerService implements IConfigurationManager {
	
	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

	/**
	 * A fresh SetValuesService per call means nothing done by one call is carried into the next.
	 */
	public void setConfKeyValue(ConfKeyValueProperties keyValueProperties)
			throws ConfigurationManagerException {

		// call the service to set the value
		ConfigurationManagerSetValuesService configurationManagerSetValuesService = new ConfigurationManagerSetValuesService();

		configurationManagerSetValuesService.setConfKeyValue(keyValueProperties);

	}
	
	/**
	 * The read service's answer is returned directly; how an unknown key or node is reported is
	 * decided there, not here.
	 */
	public String getConfKeyValue(String keyName,
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();

		return configurationManagerReadService.getConfKeyValue(keyName,
				topologyNodeIdentifier);

	}
	
	/**
	 * Returns the read service's collection unchanged, so its element type is whatever that
	 * service puts in it.
	 */
	public Collection getConfiguration(
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();

		return configurationManagerReadService
				.getConfiguration(topologyNodeIdentifier);

	}
	
	/**
	 * The arguments are keyName, node, state, which is a different order from
	 * setStateOfConfKeyValuesOfLowerNodes below, so check the argument order when moving calls
	 * between the two.
	 */
	public void setConfKeyValueState(String keyName,
			TopologyNodeProperties topologyNodeIdentifier, short keyValueState)
			throws ConfigurationManagerException {

		ConfigurationManagerSetValuesService configurationManagerSetValuesService = new ConfigurationManagerSetValuesService();

		configurationManagerSetValuesService.setConfKeyValueState(keyName,
				topologyNodeIdentifier, keyValueState);

	}
	
	/**
	 * In the write service this rejects a node of type 0 with "invaildnodetype.E" and throws
	 * "nolowernodes.E" when no permitted group or resource lies below the node.
	 */
	public void deleteConfKeyReferencesDefinedAtLowerNodes(
			String keyName, TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		ConfigurationManagerWriteService configurationManagerWriteService = new ConfigurationManagerWriteService();

		configurationManagerWriteService
				.deleteConfKeyReferencesDefinedAtLowerNodes(keyName,
						topologyNodeIdentifier);

	}
	
	/**
	 * Goes straight to the DAO through the write service, with no node type or permission check on
	 * the way.
	 */
	public void deleteConfKey(String keyName,
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		ConfigurationManagerWriteService configurationManagerWriteService = new ConfigurationManagerWriteService();

		configurationManagerWriteService.deleteConfKey(keyName,
				topologyNodeIdentifier);

	}
	
	/**
	 * Here the state comes before the node, unlike setConfKeyValueState above.
	 */
	public void setStateOfConfKeyValuesOfLowerNodes(String keyName,
			short keyValueState, TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		ConfigurationManagerSetValuesService configurationManagerSetValuesService = new ConfigurationManagerSetValuesService();

		configurationManagerSetValuesService.setStateOfConfKeyValuesOfLowerNodes(
				keyName, keyValueState, topologyNodeIdentifier);

	}
	
	/**
	 * The write service requires every meta info entry for the key to be inheritable, writes the
	 * node's value and then sets state 1 on the permitted lower groups and resources.
	 */
	public void defaultConfKeyValueHoldingAtLowerNodes(ConfKeyValueProperties keyValueProperties)
		throws ConfigurationManagerException {

		ConfigurationManagerWriteService configurationManagerWriteService = new ConfigurationManagerWriteService();

		configurationManagerWriteService.defaultConfKeyValueHoldingAtLowerNodes(keyValueProperties);

	}

	/**
	 * Takes a version string and returns a Collection; the overload further down takes key
	 * properties and returns a List.
	 */
	public Collection getConfKeyMetaInfo(String version)
			throws ConfigurationManagerException {

		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();

		return configurationManagerReadService.getConfKeyMetaInfo(version);

	}

	/**
	 * The overload below adds a timestamp; both go to the same read service.
	 */
	public Collection getConfigurationForUnderlyingNodes(TopologyNodeProperties topologyNodeIdentifier) throws ConfigurationManagerException {
		
		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();
		
		return configurationManagerReadService.getConfigurationForUnderlyingNodes(topologyNodeIdentifier);
		
	}

    /**
     * Like the holding variant, but after writing the node's value it deletes the key's references
     * on the permitted lower nodes instead of setting their state.
     */
    public void defaultConfKeyValueDeletingAtLowerNodes(
            ConfKeyValueProperties keyValueProperties)
            throws ConfigurationManagerException {
        
        ConfigurationManagerWriteService configurationManagerWriteService = new ConfigurationManagerWriteService();

        configurationManagerWriteService
                .defaultConfKeyValueDeletingAtLowerNodes(keyValueProperties);

    }

	/**
	 * Two overloads exist for a branch: this one names a key, the next one passes only the state
	 * and node.
	 */
	public void setStateOfConfKeyValuesforBranch(String keyName,
			short keyValueState, TopologyNodeProperties topologyNodeIdentifier) 
			throws ConfigurationManagerException {
		ConfigurationManagerSetValuesService configurationManagerSetValuesService = new ConfigurationManagerSetValuesService();

		configurationManagerSetValuesService.setStateOfConfKeyValuesforBranch(keyName,
				keyValueState, topologyNodeIdentifier);
		
	}
	public void setStateOfConfKeyValuesforBranch(short keyValueState, TopologyNodeProperties topologyNodeIdentifier) 
			throws ConfigurationManagerException {
		ConfigurationManagerSetValuesService configurationManagerSetValuesService = new ConfigurationManagerSetValuesService();

		configurationManagerSetValuesService.setStateOfConfKeyValuesforBranch(keyValueState, topologyNodeIdentifier);
		
	}

	public List getConfKeyMetaInfo(ConfKeyValueProperties keyValueProperties) throws ConfigurationManagerException {
		
		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();
		
		return configurationManagerReadService.getConfKeyMetaInfo(keyValueProperties);
		
	}

	/**
	 * The agents array and the returned map pass through unchanged; the read service decides what
	 * happens with an empty array.
	 */
	public HashMap getNonModifiedConfKeys (TopologyNodeProperties[] agents) throws ConfigurationManagerException {
		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();
		
		return configurationManagerReadService.getNonModifiedConfKeys(agents);
	}
	
	/**
	 * The timestamp is forwarded as given; its meaning for the result is set by the read service.
	 */
	public HashMap getModifiedConfigurationForGroupResources(
			TopologyNodeProperties groupTopologyNodeIdentifier, Date timeStamp) 
			throws ConfigurationManagerException {
		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();
		
		return configurationManagerReadService.getModifiedConfigurationForGroupResources(
				groupTopologyNodeIdentifier, timeStamp);
	}


	public Collection getConfigurationForUnderlyingNodes(
			TopologyNodeProperties topologyNodeIdentifier, Date timeStamp) throws ConfigurationManagerException {

		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();
		
		return configurationManagerReadService.getConfigurationForUnderlyingNodes(topologyNodeIdentifier, timeStamp);
	}

	/**
	 * The whole array goes to the service in one call; this class does not loop over it.
	 */
	public void setConfKeyValue(ConfKeyValueProperties[] keyValueProperties)
			throws ConfigurationManagerException {

		// call the service to set the value
		ConfigurationManagerSetValuesService configurationManagerSetValuesService = new ConfigurationManagerSetValuesService();

		configurationManagerSetValuesService.setConfKeyValue(keyValueProperties);

	}

	/**
	 * The write service loops over the entries, so an error on one entry stops the loop after the
	 * earlier entries have already been written.
	 */
	public void defaultConfKeyValueHoldingAtLowerNodes(ConfKeyValueProperties[] keyValueProperties) 
			throws ConfigurationManagerException {

		ConfigurationManagerWriteService configurationManagerWriteService = new ConfigurationManagerWriteService();

		configurationManagerWriteService.defaultConfKeyValueHoldingAtLowerNodes(keyValueProperties);

	}


	
	/**
	 * Returns the read service's effective configuration for the nodes below, with no filtering
	 * here.
	 */
	public Collection getEffectiveConfigurationForUnderlyingNodes(
			TopologyNodeProperties topologyNodeIdentifier) 
			throws ConfigurationManagerException {
		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();
		
		return configurationManagerReadService.getEffectiveConfigurationForUnderlyingNodes(
				topologyNodeIdentifier);
	}

	public Collection getEffectiveConfiguration(
			TopologyNodeProperties topologyNodeIdentifier) 
			throws ConfigurationManagerException {
		
		ConfigurationManagerReadService configurationManagerReadService = new ConfigurationManagerReadService();
		
		return configurationManagerReadService.getEffectiveConfiguration(
				topologyNodeIdentifier);
	}
}
