/*
 * Writes configuration key values and their states through the DAO that ConfigurationDAOFactory
 * returns, turning each DAOException into a ConfigurationManagerException. The lower-node methods
 * share one flow. They reject node type 0 and ask TopologyManagerDelegate for the node's
 * underlying groups and, by level, the resources beneath it. They may narrow both with
 * CheckPermission, fail with nolowernodes.E if nothing is left, and then update groups and
 * resources through separate DAO calls. The branch variants first set the state at the node
 * itself. A TopologyManagerException is passed on by its error code only, and no instance state is
 * kept, so calls need no order.
 */
package com.ibm.license.mgmt.configmgr.business.impl;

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

/**
 * This class provides services like setting values to configuration keys,
 * changing the state of configuration keys etc.
 */
public class ConfigurationManagerSetValuesService {

    /**
     * Sets the value of a <code>ConfKey</code> to the <code>ConfKeyValue</code>
     * passed as parameter. If a value already exists then it is updated. 
     * @param propertyValueProperties ConfKeyValueProperties instance.
     * @throws ConfigurationManagerException 
     */
    public void setConfKeyValue(ConfKeyValueProperties propertyValueProperties)
        throws ConfigurationManagerException {
        try {
            IConfigurationDAO configurationDAO =
                ConfigurationDAOFactory.getConfigurationDAO();
            // Inserting or updating an existing value is left to the DAO; this layer only
            // translates its failure.
            configurationDAO.setConfKeyValue(propertyValueProperties);
        } catch (DAOException daoe) {
            throw new ConfigurationManagerException(daoe);
        }
    }

    /**
     * Changes the state of <code>ConfKeyValue</code> associated with 
     * <code>ConfKey</code> determined by parameter <code>keyName</code> and 
     * <code>TopologyNodeIdentifier</code> determined by parameter 
     * <code>topologyNodeIdentifier</code> to the <code>keyValueState</code>
     * passed as parameter
     * @param keyName Name of the ConfKey
     * @param keyValueState State of the keyValue
     * @param topologyNodeIdentifier Identifies the Node at which the operation 
     * should be performed
     * @throws ConfigurationManagerException
     */
    public void setConfKeyValueState(String keyName,
        TopologyNodeProperties topologyNodeIdentifier, short keyValueState)
        throws ConfigurationManagerException {
        try {
            // The DAO method takes the whole DTO, so a properties object is built holding only the
            // key name, state and node.
            ConfKeyValueProperties ckvp = new ConfKeyValueProperties();
            ckvp.setKeyName(keyName);
            ckvp.setKeyValueState(keyValueState);
            ckvp.setTopologyNodeIdentifier(topologyNodeIdentifier);

            IConfigurationDAO configurationDAO =
                ConfigurationDAOFactory.getConfigurationDAO();
            configurationDAO.setConfKeyValueState(ckvp);
        } catch (DAOException daoe) {
            throw new ConfigurationManagerException(daoe);
        }
    }

    /**
     * This method changes the state of all direct child configuration
     * key values specified for a particular key (given by method parameter 
     * <code>keyName</code>) at all direct child nodes of the Node determined 
     * by <code>topologyNodeIdentifier</code> to the <code>keyValueState</code> 
     * specified as parameter. It does this state change only for the direct 
     * children of the given Group node.
     * @param keyName
     * @param keyValueState
     * @param topologyNodeIdentifier Identifies the Node at which the operation 
     * should be performed
     * @throws ConfigurationManagerException
     */
    public void setStateOfConfKeyValuesOfLowerNodes(String keyName,
        short keyValueState, TopologyNodeProperties topologyNodeIdentifier)
        throws ConfigurationManagerException {
        // A node type of 0 is rejected before any topology lookup or DAO work, so nothing is
        // written for such a node.
        if (topologyNodeIdentifier
            .getTopologyNodeType() == 0) {
            throw new ConfigurationManagerException("invaildnodetype.E");
        }

        try {
            Collection groups;
            Collection resources = new ArrayList();
            ITopologyManager topologyManagerDelegate =
                new TopologyManagerDelegate();

            // Groups directly under the node; these are also the input for the level-1 resource
            // lookup below.
            groups =
                topologyManagerDelegate
                    .getUnderlyingGroups(topologyNodeIdentifier
                        .getTopologyNodeId());

            // Resources come from the child groups when the node is level 1, or from the node
            // itself when it is level 2. For example, a level-1 node with groups G1 and G2 yields
            // the resources of both. A level-3 node, or a level-1 node with no groups, keeps the
            // empty list, so only groups are updated.
            if ((topologyNodeIdentifier.getLevel() == 1) && (!groups.isEmpty())) {
                resources = topologyManagerDelegate.getResourcesForGroup(groups);
            } else if (topologyNodeIdentifier.getLevel() == 2) {
                resources =
                    topologyManagerDelegate.getResourcesForGroup(topologyNodeIdentifier
	                .getTopologyNodeId());
            }

            // Only state 1 narrows the targets to those CheckPermission allows for this key and
            // node; any other state is applied to every child found.
            if (keyValueState == 1) {
                CheckPermission checkPermission = new CheckPermission();
                groups =
                    checkPermission.checkGroupPermission(topologyNodeIdentifier
                        .getTopologyNodeId(), keyName, groups);

                // Resources are checked against the same node id and key name as the groups.
                resources =
                    checkPermission.checkResourcePermission(topologyNodeIdentifier
	                .getTopologyNodeId(), keyName, resources);
            }

            // Raised when no child is left after lookup and filtering, so the DAO is never called
            // with two empty collections.
            if (groups.isEmpty() && resources.isEmpty()) {
                throw new ConfigurationManagerException(
                "nolowernodes.E");
            }

            IConfigurationDAO configurationDAO =
                ConfigurationDAOFactory.getConfigurationDAO();

            // Groups and resources go to different DAO methods, and each call is skipped when its
            // collection is empty, so a node with only resources causes one DAO call.
            if (!groups.isEmpty()) {
                configurationDAO.setStateOfConfKeyValuesOfLowerNodes(keyName,
                    groups, keyValueState);
            }

            if (!resources.isEmpty()) {
                configurationDAO.setStateOfConfKeyValuesOfLowerResources(keyName,
                    resources, keyValueState);
            }
        } catch (DAOException e) {
            throw new ConfigurationManagerException(e);
        } catch (TopologyManagerException tme) {
            // Only the topology failure's error code is passed on, not the exception itself.
            throw new ConfigurationManagerException(tme.getErrorCode());
        }

    }
    /**
     * Same flow as setStateOfConfKeyValuesOfLowerNodes, except that the key's state is first set
     * at the node itself and the DAO is looked up before the try block.
     */
    public void setStateOfConfKeyValuesforBranch(String keyName,
            short keyValueState, TopologyNodeProperties topologyNodeIdentifier)
            throws ConfigurationManagerException {
            if (topologyNodeIdentifier
                .getTopologyNodeType() == 0) {
                throw new ConfigurationManagerException("invaildnodetype.E");
            }
    
            IConfigurationDAO configurationDAO =
                ConfigurationDAOFactory.getConfigurationDAO();
            try {
                ConfKeyValueProperties ckvp = new ConfKeyValueProperties();
                ckvp.setKeyName(keyName);
                ckvp.setKeyValueState(keyValueState);
                ckvp.setTopologyNodeIdentifier(topologyNodeIdentifier);
                // A DAO failure while setting the node's own state is swallowed, so the update of
                // the children still runs.
                try { 
                    configurationDAO.setConfKeyValueState(ckvp);
                } catch (DAOException daoe){
                    //Ignore.
                }
                
                Collection groups;
                Collection resources = new ArrayList();
                TopologyManagerDelegate topologyManagerDelegate =
                    new TopologyManagerDelegate();
    
                groups =
                    topologyManagerDelegate
                        .getUnderlyingGroups(topologyNodeIdentifier
                            .getTopologyNodeId());
    
                // Level handling matches setStateOfConfKeyValuesOfLowerNodes: level 1 uses the
                // child groups, level 2 uses the node itself.
                if ((topologyNodeIdentifier.getLevel() == 1) && (!groups.isEmpty())) {
                    resources = topologyManagerDelegate.getResourcesForGroup(groups);
                } else if (topologyNodeIdentifier.getLevel() == 2) {
                    resources =
                        topologyManagerDelegate.getResourcesForGroup(topologyNodeIdentifier
	                    .getTopologyNodeId());
                }
    
                if (keyValueState == 1) {
                    CheckPermission checkPermission = new CheckPermission();
                    groups =
                        checkPermission.checkGroupPermission(topologyNodeIdentifier
                            .getTopologyNodeId(), keyName, groups);
    
                    resources =
                        checkPermission.checkResourcePermission(topologyNodeIdentifier
	                    .getTopologyNodeId(), keyName, resources);
                }
    
                // This is thrown after the node's own state was already passed to the DAO above.
                if (groups.isEmpty() && resources.isEmpty()) {
                    throw new ConfigurationManagerException(
                    "nolowernodes.E");
                }
                                                
                if (!groups.isEmpty()) {
                    configurationDAO.setStateOfConfKeyValuesOfLowerNodes(keyName,
                        groups, keyValueState);
                }
    
                if (!resources.isEmpty()) {
                    configurationDAO.setStateOfConfKeyValuesOfLowerResources(keyName,
                        resources, keyValueState);
                }
                              
            } catch (DAOException e) {
                throw new ConfigurationManagerException(e);
            } catch (TopologyManagerException tme) {
                throw new ConfigurationManagerException(tme.getErrorCode());
            }
    
        }
    /**
     * Keyless variant: the state is set at the node and then for the key values of its children
     * under any key name, and no permission filter is applied whatever the state is.
     */
    public void setStateOfConfKeyValuesforBranch(short keyValueState,
            TopologyNodeProperties topologyNodeIdentifier)
            throws ConfigurationManagerException {
            if (topologyNodeIdentifier
                .getTopologyNodeType() == 0) {
                throw new ConfigurationManagerException("invaildnodetype.E");
            }
    
            IConfigurationDAO configurationDAO =
                ConfigurationDAOFactory.getConfigurationDAO();
            try {
                //setConfKeyValueState with null keyName to
                // update only state.
                ConfKeyValueProperties ckvp = new ConfKeyValueProperties();
                ckvp.setKeyValueState(keyValueState);
                ckvp.setTopologyNodeIdentifier(topologyNodeIdentifier);
                try { 
                    // A failure here is ignored as in the keyed variant, so the children are still
                    // updated.
                    configurationDAO.setConfKeyValueState(ckvp);
                } catch (DAOException daoe){
                    //Ignore.
                }
                
                Collection groups;
                Collection resources = new ArrayList();
                TopologyManagerDelegate topologyManagerDelegate =
                    new TopologyManagerDelegate();
    
                groups =
                    topologyManagerDelegate
                        .getUnderlyingGroups(topologyNodeIdentifier
                            .getTopologyNodeId());
    
                if ((topologyNodeIdentifier.getLevel() == 1) && (!groups.isEmpty())) {
                    resources = topologyManagerDelegate.getResourcesForGroup(groups);
                } else if (topologyNodeIdentifier.getLevel() == 2) {
                    resources =
                        topologyManagerDelegate.getResourcesForGroup(topologyNodeIdentifier
	                    .getTopologyNodeId());
                }
                    
                if (groups.isEmpty() && resources.isEmpty()) {
                    throw new ConfigurationManagerException(
                    "nolowernodes.E");
                }
                //Setting the state to all the key values of child
                // nodes irrevspective of key names.
                if (!groups.isEmpty()) {
                    configurationDAO.setStateOfConfKeyValuesOfLowerNodes(null,
                        groups, keyValueState);
                }
    
                if (!resources.isEmpty()) {
                    configurationDAO.setStateOfConfKeyValuesOfLowerResources(null,
                        resources, keyValueState);
                }
                                
            } catch (DAOException e) {
                throw new ConfigurationManagerException(e);
            } catch (TopologyManagerException tme) {
                throw new ConfigurationManagerException(tme.getErrorCode());
            }
    
        }
    /**
     * Sets the value of multiple <code>ConfKey</code>s to the 
     * <code>ConfKeyValue</code>s passed as parameter. For the set of properties
     * which already have values, the values are updated.
     *
     * @param propertyValueProperties Array of properties to set the values to.
     * @throws ConfigurationManagerException
     */
    public void setConfKeyValue(ConfKeyValueProperties[] propertyValueProperties)
        throws ConfigurationManagerException {
        try {
            IConfigurationDAO configurationDAO =
                ConfigurationDAOFactory.getConfigurationDAO();
                // Entries are written one at a time in array order. If one fails, the earlier ones
                // have already been passed to the DAO and the rest are skipped. An empty array
                // writes nothing.
                for (int i=0; i<propertyValueProperties.length; i++) {
                    configurationDAO.setConfKeyValue(propertyValueProperties[i]);
                }
        } catch (DAOException daoe) {
            throw new ConfigurationManagerException(daoe);
        }
    }
}
