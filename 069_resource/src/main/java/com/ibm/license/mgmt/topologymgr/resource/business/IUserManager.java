package com.ibm.license.mgmt.topologymgr.resource.business;

import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;

import java.util.Collection;

/** This manager provides services to interact with the User objects 
 *  of the LDO Resource package. This services include
 *  <p><ul> 
 *  <li> persistence for user and user relationship.
 *	 </ul></p>
 */
public interface IUserManager {
	
	/**
	 * Interface fields are implicitly public static final, so implementers and ITopologyManager
	 * inherit this constant. A same-named field in an implementer hides it.
	 */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Store the User properties in the persistent storage.
	 * @param extendedUserProperties Collection a collection of User properties
	 * @throws TopologyManagerException Thrown when the data are no consistent with policy
	 *  specified or the storage.
	 */	
	public void persistUsers(Collection extendedUserProperties) throws TopologyManagerException;
	
	/**
	 * Store the User properties in the persistent storage.
	 * @param extendedEntityUUIDMappingProperties Collection a collection of UUID to Entity Mapping properties 
	 * @param extendedUsersProperties Collection a collection of User properties
	 * @throws TopologyManagerException Thrown when the data are no consistent with policy
	 *  specified or the storage.
	 */
	public void persistUsers(Collection extendedEntityUUIDMappingProperties, Collection extendedUsersProperties) 
		throws TopologyManagerException;
}
