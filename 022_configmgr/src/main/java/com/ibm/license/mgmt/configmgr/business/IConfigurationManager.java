package com.ibm.license.mgmt.configmgr.business;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This interface has declared the methods for modifying existing configuration
 * keys and getting already defined configuration key values of
 * resources and the meta information of configuration keys.
 */
public interface IConfigurationManager {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * State value for an active key value, passed as keyValueState to the state-setting methods;
	 * it is a short to match those parameters.
	 */
	public static final short VALUE_STATE_ACTIVE = 0;

	/**
	 * State value for a held key value; the other value accepted alongside VALUE_STATE_ACTIVE.
	 */
	public static final short VALUE_STATE_HOLD = 1;

	/**
	 * Identifier of the topology root node, as an int.
	 */
	public static final int TOPOLOGY_ROOT_ID = 0;
	
	/**
	 * Name of the table holding configuration key values.
	 */
	public static final String confKeyValueTableName = "CONF_KEY_VALUE";
	/**
	 * Minute-precision pattern: year, month, day, 24-hour hour joined by dashes, then a dot before
	 * the minutes.
	 */
	public static final String inputDateFormat = "yyyy-MM-dd-HH.mm";
	/**
	 * Under java.text.SimpleDateFormat rules, S counts milliseconds, so the six S letters zero-pad
	 * milliseconds to six digits and do not carry microseconds.
	 */
	public static final String dbDateFormat = "yyyy-MM-dd-HH.mm.ss.SSSSSS";
	/**
	 * Same pattern as dbDateFormat with the fractional part dropped, for values stored to whole
	 * seconds.
	 */
	public static final String dbDateFormatWithoutMs = "yyyy-MM-dd-HH.mm.ss";

	/**
	 * This method is used to add value definitions of configuration keys
	 * to the underlying resource of the topology node.
	 * 
	 * If the key value of the specified resource is already defined, the key value will be updated with this new one.
	 * 
	 * @param confKeyValue 
	 * @throws ConfigurationManagerException 
	 */
	public abstract void setConfKeyValue(ConfKeyValueProperties confKeyValue)
			throws ConfigurationManagerException;

	/**
	 * Array form of setConfKeyValue, taking several key values in one call.
	 */
	public abstract void setConfKeyValue(ConfKeyValueProperties[] confKeyValue)
			throws ConfigurationManagerException;

	/**
	 * This method is used for to get the value of the given configuration key.
	 * 
	 * @param keyName
	 * @param topologyNodeIdentifier
	 * @return value of the given keyname as String.
	 * @throws ConfigurationManagerException
	 */
	public abstract String getConfKeyValue(String keyName,
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;

	/**
	 * This method is used to get the active configuration of the topology node
	 * identified by the topology node identifier of the given topology node.
	 *
	 * 
	 * @param topologyNodeIdentifier
	 * @return a Collection of ConfKeyValueProperties
	 * @throws ConfigurationManagerException
	 */
	public abstract Collection getConfiguration(
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;

	/**
	 * This method is used for to set the state of the given configuration key
	 * value.
	 * 
	 * @param keyName
	 * @param topologyNodeIdentifier
	 * @param keyValueState
	 * @throws ConfigurationManagerException
	 */
	public abstract void setConfKeyValueState(String keyName,
			TopologyNodeProperties topologyNodeIdentifier, short keyValueState)
			throws ConfigurationManagerException;

	/**
	 * This method is used for to delete references of the given key that are
	 * defined at lower nodes.
	 * 
	 * @param keyName
	 * @param topologyNodeIdentifier
	 * @throws ConfigurationManagerException
	 */
	public abstract void deleteConfKeyReferencesDefinedAtLowerNodes(
			String keyName, TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;

	/**
	 * This method is used for to delete the given configuration key.
	 * 
	 * @param keyName
	 * @param topologyNodeIdentifier
	 * @throws ConfigurationManagerException
	 */
	public abstract void deleteConfKey(String keyName,
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;

	/**
	 * This method is used for to set the key value states of all references of
	 * this key defined at underlying hierarchy levels.
	 * 
	 * @param keyName
	 * @param keyValueState
	 * @param topologyNodeIdentifier
	 * @throws ConfigurationManagerException
	 */
	public abstract void setStateOfConfKeyValuesOfLowerNodes(String keyName,
			short keyValueState, TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;

	/**
	 * This method is used for to set the key value states of all configuration
	 * key and value entries under given topology node.
	 * 
	 * @param keyValueState
	 * @param topologyNodeIdentifier
	 * @throws ConfigurationManagerException
	 */
	public abstract void setStateOfConfKeyValuesforBranch(short keyValueState,
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;

	/**
	 * This method is used for to set the key value states of the configuration
	 * key, value entries of the given topology node and descending lower
	 * nodes in the hierarchy.
	 * 
	 * @param keyValueProperties
	 * @throws ConfigurationManagerException
	 */
	public abstract void defaultConfKeyValueHoldingAtLowerNodes(
			ConfKeyValueProperties keyValueProperties)
			throws ConfigurationManagerException;
	
	/**
	 * This method is used for to set the key value states of the configuration
	 * key, value entries of the given topology nodes and descending lower
	 * nodes in the hierarchy.
	 * 
	 * @param keyValueProperties
	 * @throws ConfigurationManagerException
	 */
	public abstract void defaultConfKeyValueHoldingAtLowerNodes(
			ConfKeyValueProperties[] keyValueProperties)
			throws ConfigurationManagerException;

	/**
	 * This method is used for to set the keyvaluestate of identical
	 * configuration key, value entries of the given topology node and its
	 * lower nodes.
	 * 
	 * @param keyValueProperties
	 * @throws ConfigurationManagerException
	 */
	public abstract void defaultConfKeyValueDeletingAtLowerNodes(
			ConfKeyValueProperties keyValueProperties)
			throws ConfigurationManagerException;

	/**
	 * This method is used for to set the state of the given key for the
	 * branch of the given topology node.
	 * 
	 * @param keyName
	 * @param keyValueState
	 * @param topologyNodeIdentifier
	 * @throws ConfigurationManagerException
	 */
	public abstract void setStateOfConfKeyValuesforBranch(String keyName,
			short keyValueState, TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;

	/**
	 * Gets metainfo about a configuration key.
	 * 
	 * @param confKeyValueProperties
	 *            given key properties
	 * @return List of meta information
	 * @throws ConfigurationManagerException
	 */
	public abstract List getConfKeyMetaInfo(
			ConfKeyValueProperties confKeyValueProperties)
			throws ConfigurationManagerException;

	/**
	 * Gets metainfo about all keys in a configuration
	 * version.
	 * 
	 * @param ver
	 *            given version
	 * @return Collection specification set for all keys
	 * @throws ConfigurationManagerException
	 */
	public abstract Collection getConfKeyMetaInfo(String ver)
			throws ConfigurationManagerException;
	/**
	 * Returns a raw HashMap, so key and value types are not fixed by this signature; callers must
	 * cast.
	 */
	public abstract HashMap getNonModifiedConfKeys(TopologyNodeProperties[] topologyNodeAgentsInResourceGroupMap)
			throws ConfigurationManagerException;

	/**
	 * This method is used to get the active configuration of the underlying topology nodes of the given topology node.
	 *
	 * @param topologyNodeIdentifier Topology node of interest.
	 * @return a Collection of ConfKeyValueProperties
	 */
	public abstract Collection getConfigurationForUnderlyingNodes(
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;

	/**
	 * Raw HashMap result for the resources under the given node; lastModTS is the timestamp the
	 * modifications are judged against.
	 */
	public abstract HashMap getModifiedConfigurationForGroupResources(
			TopologyNodeProperties topologyNodeIdentifier, Date lastModTS)
			throws ConfigurationManagerException;
	
	/**
	 * ConfigurationManagerReadService rejects topology node type 1 for this query and passes node
	 * id and version to the DAO.
	 */
	public abstract Collection getEffectiveConfiguration(
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;

	/**
	 * ConfigurationManagerReadService rejects topology node type 0 for this query and passes only
	 * the node id.
	 */
	public abstract Collection getEffectiveConfigurationForUnderlyingNodes(
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException;
}
