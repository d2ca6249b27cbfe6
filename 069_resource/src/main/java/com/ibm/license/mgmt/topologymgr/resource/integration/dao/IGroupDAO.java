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
public interface IGroupDAO {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	
    public void delete(SelectionPolicy thePol) throws DAOException;
    
    public void create(Collection theCollectionOfGroups) throws DAOException; 
    
    public void update(Collection theCollectionOfGroups) throws DAOException;
    
    public void updateGroupGroupRels(Collection theCollectionOfGroupGroupRels) throws DAOException;
    
    public IResultIterator findGroups(SelectionPolicy thePol) throws DAOException;
    
    public IResultIterator findGroupGroupRels(SelectionPolicy thePol) throws DAOException;
    
    public void createGroupRels(Collection theCollectionOfGroupGroupRels) throws DAOException;

    /**
     * @return IDs of all groups (HashSet) 
     * @throws DAOException
     */
    public HashSet findGroupIds() throws DAOException;

    /**
     * @return group-group relations' IDs (HashSet)
     * @throws DAOException
     */
	public HashSet findGroupGroupRelIds() throws DAOException;

	
	/**
	 * Gets group Ids of all the subgroups of the group with the given Id
	 * @param theGroupId
	 * @return A collection of underlying group Ids 
	 * @throws DAOException For technical failures
	 */
	public Collection getUnderlyingGroups(long theGroupId) throws DAOException;
	
}
