package com.ibm.license.mgmt.configmgr.business.impl;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.configmgr.integration.dao.ConfigurationDAOFactory;
import com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This class provides the read methods of the configuration manager. 
 * 
 *
 */
public class ConfigurationManagerReadService {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/**
	 * Constructor of ConfigurationManagerReadService
	 */
	public ConfigurationManagerReadService() {
		super();
	}
	
	/**
	 * This method is used to get the value of the given configuration key.
	 * 
	 */
	public String getConfKeyValue(String keyName, TopologyNodeProperties topologyNodeIdentifier) throws ConfigurationManagerException {

		// Stays null only if the DAO returns null; a DAOException never reaches this return.
		String out = null;
		IConfigurationDAO  configurationDAO = null;
		try {

				// A DAO is obtained from the factory on every call and not kept between calls.
				configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				out = configurationDAO.getConfKeyValue(keyName, topologyNodeIdentifier);

		} catch (DAOException e) {
			// Only DAOException is wrapped; runtime exceptions from the factory or DAO propagate
			// unwrapped.
			throw new ConfigurationManagerException(e);
		}

		 
		 
		 return out;
	}

	/**
	 * This method is used to get the active configuration of the topology node identified by the topology node identifier of the given topology node.
	 * 
	 */
	public Collection getConfiguration(TopologyNodeProperties topologyNodeIdentifier) throws ConfigurationManagerException {
		
		// Node type 1 is rejected before any DAO work; a null topologyNodeIdentifier throws
		// NullPointerException here.
		if(topologyNodeIdentifier.getTopologyNodeType()==1){
			throw new ConfigurationManagerException("invaildnodetype.E");
		}
		Collection out = null;
		IConfigurationDAO  configurationDAO = null;

		try {
		
				configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				// Node queries pass id and version, while the underlying-node queries pass only
				// the id.
				out = configurationDAO.getConfiguration(topologyNodeIdentifier.getTopologyNodeId(),topologyNodeIdentifier.getVersion());
			
		} catch (DAOException e) {
			throw new ConfigurationManagerException(e);
		}

		return out;
	}

	/**
	 * This method is used to get the list containing metainfo about all configuration keys of given version
	 * 
	 * @param version Version of interest.
	 * @return Collection(ConfKeyValueProperties)
	 * @throws com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException
	 */
	public Collection getConfKeyMetaInfo(String version) throws ConfigurationManagerException {

		Collection out = null;
		IConfigurationDAO configurationDAO = null;

		try {
				configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				out = configurationDAO.getConfKeyMetaInfo(version);

		} catch (DAOException e) {
			throw new ConfigurationManagerException(e);
		}
		return out;
	}

	/**
	 * This method is used to get the active configuration of the underlying topology nodes.
	 *
	 * 
	 * @param topologyNodeIdentifier
	 * @return a Collection of ConfKeyValueProperties
	 */
	public Collection getConfigurationForUnderlyingNodes(TopologyNodeProperties topologyNodeIdentifier) throws ConfigurationManagerException {

		// Underlying-node queries reject node type 0, the reverse of getConfiguration, which
		// rejects type 1.
		if(topologyNodeIdentifier.getTopologyNodeType()==0){
			throw new ConfigurationManagerException("invaildnodetype.E");
		}

		Collection out = null;
		IConfigurationDAO  configurationDAO = null;

		try {
				configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				out = configurationDAO.getConfigurationForUnderlyingNodes(topologyNodeIdentifier.getTopologyNodeId());
		} catch (DAOException e) {
			throw new ConfigurationManagerException(e);
		}
		return out;
	}
	
	/**
	 * This method is used to get the meta information of the given configuration key.
	 * 
	 */
	public List getConfKeyMetaInfo(ConfKeyValueProperties keyValueProperties) throws ConfigurationManagerException {

		List out = null;
		IConfigurationDAO  configurationDAO = null;
		try {

				configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				out = configurationDAO.getConfKeyMetaInfo(keyValueProperties);

		} catch (DAOException e) {
			throw new ConfigurationManagerException(e);
		}

		 
		 
		 return out;
	}

	/**
	 * This method is used to get the non-modified configuration keys of the given topology nodes.
	 * 
	 */
	public HashMap getNonModifiedConfKeys(TopologyNodeProperties[] agents) throws ConfigurationManagerException {
		
		HashMap out = null;
		IConfigurationDAO  configurationDAO = null;

		try {
		
				configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				// The array goes to the DAO unchecked, so null or empty arrays are handled there.
				out = configurationDAO.getNonModifiedConfKeys(agents);
			
		} catch (DAOException e) {
			throw new ConfigurationManagerException(e);
		}

		return out;
	}

	/**
	 * This method is used to get the modified configuration of the resources of the topology node identified by the topology node identifier of the given topology node.
	 * 
	 */
	public HashMap getModifiedConfigurationForGroupResources(TopologyNodeProperties topologyNodeIdentifier, 
															 Date lastModTS) throws ConfigurationManagerException {
		
		// Same type 0 rejection as the other queries about nodes below the given one.
		if(topologyNodeIdentifier.getTopologyNodeType()==0){
			throw new ConfigurationManagerException("invaildnodetype.E");
		}
		HashMap out = null;
		IConfigurationDAO  configurationDAO = null;

		try {
		
				configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				// lastModTS is passed unchecked; a null date reaches the DAO as is.
				out = configurationDAO.getModifiedConfigurationForGroupResources(topologyNodeIdentifier.getTopologyNodeId(), lastModTS);
			
		} catch (DAOException e) {
			throw new ConfigurationManagerException(e);
		}

		return out;
	}

	/**
	 * This method is used to get the configuration of the underlying topology nodes of the given topology node for the given date.
	 * 
	 *  
	 */
	public Collection getConfigurationForUnderlyingNodes(TopologyNodeProperties topologyNodeIdentifier, Date Date) throws ConfigurationManagerException {

		// Type check runs before the DAO lookup, so an invalid type never opens a DAO.
		if(topologyNodeIdentifier.getTopologyNodeType()==0){
			throw new ConfigurationManagerException("invaildnodetype.E");
		}

		Collection out = null;
		IConfigurationDAO  configurationDAO = null;

		try {
			 	configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				// The parameter named Date is passed straight through as the date of interest.
				out = configurationDAO.getConfigurationForUnderlyingNodes(topologyNodeIdentifier.getTopologyNodeId(), Date);
		} catch (DAOException e) {
			throw new ConfigurationManagerException(e);
		}
		return out;
	}
	
	/**
	 * This method is used to get the effective configuration of the topology node identified by given topology node identifier.  
	 *
	 * @param topologyNodeIdentifier Identifier of the topology node in question.
	 * @return a Collection of ConfKeyValueProperties
	 */

	public Collection getEffectiveConfiguration(TopologyNodeProperties topologyNodeIdentifier) throws ConfigurationManagerException {
		
		// Type 1 rejected, matching getConfiguration for the same node.
		if(topologyNodeIdentifier.getTopologyNodeType()==1){
			throw new ConfigurationManagerException("invaildnodetype.E");
		}
		Collection out = null;
		IConfigurationDAO  configurationDAO = null;

		try {
		
				configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				// Like getConfiguration, passes both node id and version.
				out = configurationDAO.getEffectiveConfiguration(topologyNodeIdentifier.getTopologyNodeId(),topologyNodeIdentifier.getVersion());
			
		} catch (DAOException e) {
			throw new ConfigurationManagerException(e);
		}

		return out;
	}
	
	/**
	 * This method is used to get the effective configuration of the underlying topology nodes of the given topology node.
	 *
	 * @param topologyNodeIdentifier Identifier of the topology node in question.
	 * @return a Collection of ConfKeyValueProperties
	 */

	public Collection getEffectiveConfigurationForUnderlyingNodes(TopologyNodeProperties topologyNodeIdentifier) throws ConfigurationManagerException {

		// Type 0 rejected, matching the other underlying-node queries.
		if(topologyNodeIdentifier.getTopologyNodeType()==0){
			throw new ConfigurationManagerException("invaildnodetype.E");
		}

		Collection out = null;
		IConfigurationDAO  configurationDAO = null;

		try {
				configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
				out = configurationDAO.getEffectiveConfigurationForUnderlyingNodes(topologyNodeIdentifier.getTopologyNodeId());
		} catch (DAOException e) {
			throw new ConfigurationManagerException(e);
		}
		return out;
	}
}
