/*
 * Carries out the write-side operations on configuration keys that reach lower nodes of the
 * topology: deleting references, writing a value while marking or clearing the values below, and
 * deleting a key. The lower-node flows share one pattern: find the underlying groups through
 * TopologyManagerDelegate, pick resources by the node's level, filter both through
 * CheckPermission, stop with "nolowernodes.E" if nothing is left, then call IConfigurationDAO.
 * DAOException and TopologyManagerException are turned into ConfigurationManagerException, so
 * callers see a single exception type. No state is kept; each call gets its DAO from
 * ConfigurationDAOFactory.
 */
package com.ibm.license.mgmt.configmgr.business.impl;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfo;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.configmgr.integration.dao.ConfigurationDAOFactory;
import com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO;
import com.ibm.license.mgmt.configmgr.integration.dao.db2.CheckPermission;
import com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager;
import com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate;
import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ConfigurationManagerWriteService {

	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";


	
    /**
     * Removes the key's entries held by permitted groups and resources under the node; the node's
     * own value is not written in this method.
     */
    public void deleteConfKeyReferencesDefinedAtLowerNodes(String keyName,
            TopologyNodeProperties topologyNodeIdentifier)
            throws ConfigurationManagerException {

        // validate node type
        if (topologyNodeIdentifier.getTopologyNodeType() == 0) {
            // Thrown before any topology or DAO call, so a node of type 0 never causes a lookup.
            throw new ConfigurationManagerException("invaildnodetype.E");
        }

        try {

            // resources starts as an empty list so that for a level other than 1 or 2, or a level
            // 1 node with no groups, the permission filter and the emptiness test get an empty
            // collection.
            Collection resources = new ArrayList(), lowerGroups;
            IConfigurationDAO configurationDAO = ConfigurationDAOFactory
                    .getConfigurationDAO();
            // find the underlying nodes
            TopologyManagerDelegate topologyManagerDelegate = new TopologyManagerDelegate();

            // isEmpty is called on this result further down, so the topology manager must return a
            // collection here, not null.
            lowerGroups = topologyManagerDelegate.getUnderlyingGroups(topologyNodeIdentifier.getTopologyNodeId());

            // A level 1 node with groups G1 and G2 takes the resources of both groups; a level 2
            // node takes its own resources; a level 1 node with no groups keeps resources empty.
            if ((topologyNodeIdentifier.getLevel() == 1) && !lowerGroups.isEmpty()) {
                resources = topologyManagerDelegate
                        .getResourcesForGroup(lowerGroups);
            } else if (topologyNodeIdentifier.getLevel() == 2) {
                resources = topologyManagerDelegate
                        .getResourcesForGroup(topologyNodeIdentifier.getTopologyNodeId());
            }
            // check permissions
            
            CheckPermission checkPermission = new CheckPermission();
            
            // The filtered collections replace the originals, so only the nodes that pass the
            // permission check are touched afterwards.
            lowerGroups = checkPermission.checkGroupPermission(
                    topologyNodeIdentifier.getTopologyNodeId(), keyName,
                    lowerGroups);
            
            
            resources = checkPermission.checkResourcePermission(
                    topologyNodeIdentifier.getTopologyNodeId(), keyName,
                    resources);
          
            // if there are no underlying nodes for which permissions have been given
            // throw exception
            if (lowerGroups.isEmpty() && resources.isEmpty()) {
                // This ConfigurationManagerException is not caught by either catch below and
                // reaches the caller as it is.
                throw new ConfigurationManagerException("nolowernodes.E");
            }
            // Groups are handled before resources, so if the resource deletion fails, the group
            // deletion has already been issued.
            if (!lowerGroups.isEmpty()) {
                // call template method to delete the references at lower nodes
                configurationDAO.deleteConfKeyReferencesDefinedAtLowerNodes(
                        keyName, lowerGroups);
                        
            }
            // deleting configuration references for lower resources
            if (!resources.isEmpty()) {
                configurationDAO.deleteConfKeyReferencesDefinedForResources(
                        keyName, resources);
            }

        } catch (DAOException daoexception) {

            // A DAO failure is wrapped whole, keeping its details for the caller.
            throw new ConfigurationManagerException(daoexception);
        } catch (TopologyManagerException topologyManagerException) {

            // Only the topology error code is passed on; the original exception is not attached as
            // a cause.
            throw new ConfigurationManagerException(topologyManagerException
                    .getErrorCode());
        }

    }
	
	/**
	 * No node type or permission check is made here; the DAO gets the key and node exactly as
	 * passed.
	 */
	public void deleteConfKey(String keyName,
			TopologyNodeProperties topologyNodeIdentifier)
			throws ConfigurationManagerException {

		try {
			IConfigurationDAO configurationDAO = ConfigurationDAOFactory
					.getConfigurationDAO();

			configurationDAO.deleteConfKey(keyName, topologyNodeIdentifier);

		} catch (DAOException daoexception) {

			throw new ConfigurationManagerException(daoexception);
		}

	}
	
    /**
     * Only the node type is checked here; the meta info, topology and permission work is done in
     * the private helper shared with the array overload.
     */
    public void defaultConfKeyValueHoldingAtLowerNodes(
            ConfKeyValueProperties keyValueProperties)
            throws ConfigurationManagerException {

        // validate node type
        if (keyValueProperties.getTopologyNodeIdentifier()
                .getTopologyNodeType() == 0) {
            throw new ConfigurationManagerException("invaildnodetype.E");
        }
        this.setConfKeyValueHoldingAtLowerNodes(keyValueProperties);

    }

    /**
     * Works like the holding variant, but after writing the node's value it deletes the key's
     * references below instead of setting a state, and it does not check the meta info for
     * inheritability.
     */
    public void defaultConfKeyValueDeletingAtLowerNodes(
            ConfKeyValueProperties keyValueProperties)
            throws ConfigurationManagerException {

        // validate node type
        if (keyValueProperties.getTopologyNodeIdentifier()
                .getTopologyNodeType() == 0) {
            throw new ConfigurationManagerException("invaildnodetype.E");
        }
        
        IConfigurationDAO configurationDAO = ConfigurationDAOFactory
                .getConfigurationDAO();

        try {

            Collection resources = new ArrayList(), lowerGroups;
            configurationDAO.getConfKeyMetaInfo(keyValueProperties);

            // find the underlying nodes

            ITopologyManager topologyManagerDelegate = new TopologyManagerDelegate();

            lowerGroups = topologyManagerDelegate.getUnderlyingGroups(keyValueProperties
                    .getTopologyNodeIdentifier().getTopologyNodeId());

            if ((keyValueProperties.getTopologyNodeIdentifier().getLevel() == 1)
                    && !lowerGroups.isEmpty()) {
                resources = topologyManagerDelegate
                        .getResourcesForGroup(lowerGroups);
            } else if (keyValueProperties.getTopologyNodeIdentifier().getLevel() == 2) {
                resources = topologyManagerDelegate
                        .getResourcesForGroup(keyValueProperties
                                .getTopologyNodeIdentifier().getTopologyNodeId());
            }
            // check permissions
            CheckPermission checkPermission = new CheckPermission();
            // The node itself is checked for the key before its lower groups and resources are
            // filtered.
            checkPermission.checkPermission(keyValueProperties.getTopologyNodeIdentifier(), keyValueProperties.getKeyName());
            lowerGroups = checkPermission.checkGroupPermission(keyValueProperties
                    .getTopologyNodeIdentifier().getTopologyNodeId(),
                    keyValueProperties.getKeyName(), lowerGroups);
            resources = checkPermission.checkResourcePermission(keyValueProperties
                    .getTopologyNodeIdentifier().getTopologyNodeId(),
                    keyValueProperties.getKeyName(), resources);
            // if there are no underlying nodes for which permissions have been given
            // throw exception
            if (lowerGroups.isEmpty() && resources.isEmpty()) {
                throw new ConfigurationManagerException("nolowernodes.E");
            }
            // set value for input node.
            configurationDAO.setConfKeyValue(keyValueProperties);
            
            if (!lowerGroups.isEmpty()) {
                // call template method to delete lower nodes
                configurationDAO
                        .deleteConfKeyReferencesDefinedAtLowerNodes(keyValueProperties
                                .getKeyName(), lowerGroups);
                       }
            // Runs independently of the group branch, so a level 2 node with no groups can still
            // clear its resources.
            if (!resources.isEmpty()) {
                configurationDAO
                .deleteConfKeyReferencesDefinedForResources(keyValueProperties
                        .getKeyName(), resources);
            }

        } catch (DAOException daoexception) {

            throw new ConfigurationManagerException(daoexception);
        } catch (TopologyManagerException topologyManagerException) {

            throw new ConfigurationManagerException(topologyManagerException
                    .getErrorCode());
        }

    }

    /**
     * Each entry is checked and written before the next is looked at: with three entries where the
     * third has node type 0, the first two are fully written before "invaildnodetype.E" is thrown.
     */
    public void defaultConfKeyValueHoldingAtLowerNodes(
            ConfKeyValueProperties[] keyValueProperties)
            throws ConfigurationManagerException {

        for (int i = 0; i < keyValueProperties.length; i++) {
            // validate node type
            if (keyValueProperties[i].getTopologyNodeIdentifier()
                    .getTopologyNodeType() == 0) {
                throw new ConfigurationManagerException("invaildnodetype.E");
            }
            this.setConfKeyValueHoldingAtLowerNodes(keyValueProperties[i]);
        }

    }

	/**
     * Sets the value for the input node and marks the values of the permitted
     * lower nodes as held, provided every meta info entry of the key is inheritable.
     * 
     * @param keyValueProperties
     * @throws ConfigurationManagerException
     */
    private void setConfKeyValueHoldingAtLowerNodes(
            ConfKeyValueProperties keyValueProperties)
            throws ConfigurationManagerException {

        // Shared by both defaultConfKeyValueHoldingAtLowerNodes overloads, which check the node
        // type before calling it.
        IConfigurationDAO configurationDAO = ConfigurationDAOFactory
                .getConfigurationDAO();

        try {
            List metainfoList = configurationDAO
                    .getConfKeyMetaInfo(keyValueProperties);
            if (metainfoList.isEmpty()) {
                // Thrown inside the try, so the catch below wraps it in a
                // ConfigurationManagerException before it leaves the method.
                throw new DAOException("propertymetainfonotfound.E");
            }

            Iterator i = metainfoList.iterator();

            // every ConfKeyMetaInfo object must be inheritable
            while (i.hasNext()) {

                ConfKeyMetaInfo defaultValue = (ConfKeyMetaInfo) i.next();

                // A single non-inheritable entry stops the method before any topology lookup or
                // write; a list holding one inheritable and one non-inheritable entry fails on the
                // second.
                if (!defaultValue.getIsInheritable()) {
                    throw new DAOException("propertymetainfonotdefaultable.E");
                }

            }

            // An empty default here keeps the later permission filter and emptiness test working
            // when no branch below assigns resources.
            Collection resources = new ArrayList(), lowerGroups;


            // find the underlying nodes
            ITopologyManager topologyManagerDelegate = new TopologyManagerDelegate();

            lowerGroups = topologyManagerDelegate
                    .getUnderlyingGroups(keyValueProperties
                            .getTopologyNodeIdentifier()
                            .getTopologyNodeId());

            if ((keyValueProperties.getTopologyNodeIdentifier()
                    .getLevel() == 1)
                    && !lowerGroups.isEmpty()) {
                resources = topologyManagerDelegate
                        .getResourcesForGroup(lowerGroups);
            } else if (keyValueProperties.getTopologyNodeIdentifier()
                    .getLevel() == 2) {
                resources = topologyManagerDelegate
                        .getResourcesForGroup(keyValueProperties
                                .getTopologyNodeIdentifier()
                                .getTopologyNodeId());
            }
            // verify permissions for underlying nodes are there
            CheckPermission checkPermission = new CheckPermission();
            lowerGroups = checkPermission
                    .checkGroupPermission(keyValueProperties
                            .getTopologyNodeIdentifier()
                            .getTopologyNodeId(), keyValueProperties
                            .getKeyName(), lowerGroups);
            resources = checkPermission.checkResourcePermission(
                    keyValueProperties.getTopologyNodeIdentifier()
                            .getTopologyNodeId(), keyValueProperties
                            .getKeyName(), resources);
            // if there are no underlying nodes for which permissions
            // have been given
            // throw exception
            if (lowerGroups.isEmpty() && resources.isEmpty()) {
                // Nothing has been written when this is thrown, because the value is set only
                // after this check.
                throw new ConfigurationManagerException("nolowernodes.E");
            }
            // set value for input node.
            configurationDAO.setConfKeyValue(keyValueProperties);
            // Groups and resources both get the state literal 1 in separate DAO calls, so changing
            // the state means changing both calls.
            if (!lowerGroups.isEmpty()) {
                // call template method to set lower nodes
                configurationDAO.setStateOfConfKeyValuesOfLowerNodes(
                        keyValueProperties.getKeyName(), lowerGroups,
                        (short) 1);
            }
            if (!resources.isEmpty()) {
                configurationDAO.setStateOfConfKeyValuesOfLowerResources(
                        keyValueProperties.getKeyName(), resources,
                        (short) 1);
            }

        } catch (DAOException daoexception) {

            // Covers the DAOExceptions raised in this method for missing or non-inheritable meta
            // info as well as those from the DAO.
            throw new ConfigurationManagerException(daoexception);
        } catch (TopologyManagerException topologyManagerException) {
            
            // As in the other flows, only the topology error code is kept.
            throw new ConfigurationManagerException(topologyManagerException
                    .getErrorCode());
        }

    }

}
