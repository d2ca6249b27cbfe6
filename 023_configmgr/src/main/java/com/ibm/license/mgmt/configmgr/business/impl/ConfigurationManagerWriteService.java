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

/**
 * This class provides services like deleting of properties and defaulting
 * property values at lower nodes.
 * It uses @see ConfigurationDAO implementation of the @see IConfigurationDAO
 */
public class ConfigurationManagerWriteService {
    final static String COPYRIGHT =
        "(C) Copyright Sample Corporation 2001,2010. All rights reserved.";

    /**
     * Deletes references to <code>ConfKey</code> specified by <code>keyName</code> 
     * only at child <code>TopologyNode</code>s specified by 
     * <code>&lt;Branch&gt;</code>. This doesn't delete <code>ConfKeyValue</code>'s 
     * associated anywhere else and <code>ConfKey</code> itself. The following 
     * triples will be deleted in the database:
     * 
     * <ul>
     *  <li> &lt;Resource&gt; &lt;PythaLite#references&gt; &lt;ConfKey&gt;</li>
     *  <li> &lt;Resource&gt; &lt;hasValue&gt; &lt;ConfKeyValue&gt;</li>
     *  <li> &lt;Group&gt; &lt;PythaLite#references&gt; &lt;ConfKey&gt;</li>
     *  <li> &lt;Group&gt; &lt;hasValue&gt;  &lt;ConfKeyValue&gt;</li> 
     * </ul>
     * 
     * <code>ConfKey</code> named <code>keyName</code> should prefetched at
     * <code>topologyNodeIdentifier</code> for performing this operation.
     *  
     * @param keyName
     * @param topologyNodeIdentifier
     * @throws ConfigurationManagerException
     */
    public void deleteConfKeyReferencesDefinedAtLowerNodes(String keyName,
        TopologyNodeProperties topologyNodeIdentifier)
        throws ConfigurationManagerException {

        // A node of type 0 is rejected before anything is read or deleted.
        if (topologyNodeIdentifier
            .getTopologyNodeType() == 0) {
            throw new ConfigurationManagerException("invaildnodetype.E");
        }

        try {
            Collection groups;
            Collection resources = new ArrayList();

            IConfigurationDAO configurationDAO =
                ConfigurationDAOFactory.getConfigurationDAO();

            TopologyManagerDelegate topologyManagerDelegate =
                new TopologyManagerDelegate();

            // Children are resolved as in the state services: groups always; resources via the
            // groups at level 1 if there are any groups, or from the node at level 2; otherwise no
            // resources.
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

            //Check the permission
            CheckPermission checkPermission = new CheckPermission();
            // Unlike the state services, filtering here is unconditional. Only children that pass
            // both permission checks lose their references.
            groups =
                checkPermission.checkGroupPermission(topologyNodeIdentifier
                    .getTopologyNodeId(), keyName, groups);
            resources =
                checkPermission.checkResourcePermission(topologyNodeIdentifier
                    .getTopologyNodeId(), keyName, resources);

            // If no permitted child remains, the call fails with "nolowernodes.E" before anything
            // is deleted.
            if (groups.isEmpty() && resources.isEmpty()) {
                throw new ConfigurationManagerException(
                    "nolowernodes.E");
            }

            // Each delete is skipped for an empty collection. Groups are handled before resources,
            // so a failure on resources leaves the group deletions done.
            if (!groups.isEmpty()) {
                configurationDAO.deleteConfKeyReferencesDefinedAtLowerNodes(keyName,
                    groups);
            }

            if (!resources.isEmpty()) {
                configurationDAO.deleteConfKeyReferencesDefinedForResources(keyName,
                    resources);
            }
        } catch (DAOException e) {
            throw new ConfigurationManagerException(e);
        } catch (TopologyManagerException tme) {
            throw new ConfigurationManagerException(tme.getErrorCode());
        }
    }

    /**
     * Deletes the whole <code>ConfKey</code> specified by <code>keyName</code>
     * defined at <code>&lt;Branch&gt;</code> along with the lower nodes. It
     * deletes the following triples in the database:
     * 
     * <ul>
     *  <li>&lt;ConfKey&gt; &lt;rdf:type&gt;  &lt;PythaLite#ConfKey&gt;</li>
     *  <li>&lt;ConfKey&gt; &lt;hasValue&gt;  &lt;ConfKeyValue&gt;</li>
     * 	<li>&lt;Resource&gt; &lt;PythaLite#references&gt; &lt;ConfKey&gt;</li>
     *  <li>&lt;Resource&gt; &lt;hasValue&gt; &lt;ConfKeyValue&gt;</li>
     *  <li>&lt;Group&gt; &lt;PythaLite#references&gt; &lt;ConfKey&gt;</li>
     *  <li>&lt;Group&gt; &lt;hasValue&gt;  &lt;ConfKeyValue&gt;</li> 
     * </ul>
     * 
     * By deleting &lt;ConfKey&gt; it reverts back inehrited values anywhere
     * else. Note that it doesn't delete <code>PropertyMetaInfo</code>.
     * 
     * <code>ConfKey</code> named <code>keyName</code> should prefetched at
     * <code>topologyNodeIdentifier</code> for performing this operation.
     *  
     * @param keyName
     * @param topologyNodeIndentifier
     * @throws ConfigurationManagerException
     */
    public void deleteConfKey(String keyName, TopologyNodeProperties topologyNodeIndentifier)
	    throws ConfigurationManagerException {
    	// No node-type or child check is made here; the whole operation is left to the DAO.
    	try {
    		IConfigurationDAO configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
    		configurationDAO.deleteConfKey(keyName, topologyNodeIndentifier);
    	}
    	catch(DAOException daoException){
    		throw new ConfigurationManagerException(daoException);
    	}
    	
    }

    /**
     * Sets the value of a <code>ConfKey</code> at <code>&lt;Branch&gt;</code>
     * and sets the state of the values of this key held at the lower nodes
     * to mandatory. If a value already exists then it is updated.
     * 
     * @param keyValueProperties
     * @throws ConfigurationManagerException
     */
    public void defaultConfKeyValueHoldingAtLowerNodes(
        ConfKeyValueProperties keyValueProperties)
        throws ConfigurationManagerException {

        // Type 0 is rejected before the shared helper runs, so the helper itself does no type
        // check.
        if (keyValueProperties
            .getTopologyNodeIdentifier()
            .getTopologyNodeType() == 0) {
            throw new ConfigurationManagerException("invaildnodetype.E");
        }
        setConfKeyValueHoldingAtLowerNodes( keyValueProperties);
    }

    /**
     * Sets the value of multiple <code>ConfKey</code>s along with the lower 
     * nodes. If a value already exists then it is updated. For more details: @See 
     * {@link ConfigurationManagerWriteService#defaultConfKeyValueHoldingAtLowerNodes(ConfKeyValueProperties)}.
     * 
     * @param propertyValueProperties
     * @throws ConfigurationManagerException
     */
    public void defaultConfKeyValueHoldingAtLowerNodes(
        ConfKeyValueProperties[] propertyValueProperties)
    throws ConfigurationManagerException {

       // Each entry is checked just before it is processed, not all up front. With three entries
       // and the second of type 0, the first is fully applied before the exception.
       for (int i=0; i<propertyValueProperties.length; i++) {
    	if (propertyValueProperties[i]
            .getTopologyNodeIdentifier()
            .getTopologyNodeType() == 0){
       	    throw new ConfigurationManagerException("invaildnodetype.E");
   	    }
            setConfKeyValueHoldingAtLowerNodes(propertyValueProperties[i]);
        }
    }

    /**
     * Sets the value of a <code>ConfKey</code> at <code>&lt;Branch&gt;</code>
     * and sets the state of the values of this key held at the permitted
     * lower nodes to mandatory. The meta info of the key must exist and be
     * inheritable.
     * 
     * @param keyValueProperties
     * @throws ConfigurationManagerException
     */
    private void setConfKeyValueHoldingAtLowerNodes(
        ConfKeyValueProperties keyValueProperties)
        throws ConfigurationManagerException {

       // The DAO is obtained outside the try, while all DAO failures below are wrapped by its
       // catch.
       IConfigurationDAO configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
       
       try {
            //For getting the meta info of the property
            List metainfoList =
                configurationDAO.getConfKeyMetaInfo(keyValueProperties);

            // An empty meta-info list fails with "propertymetainfonotfound.E". It is raised as
            // DAOException, so the catch below wraps it.
            if (metainfoList.isEmpty()) {
            	throw new DAOException("propertymetainfonotfound.E");
            }

            Iterator i = metainfoList.iterator();
            // Every meta-info entry must be inheritable. A single non-inheritable entry rejects
            // the call before any write.
            while (i.hasNext()) {
            ConfKeyMetaInfo metaInfo = (ConfKeyMetaInfo) i.next();

                if (!metaInfo.getIsInheritable()) {
                    throw new DAOException( "propertymetainfonotdefaultable.E");
                }
            }

            Collection groups;
            Collection resources = new ArrayList();
            ITopologyManager topologyManagerDelegate =
                new TopologyManagerDelegate();

            // Child lookup uses the same level rules as the other branch operations: level 1
            // through non-empty groups, level 2 from the node itself.
            groups =
                topologyManagerDelegate
                    .getUnderlyingGroups(keyValueProperties
                        .getTopologyNodeIdentifier()
                        .getTopologyNodeId());

            
            if ((keyValueProperties
            		                        .getTopologyNodeIdentifier().getLevel() == 1) && (!groups.isEmpty())) {
            	            	resources = topologyManagerDelegate.getResourcesForGroup(groups);
                        } else if (keyValueProperties
            		                                            .getTopologyNodeIdentifier().getLevel() == 2) {
            			            	resources =
             topologyManagerDelegate.getResourcesForGroup(keyValueProperties
            					                    .getTopologyNodeIdentifier().getTopologyNodeId());
            	            }

            //Check Permission                
            CheckPermission checkPermission = new CheckPermission();
            // Permission filtering is unconditional here, keyed by the node id and the key name.
            groups =
                 checkPermission.checkGroupPermission(keyValueProperties
                              .getTopologyNodeIdentifier().getTopologyNodeId(),
                         keyValueProperties.getKeyName(), groups);

            resources =
                checkPermission.checkResourcePermission(keyValueProperties
                        .getTopologyNodeIdentifier().getTopologyNodeId(),
                        keyValueProperties.getKeyName(),resources);
           
            // This check comes before the node's own value is written. When no permitted child
            // exists, the value at the node is not set either.
            if (groups.isEmpty() && resources.isEmpty()) {
                throw new ConfigurationManagerException(
                    "nolowernodes.E");
            }

            //Setting the value at the given node
            configurationDAO.setConfKeyValue(keyValueProperties);

            // Children get the fixed state 1, whatever state keyValueProperties holds. Groups are
            // updated before resources, and a failure in between leaves the node value and the
            // group states written.
            if (!groups.isEmpty()) {
                configurationDAO.setStateOfConfKeyValuesOfLowerNodes(keyValueProperties
                    .getKeyName(), groups,
                    (short) 1);
            }
            if (!resources.isEmpty()) {
                configurationDAO.setStateOfConfKeyValuesOfLowerResources(keyValueProperties
                    .getKeyName(), resources,
                    (short) 1);
            }
            
         } catch (DAOException e) {
            throw new ConfigurationManagerException(e);
        } catch (TopologyManagerException tme) {
            throw new ConfigurationManagerException(tme.getErrorCode());
        }
        return;
    }

	/**
	 * Sets the value of a <code>ConfKey</code> at <code>&lt;Branch&gt;</code>
	 * and deletes the references to this key defined at the permitted lower
	 * nodes, so that they inherit the value defined at 
	 * <code>&lt;Branch&gt;</code>.
	 * 
	 * @param keyValueProperties
	 * @throws ConfigurationManagerException
	 */
	public void defaultConfKeyValueDeletingAtLowerNodes(
			ConfKeyValueProperties keyValueProperties) throws ConfigurationManagerException {
		// A node of type 0 is rejected before the DAO or topology is touched.
		if (keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeType() == 0) {
			throw new ConfigurationManagerException("invaildnodetype.E");
		}
		IConfigurationDAO configurationDAO = ConfigurationDAOFactory.getConfigurationDAO();
		
		try {
			Collection groups;
			Collection resources = new ArrayList();
			//For getting the meta info of the property
			configurationDAO.getConfKeyMetaInfo(keyValueProperties);
            ITopologyManager topologyManagerDelegate = new TopologyManagerDelegate();

            groups = topologyManagerDelegate.getUnderlyingGroups(keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId());

            // Same child resolution as elsewhere: resources come via the groups at level 1 only
            // when groups exist, or from the node at level 2.
            if ((keyValueProperties.getTopologyNodeIdentifier().getLevel() == 1) && (!groups.isEmpty())) {
                resources = topologyManagerDelegate.getResourcesForGroup(groups);
            } else if (keyValueProperties.getTopologyNodeIdentifier().getLevel() == 2) {
                resources = topologyManagerDelegate.getResourcesForGroup(keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId());
            }
            
            //Check Permission                
            CheckPermission checkPermission = new CheckPermission();
            checkPermission.checkPermission(keyValueProperties.getTopologyNodeIdentifier(), keyValueProperties.getKeyName());
            
            // Only the filtered groups and resources have their references deleted; children that
            // fail the check keep their own values.
            groups = checkPermission.checkGroupPermission(keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId(), keyValueProperties.getKeyName(), groups);

            resources = checkPermission.checkResourcePermission(keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId(), keyValueProperties.getKeyName(), resources);

            // Empty after filtering fails with "nolowernodes.E" before the branch value is
            // written, so the call changes nothing.
            if (groups.isEmpty() && resources.isEmpty()) {
                throw new ConfigurationManagerException(
                    "nolowernodes.E");
            }
            //setting the value defined at branch node.
            configurationDAO.setConfKeyValue(keyValueProperties);
            
            // Groups are handled before resources, and each delete is skipped for an empty
            // collection.
            if (!groups.isEmpty()) {
                configurationDAO.deleteConfKeyReferencesDefinedAtLowerNodes(keyValueProperties.getKeyName(), groups);
            }
            
            if (!resources.isEmpty()) {
            	configurationDAO.deleteConfKeyReferencesDefinedForResources(keyValueProperties.getKeyName(), resources);
            } 
                       
        } catch (DAOException e) {
            throw new ConfigurationManagerException(e);
        } catch (TopologyManagerException tme) {
            throw new ConfigurationManagerException(tme.getErrorCode());
        } 
	}
}
