/*
 * Reads and writes group data through the group DAO from GroupDAOFactory. DAO, iterator,
 * properties and UUID failures are wrapped in TopologyManagerException, while runtime exceptions
 * pass through unchanged. getExtendedGroups builds a map of groups keyed by Long id, links parents
 * and children from relation rows, and then attaches property trees. That order is needed because
 * the later steps look up groups loaded by the first step. The two persist methods fetch the ids
 * already stored and split their input into create and update lists; no instance state is kept
 * between calls.
 */
package com.ibm.license.mgmt.topologymgr.resource.business.impl;

import com.ibm.license.mgmt.topologymgr.resource.business.IGroupManager;
import com.ibm.license.mgmt.topologymgr.resource.dto.ExtendedGroupGroupRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ExtendedGroupProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.GroupGroupRelPK;
import com.ibm.license.mgmt.topologymgr.resource.dto.GroupGroupRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.GroupProperties;
import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.GroupDAOFactory;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.IGroupDAO;
import com.ibm.license.mgmt.util.dto.ArchivePolicy;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.exceptions.ITAMException;
import com.ibm.license.mgmt.util.exceptions.ResultIteratorException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.license.mgmt.util.properties.business.IPropertiesManager;
import com.ibm.license.mgmt.util.properties.business.impl.PropertiesManagerDelegate;
import com.ibm.license.mgmt.util.properties.dto.ExtendedPropertyParameters;
import com.ibm.license.mgmt.util.properties.exceptions.PropertiesManagerException;
import com.ibm.license.mgmt.util.uuid.UuidManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * This class handles the persistency of grouping information .
 */
public class GroupManager implements IGroupManager 
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. " +
        "All rights reserved.";

    /**
     * Tracer
     */
    private static final ITracer tracer = LoggingHandler.getInstance().getTracer(GroupManager.class);

    /**
     * constructor
     */
    public GroupManager() 
    {
        // empty implementation
    }

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.topologymgr.resource.business.IGroupManager#getExtendedGroups(com.ibm.license.mgmt.util.dto.SelectionPolicy)
	 */
	public HashMap getExtendedGroups(SelectionPolicy policy) throws TopologyManagerException {
	    // Both iterators are declared outside the try so that the finally block can close
	    // whichever one is still open if an exception leaves a loop early.
	    IResultIterator groupsIterator = null;
	    IResultIterator groupGroupRelIterator = null;
	    
	    try {
	    	
	    	HashMap groups = new HashMap();
	    	IGroupDAO groupDAO = GroupDAOFactory.getGroupDAO();
		    // load groups
		    groupsIterator = groupDAO.findGroups(policy);
		    GroupProperties groupProperties;
		    while (groupsIterator.hasNext()) {
		        groupProperties = (GroupProperties)groupsIterator.next();
		        // Groups are keyed by their id as a Long; if the iterator returns two rows with
		        // the same id, the later one replaces the earlier one.
		        groups.put(new Long(groupProperties.getId()), new ExtendedGroupProperties(groupProperties));
		    }
		    // Closing and then nulling the reference here means the finally block will not close
		    // this iterator a second time.
		    groupsIterator.close();
		    groupsIterator = null;

		    // load group-group relations
		    groupGroupRelIterator = groupDAO.findGroupGroupRels(policy);
		    while (groupGroupRelIterator.hasNext()) {
		        ExtendedGroupProperties childGroup = null;
		        ExtendedGroupProperties parentGroup = null;
		        GroupGroupRelProperties groupGroupRelProperties = (GroupGroupRelProperties)groupGroupRelIterator.next();
		        childGroup = (ExtendedGroupProperties) groups.get(new Long(groupGroupRelProperties.getChildId()));
		        parentGroup = (ExtendedGroupProperties) groups.get(new Long(groupGroupRelProperties.getParentId()));
		        // A relation is linked only when both ends were loaded by findGroups with the same
		        // policy; otherwise it is traced and skipped. Each side gets its own wrapper that
		        // points at the other group and carries the same start and end times.
		        if (childGroup != null && parentGroup != null) {
		            childGroup.addParent(new ExtendedGroupGroupRelProperties(parentGroup, groupGroupRelProperties.getStartTime(), groupGroupRelProperties.getEndTime()));
		            parentGroup.addChild(new ExtendedGroupGroupRelProperties(childGroup, groupGroupRelProperties.getStartTime(), groupGroupRelProperties.getEndTime()));
		        } else {
	                tracer.trace("getExtendedGroups", "inconsistent DB data ");
		        }
		    }
		    groupGroupRelIterator.close();
		    groupGroupRelIterator = null;

		    // load group properties (property type 3)
		    PropertiesManagerDelegate propertiesManager = new PropertiesManagerDelegate();
		    // The map returned here is read as key to ArrayList of ExtendedPropertyParameters. Its
		    // keys must equal the Long ids used in groups, or the lookup below fails and the entry
		    // is traced and skipped.
		    HashMap properties = propertiesManager.getPropertiesTrees(IPropertiesManager.ENTITY_TYPE_GROUP, policy);
		    Map.Entry curr; 
		    ExtendedGroupProperties groupProperties2; 
		    Iterator propertiesIterator = properties.entrySet().iterator();
		    while (propertiesIterator.hasNext()) {
		        curr = (Map.Entry)propertiesIterator.next();
		        groupProperties2 = (ExtendedGroupProperties)groups.get(curr.getKey());
		        if (groupProperties2 == null) {
	                tracer.trace("getExtendedGroups", "inconsistent DB data ");
		            continue;
		        }
		        ArrayList entityProperties = (ArrayList)curr.getValue();
		        for(Iterator entityPropertiesIterator = entityProperties.iterator(); entityPropertiesIterator.hasNext(); ) {
		            groupProperties2.addProperty((ExtendedPropertyParameters)entityPropertiesIterator.next());
		        }
		    }
		    
		    // The finally block still runs after this return, but both iterators are null by then,
		    // so nothing is closed twice.
		    return groups;
		} catch (PropertiesManagerException e) {
		    throw new TopologyManagerException(e);
		} catch (ResultIteratorException e) {
		    throw new TopologyManagerException(e);
		} catch (DAOException e) {
		    throw new TopologyManagerException(e);
		} finally {
		    // An iterator is non-null here only when an exception was thrown before its explicit
		    // close above.
		    if (groupsIterator != null) {
		        groupsIterator.close();
		    }
		    if (groupGroupRelIterator != null) {
		        groupGroupRelIterator.close();
		    }
		}
	}
	
	/**
     * Archives elements from DB before the latest snapshot
     * @param policy - ArchivePolicy describing which groups to delete
     * @throws TopologyManagerException if the DAO fails
     */
    void archiveOldGroups(ArchivePolicy policy) throws TopologyManagerException
    {
        try {
            IGroupDAO groupDAO = GroupDAOFactory.getGroupDAO();
            // The whole policy is handed to the DAO, so which rows are removed is decided there.
            groupDAO.delete(policy);
        }  catch (DAOException exc2) {
            throw new TopologyManagerException(exc2);
        } catch (RuntimeException exc3) {
            throw exc3;
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.topologymgr.resource.business.IGroupManager#persistGroups(java.util.Collection)
     */
    public void persistGroups(Collection groupProperties) throws TopologyManagerException {
        // Delegates with an empty UUID collection, so only the group rows are written.
        persistGroups(new ArrayList(), groupProperties) ;
    }
    
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.topologymgr.resource.business.IGroupManager#persistGroups(java.util.Collection, java.util.Collection)
	 */
	public void persistGroups(Collection uuids, Collection groupProperties) throws TopologyManagerException {
	    // A snapshot of the group ids already stored decides, per entry, between insert and
	    // update.
	    HashSet idCache = getGroupsIds();
	    ArrayList createList = new ArrayList();
	    ArrayList updateList = new ArrayList();
	    Iterator itr = groupProperties.iterator();
	    while (itr.hasNext()) {
	        GroupProperties groupP = (GroupProperties)itr.next();
	        if (idCache.contains(new Long(groupP.getId()))) {
	            updateList.add(groupP);
	        } else {
	            createList.add(groupP);
	            // The new id is added to the cache so that a repeated id in the same input goes to
	            // the update list. For example, two entries with id 7 that are not yet stored: the
	            // first is created and the second is updated.
	            idCache.add(new Long(groupP.getId()));
	        }
	    }
	    
	    try {
	    	IGroupDAO dao = GroupDAOFactory.getGroupDAO();
		    // Create runs before update so that entries queued for update because of a repeated
		    // new id already exist. The UUIDs are persisted only after both group writes succeed.
		    dao.create(createList);
		    dao.update(updateList);
		    UuidManager.getInstance().persistUuids(uuids);

		} catch (ITAMException exc1) {
			throw new TopologyManagerException(exc1);
		} catch (RuntimeException exc3) {
			throw exc3;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.topologymgr.resource.business.IGroupManager#persistGroupGroupRel(java.util.Collection)
	 */
	public void persistGroupGroupRel(Collection groupRels) throws TopologyManagerException {
	    HashSet idCache = getGroupsGroupsRelIds();
	    ArrayList createRelList = new ArrayList();
	    ArrayList updateRelList = new ArrayList();
	    Iterator itr = groupRels.iterator();
	    while (itr.hasNext()) {
	        GroupGroupRelProperties groupRel = (GroupGroupRelProperties)itr.next();
	        // The key is the child id, start time and parent hierarchy id. Unlike persistGroups,
	        // new keys are not added to idCache, so repeated new relations in one input all go to
	        // the create list.
	        if (idCache.contains(new GroupGroupRelPK(groupRel.getChildId(), 
	                groupRel.getStartTime(), 
			groupRel.getParentHierId()))) {
	            updateRelList.add(groupRel);
	        } else {
	            createRelList.add(groupRel);
	        }
	    }
	    try {
		    IGroupDAO dao = GroupDAOFactory.getGroupDAO();
			// New relations are written before existing ones are updated, using the split computed
			// above.
			dao.createGroupRels(createRelList);
			dao.updateGroupGroupRels(updateRelList);
		} catch (DAOException exc2) {
			throw new TopologyManagerException(exc2);
		} catch (RuntimeException exc3) {
            throw exc3;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.topologymgr.resource.business.IGroupManager#getGroupsIds()
	 */
	public HashSet getGroupsIds() throws TopologyManagerException {
	    HashSet groupsIds;
	    try {
	    	IGroupDAO dao = GroupDAOFactory.getGroupDAO();
	        // Returns the DAO's set as is; persistGroups adds ids to it, so it is expected to hold
	        // Long values.
	        groupsIds = dao.findGroupIds();
		} catch (DAOException exception) {
		    throw new TopologyManagerException(exception);
		} catch (RuntimeException exception) {
			throw exception;
		}
		return groupsIds;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.topologymgr.resource.business.IGroupManager#getGroupsGroupsRelIds()
	 */
	public HashSet getGroupsGroupsRelIds() throws TopologyManagerException {
	    HashSet groupGroupRelIds;
	    try {
	    	IGroupDAO dao = GroupDAOFactory.getGroupDAO();

	        // The set is compared against GroupGroupRelPK instances in persistGroupGroupRel, so
	        // its elements must be keys of that type for updates to be detected.
	        groupGroupRelIds = dao.findGroupGroupRelIds();
		} catch (DAOException exception) {
		    throw new TopologyManagerException(exception);
		} catch (RuntimeException exception) {
			throw exception;
		}
		return groupGroupRelIds;
	}
	
	public Collection getUnderlyingGroups(long nodeId) throws TopologyManagerException
	{
		Collection set = null;
		
		try 
		{
			IGroupDAO dao = GroupDAOFactory.getGroupDAO();
			
			// Either the DAO result is assigned here or an exception leaves the method, so the
			// null initial value is returned only if the DAO itself returns null.
			set = dao.getUnderlyingGroups(nodeId);
		} 
		catch (DAOException e) 
		{
			throw new TopologyManagerException(e);
		} 
		catch (RuntimeException e) 
		{
			throw e;
		}
		
		return set;
	}
}
