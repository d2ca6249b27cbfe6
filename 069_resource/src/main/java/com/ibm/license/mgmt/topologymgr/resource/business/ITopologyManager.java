package com.ibm.license.mgmt.topologymgr.resource.business;

import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;
import com.ibm.license.mgmt.util.dto.ArchivePolicy;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;

import java.util.HashMap;

/** This Manager is the overall topology Manager component.
 * It persists resources,resource groups, user relationships; 
 * it allows to retrieve these objects from persistent storage; 
 * it archives old topology elements.
 */
public interface ITopologyManager extends IUserManager,IGroupManager,IResourceManager {
	
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Returns the Trees collection of Resources (and their properties) and 
	 * Groups (and their properties) in accordance with the specified SelectionPolicy.
	 * @param sp SelectionPolicy 
	 * @param entTrees HashMap it is used to have a conversion between resource IDs and 
	 *   resources.
	 * @return HashMap Trees collection of Resources and Groups
	 */
	public HashMap getExtendedResourceGroupTree(SelectionPolicy sp, HashMap entTrees) throws TopologyManagerException;
	
	/**
	 * Returns all users and users properties in accordance with the specified SelectionPolicy.
	 * @param sp user SelectionPolicy 
	 * @return HashMap users collection
	 */
	public HashMap getExtendedUsers(SelectionPolicy sp) throws TopologyManagerException;
	
	/**
	 * Archives the old topology elements in accordance with the specified ArchivePolicy.
	 * 
	 * @param ap the archive policy to apply
	 */
	public void archiveOldTopologyElements(ArchivePolicy ap) throws TopologyManagerException;
}
