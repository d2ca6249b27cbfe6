package com.ibm.license.mgmt.topologymgr.resource.business;

import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;

import java.util.Collection;

/** This manager provides services to interact with the Resource objects 
 *  of the LDO Resource package. This services include
 *  <p><ul> 
 *  <li> persistence for resource, resource-resource and resource-group relationship 
 *			(extended policies included)
 *  <li> Retrieve the resources of a group
 *	 </ul></p>
 */
public interface IResourceManager {
	
	/**
	 * Interface fields are implicitly public static final. ITopologyManager inherits this constant
	 * together with the same-named ones from IGroupManager and IUserManager, and declares its own.
	 */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Store the Resource properties in the persistent storage.
	 * @param extendedResourcesProperties The Resource properties to be persisted.
	 * @throws TopologyManagerException Thrown when the data are no consistent with policy
	 *  specified or the storage.
	 */
	public void persistResources(Collection extendedResourcesProperties) throws TopologyManagerException;
	
	/**
	 * Store the Resource properties in the persistent storage.
	 * @param extendedEntityUUIDMappingProperties Collection  the UUID to Entity Mapping properties 
	 * @param extendedResourcesProperties The Resource properties to be persisted.
	 * @throws TopologyManagerException Thrown when the data are no consistent with policy
	 *  specified or the storage.
	 */
	public void persistResources(Collection extendedEntityUUIDMappingProperties, Collection extendedResourcesProperties)
		 throws TopologyManagerException;
	
	/**
	 * Store the Resource-Resource Relationship properties in the persistent storage.
	 * @param extendedResourceResourceRelProperties Collection the ResourceResourceRelProperties
	 * @throws TopologyManagerException Thrown when the data are no consistent with policy
	 *  specified or the storage.
	 */
	public void persistResourceResourceRel(Collection extendedResourceResourceRelProperties) 
		throws TopologyManagerException;

	/**
	 * Store the Resource-Group Relationship properties in the persistent storage.
	 * @param extendedResourceGroupRelProperties Collection the ResourceGroupRelProperties
	 * @throws TopologyManagerException Thrown when the data are no consistent with policy
	 *  specified or the storage.
	 */
	public void persistResourceGroupRel(Collection extendedResourceGroupRelProperties)
		 throws TopologyManagerException;
	
	/**
	 * Returns all the resources connected to a resource group
	 *
	 * @param groupID resource group identifier
	 * @return A collection of Resources
	 */
	public Collection getResourcesForGroup(long groupID) throws TopologyManagerException;
	
	/**
	 * ResourceManager treats each element as a String holding a decimal group id, not as a Long.
	 * It returns the resources of every id joined in one list, in iteration order, and keeps
	 * duplicates. An empty collection gives an empty list.
	 */
	public Collection getResourcesForGroup(Collection resourceGroupIds) throws TopologyManagerException;

}
