/*
 * Contract for storing and reading configuration key values, their states and their metadata
 * across the topology of groups and resources. Callers get an implementation from
 * ConfigurationDAOFactory, which always returns a new DB2ConfigurationDAO. Nodes are named either
 * by a TopologyNodeProperties or by a numeric id. Every method reports storage failures as
 * DAOException, which ConfigurationManagerException can wrap.
 */
package com.ibm.license.mgmt.configmgr.integration.dao;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Interface defining methods to access data stored in database and used
 * by the Configuration Manager
 */
public interface IConfigurationDAO {
	/**
	 * Interface fields are implicitly public static final, so every implementing class inherits
	 * this constant.
	 */
	static final String COPYRIGHT = 
	    "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	public void setConfKeyValue(ConfKeyValueProperties confKey) throws DAOException;
	
	public void setConfKeyValueState (ConfKeyValueProperties confKey) throws DAOException;
	
	public void deleteConfKey(String confKeyName, TopologyNodeProperties topologyNodeId) throws DAOException;

	public String getConfKeyValue(
			String confKeyName, 
			TopologyNodeProperties topologyNodeId) 
			throws DAOException;
	
	/**
	 * The raw HashMap and Collection return types fix no element types, so callers must cast what
	 * they read.
	 */
	public HashMap getNonModifiedConfKeys(TopologyNodeProperties[] topologyNodeIds)
			throws DAOException;
	
	public Collection getEffectiveConfiguration(long topologyNodeId, String version) throws DAOException;
	
	public HashMap getModifiedConfigurationForGroupResources(long topologyNodeId, Date expiredGroupChangeTimestamp)
		throws DAOException;
	
	/**
	 * The two getConfKeyMetaInfo overloads take unrelated parameter types, so a call with a bare
	 * null literal does not compile.
	 */
	public Collection getConfKeyMetaInfo(String confKeyName) throws DAOException;
	
	public List getConfKeyMetaInfo(ConfKeyValueProperties confKeyValue) 
			throws DAOException;
	
	public Collection getConfigurationForUnderlyingNodes(long topologyNodeId) throws DAOException;

	public Collection getConfigurationForUnderlyingNodes(long topologyNodeId, Date date) throws DAOException;

	public Collection getEffectiveConfigurationForUnderlyingNodes(long topologyNodeId) throws DAOException;

	public Collection getConfiguration(long topologyNodeId, String version) throws DAOException;

	public void setStateOfConfKeyValuesOfLowerNodes(String configKeyName,
			Collection nodesConn, short state) throws DAOException;
	
	public void deleteConfKeyReferencesDefinedAtLowerNodes(String configKeyName, Collection nodesConn) throws DAOException;
	
	public void setStateOfConfKeyValuesOfLowerResources(String keyName, Collection resourcesConn, short state) throws DAOException;
	public void deleteConfKeyReferencesDefinedForResources(String confKeyName, Collection resourcesConn) throws DAOException;
}
