package com.ibm.license.mgmt.topologymgr.resource.business;

import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;

import java.util.Collection;

/** This manager provides services to interact with the Group objects 
 *  of the LDO Resource package. This services include
 *  <p><ul> 
 *  <li> persistence for group and group-group relationship 
 *			(extended policies included)
 *  <li> Retrieve the groups underlying a group
 *	 </ul></p>
 */
public interface IGroupManager {
	
	/**
	 * Interface fields are implicitly public static final, so this constant is inherited by every
	 * implementing class and by ITopologyManager, which extends this interface. A field with the
	 * same name declared in an implementer hides this one rather than overriding it.
	 */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Store the extended Group properties in the persistent storage.
	 * @param extendedGroupProperties the extended Group properties to be persisted.
	 * @throws TopologyManagerException Thrown when the data are no consistent with policy
	 *  specified or the storage.
	 */
	public void persistGroups(Collection extendedGroupProperties) throws TopologyManagerException;

	/**
	 * Store the extended Group properties in the persistent storage.
	 * @param extendedEntityUUIDMappingProperties Collection the UUID to Entity Mapping properties
	 * @param extendedGroupProperties the extended Group properties to be persisted.
	 * @throws TopologyManagerException Thrown when the data are no consistent with policy
	 *  specified or the storage.
	 */
	public void persistGroups(Collection extendedEntityUUIDMappingProperties, Collection extendedGroupProperties) 
		throws TopologyManagerException;


	
	/**
	 * Store the Group-Group Relationship properties in the persistent storage.
	 * @param extendedGroupGroupRelProperties Collection the GroupGroupRelProperties
	 * @throws TopologyManagerException Thrown when the data are no consistent with policy
	 *  specified or the storage.
	 */
	public void persistGroupGroupRel(Collection extendedGroupGroupRelProperties) throws TopologyManagerException;

	/**
	 * Returns all the resource groups identifiers connected to a resource group
	 *
	 * @param groupId resource group identifier
	 * @return A collection of Groups
	 */
	public Collection getUnderlyingGroups(long groupId) throws TopologyManagerException;

}
