package com.ibm.license.mgmt.topologymgr.resource.integration.dao;

import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;

import java.util.Collection;
import java.util.HashSet;

/**
 * Collections here are raw types, so element types are not checked at compile time. The id lookups
 * declare HashSet, so implementations must return that class or a subclass.
 */
public interface IResourceDAO {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	
    public void create(Collection theCollectionOfResources) throws DAOException;
    
    public void update(Collection theCollectionOfResources) throws DAOException;
    
    public IResultIterator findResources(SelectionPolicy aPol) throws DAOException;
    
    public IResultIterator findResourceResourceRels(SelectionPolicy thePol) throws DAOException;
    
    public IResultIterator findResourceGroupRels(SelectionPolicy thePol) throws DAOException;
    
    /**
     * createResourceRels and createGroupRels, like updateResourceRels and updateGroupRels, share
     * the raw Collection parameter. Passing the wrong relation type therefore compiles, so callers
     * must match the method to the elements.
     */
    public void createResourceRels(Collection theCollectionOfResourceResourceRels) throws DAOException;
    
    public void createGroupRels(Collection theCollectionOfResourceGroupRels) throws DAOException;
    
    public void delete(SelectionPolicy thePol) throws DAOException;
    
    /**
     * @return IDs of all resources (HashSet) 
     * @throws DAOException
     */
    public HashSet findResourceIds() throws DAOException;

    /**
     * @return resource-resource relations' IDs (HashSet)
     * @throws DAOException
     */
	public HashSet findResourceResourceRelIds() throws DAOException;

	/**
     * @return resource-group relations' IDs (HashSet)
     * @throws DAOException
     */
	public HashSet findResourceGroupRelIds() throws DAOException;

	public void updateResourceRels(Collection theCollectionOfResourceResourceRelProperties) 
		throws DAOException;
	
	public void updateGroupRels(Collection theCollectionOfResourceGroupRelProperties)
		throws DAOException;
	
	/**
	 * Gets the resources of the group with the given Id
	 * @param theGroupId
	 * @return A collection of the group's resources
	 * @throws DAOException For technical failures
	 */
	public Collection getResourcesForGroup(long theGroupId) throws DAOException;
	
}
