/*
 * Declares the data-access operations on users: delete or find by a selection policy, create or
 * update from a collection, and fetch every user id. Every method declares DAOException for
 * failures.
 */
package com.ibm.license.mgmt.topologymgr.resource.integration.dao;

import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;

import java.util.Collection;
import java.util.HashSet;

public interface IUserDAO {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	
    public void delete(SelectionPolicy thePol) throws DAOException;
    
    /**
     * Matches come back through an IResultIterator that the caller walks, not as a finished list.
     */
    public IResultIterator findUsers(SelectionPolicy thePol) throws DAOException;
    
    public void create(Collection theCollectionOfUsers) throws DAOException;
    
    public void update(Collection theCollectionOfUsers) throws DAOException;
    
    /**
     * @return IDs of all users (HashSet) 
     * @throws DAOException
     */
    public HashSet findUserIds() throws DAOException;
    
}
