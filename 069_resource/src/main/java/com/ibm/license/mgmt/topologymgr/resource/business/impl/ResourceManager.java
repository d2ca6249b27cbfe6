/*
 * Business-layer manager for resources, working through the DAO returned by ResourceDAOFactory and
 * a PropertiesManagerDelegate. The read path loads resources into a map keyed by id, then attaches
 * parent relationships and property values to those map entries. The write paths first fetch the
 * keys already stored, then split each incoming batch into a create list and an update list and
 * pass both to the DAO. Checked DAO, iterator and properties exceptions are wrapped in
 * TopologyManagerException, while runtime exceptions pass through unchanged.
 */
package com.ibm.license.mgmt.topologymgr.resource.business.impl;

import com.ibm.license.mgmt.topologymgr.resource.business.IResourceManager;
import com.ibm.license.mgmt.topologymgr.resource.dto.ExtendedResourceProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ExtendedResourceResourceRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceGroupRelPK;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceGroupRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceResourceRelPK;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceResourceRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.IResourceDAO;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.ResourceDAOFactory;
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

public class ResourceManager implements IResourceManager {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation " +
			"2001, 2014. All rights reserved.";

	/**
	 * Used only to trace rows whose referenced resource is not among the loaded resources.
	 */
	private static final ITracer tracer = LoggingHandler.getInstance().getTracer(ResourceManager.class);

	/**
	 * Constructor
	 */
	public ResourceManager() {

		super();

	}

	/**
	 * Builds the result in three passes that must run in this order: the relationship and property
	 * passes only look up resources that the first pass already placed in the map. The same
	 * selection policy filters all three queries.
	 */
	public HashMap getExtendedResources(SelectionPolicy policy)
	throws TopologyManagerException {

		IResultIterator resIterator = null;

		IResultIterator resResRelIterator = null;

		try {

			HashMap fullResources = new HashMap();

			IResourceDAO resourceDAO = ResourceDAOFactory.getResourceDAO();

			//-- Retrieving resources
			resIterator = resourceDAO.findResources(policy);

			while(resIterator.hasNext()) {

				ResourceProperties resource = (ResourceProperties)resIterator.next();

				// Entries are keyed by a boxed Long, so a later lookup matches only when it uses
				// an equal Long for the same id.
				Long key = new Long(resource.getId());

				ExtendedResourceProperties extendedResource =
					new ExtendedResourceProperties(resource);

				fullResources.put(key, extendedResource);
			}

			resIterator.close();
			// Nulling the iterator after closing it keeps the finally block from closing it a
			// second time.
			resIterator = null;

			//-- Retrieving resources-resourcerels relationships
			resResRelIterator = resourceDAO.findResourceResourceRels(policy);

			while(resResRelIterator.hasNext()) {

				ExtendedResourceProperties child = null;

				ExtendedResourceProperties parent = null;

				ResourceResourceRelProperties rel =
					(ResourceResourceRelProperties)resResRelIterator.next();

				// The parent is attached to the child. A relationship whose child or parent was
				// not loaded, for example because the policy filtered it out, is traced and
				// dropped.
				child = (ExtendedResourceProperties)fullResources.get(new Long(rel.getChildId()));


				parent = (ExtendedResourceProperties)fullResources.get(new Long(rel.getParentId()));

				if(child != null && parent != null) {

					child.addParent(new ExtendedResourceResourceRelProperties(parent,
							rel.getStartTime(), rel.getEndTime()));

				}
				else tracer.trace("getExtendedResources", "Inconsistency into the database");

			}

			resResRelIterator.close();

			resResRelIterator = null;


			PropertiesManagerDelegate propertiesManager = new PropertiesManagerDelegate();

			//-- Fill properties values
			HashMap propsTree = propertiesManager.getPropertiesTrees(IPropertiesManager.ENTITY_TYPE_RESOURCE, policy);

			Iterator it = propsTree.entrySet().iterator();

			while(it.hasNext()) {

				Map.Entry pairs = (Map.Entry)it.next();

				ExtendedResourceProperties resource =
					(ExtendedResourceProperties)fullResources.get(pairs.getKey());

	// Properties whose id has no loaded resource are traced and skipped, not added.
	if(resource != null){


				ArrayList properties = (ArrayList)pairs.getValue();

				Iterator propsIt = properties.iterator();

				while(propsIt.hasNext()){

					ExtendedPropertyParameters prop = (ExtendedPropertyParameters)propsIt.next();
					resource.addProperty(prop);

				}
	}
	else {

		tracer.trace("getExtendedResources", "Inconsistency into the Database");

	}

			}

			return fullResources;

		}
		catch(PropertiesManagerException exc1) {

	throw new TopologyManagerException(exc1);

		}

		catch(ResultIteratorException exc1) {

	throw new TopologyManagerException(exc1);

		}
		catch(DAOException exc1) {

	throw new TopologyManagerException(exc1);

		}

		finally {

			// Closes an iterator that stayed open because an exception left its loop early.
			if(resIterator != null) resIterator.close();

			if(resResRelIterator != null) resResRelIterator.close();

		}
	}

	/**
	 * Archiving is a DAO delete driven by the archive policy.
	 */
	void archiveOldResources(ArchivePolicy policy)
	throws TopologyManagerException {

		try {

			IResourceDAO resouceDAO = ResourceDAOFactory.getResourceDAO();

			resouceDAO.delete(policy);

		}
		catch(DAOException exc2) {

	throw new TopologyManagerException(exc2);

		}

		catch(RuntimeException exc3) {

	// Runtime failures are rethrown as they are, without wrapping.
	throw exc3;

		}
	}

	/**
	 * A relationship is keyed by child id plus start time. For example, child 5 with a start time
	 * already stored goes to the update list, and any other start time goes to the create list.
	 * The parent id does not affect the choice.
	 */
	public void persistResourceResourceRel(Collection resourceRels)
	throws TopologyManagerException {

		// The stored keys are read once before the loop, so two relationships in one batch with
		// the same new key both go to the create list.
		HashSet idCache = getResourcesResourcesRelIds();

		ArrayList createRelList = new ArrayList();
		ArrayList updateRelList = new ArrayList();

		Iterator itr = resourceRels.iterator();

		while(itr.hasNext()) {

			ResourceResourceRelProperties resRel =
				(ResourceResourceRelProperties)itr.next();

			if(idCache.contains(new ResourceResourceRelPK(resRel.getChildId(),
					resRel.getStartTime())))
				updateRelList.add(resRel);
			else
				createRelList.add(resRel);

		}

		try {

			IResourceDAO dao = ResourceDAOFactory.getResourceDAO();

			// Creates run before updates. If the create call throws, no update is attempted.
			dao.createResourceRels(createRelList);

			dao.updateResourceRels(updateRelList);

		}
		catch(DAOException exc2) {

	throw new TopologyManagerException(exc2);

		}

		catch(RuntimeException exc3) {

	throw exc3;

		}
	}

	public void persistResources(Collection resources)
	throws TopologyManagerException {

		// Delegates with an empty uuid collection, so no uuids are persisted.
		persistResources(new ArrayList(), resources);
	}

	public void persistResources(Collection uuids, Collection resources)
	throws TopologyManagerException {

		// Stored resource ids decide create versus update. For example, a resource with id 42 goes
		// to the update list only if 42 is already stored.
		HashSet idCache = getResourcesIds();

		ArrayList createList = new ArrayList();
		ArrayList updateList = new ArrayList();

		Iterator itr = resources.iterator();

		while(itr.hasNext()) {

			ResourceProperties resP = (ResourceProperties)itr.next();
			if(idCache.contains(new Long(resP.getId())))
				updateList.add(resP);
			else
				createList.add(resP);
		}
		try {

			IResourceDAO dao = ResourceDAOFactory.getResourceDAO();

			dao.create(createList);

			dao.update(updateList);

			// persist the new generated uuids into the database for the successfully
			// persisted resources 
			UuidManager.getInstance().persistUuids(uuids);				
		}
		catch(ITAMException exc1) {

	throw new TopologyManagerException(exc1);

		}
		catch(RuntimeException exc3) {

	throw exc3;

		}
	}

	public void persistResourceGroupRel(Collection rels)
	throws TopologyManagerException {

		HashSet idCache = getResourcesGroupsRelIds();

		ArrayList createRelList = new ArrayList();
		ArrayList updateRelList = new ArrayList();

		Iterator itr = rels.iterator();

		while(itr.hasNext()) {

			ResourceGroupRelProperties resRel =
				(ResourceGroupRelProperties)itr.next();

			// The key has four fields: group, resource, hierarchy and start time. All four must
			// match a stored key for the relationship to be updated.
			if(idCache.contains(new ResourceGroupRelPK(resRel.getGroupId(),
					resRel.getResourceId(),
					resRel.getHierId(),
					resRel.getStartTime())))

				updateRelList.add(resRel);
			else
				createRelList.add(resRel);

		}

		try {

			IResourceDAO dao = ResourceDAOFactory.getResourceDAO();

			dao.createGroupRels(createRelList);

			dao.updateGroupRels(updateRelList);

		}
		catch(DAOException exc2) {

	throw new TopologyManagerException(exc2);

		}
		catch(RuntimeException exc3) {

	throw exc3;

		}
	}

	/**
	 * Retrieves the identifiers of the stored resources, used as a cache to
	 * decide whether a resource has to be created or updated.
	 */
	private HashSet getResourcesIds()
	throws TopologyManagerException {

		try {

			IResourceDAO dao = ResourceDAOFactory.getResourceDAO();

	return dao.findResourceIds();

		}
		catch(DAOException exception) {

	throw new TopologyManagerException(exception);

		}

		catch(RuntimeException exception) {

	throw exception;

		}
	}

	/**
	 * Retrieves the keys of the stored resource-resource relationships, used
	 * as a cache to decide whether a relationship has to be created or updated.
	 */
	private HashSet getResourcesResourcesRelIds()
	throws TopologyManagerException {

		try {

			IResourceDAO dao = ResourceDAOFactory.getResourceDAO();

			return dao.findResourceResourceRelIds();

		}
		catch(DAOException exception) {

	throw new TopologyManagerException(exception);

		}

		catch(RuntimeException exception) {

	throw exception;

		}
	}

	/**
	 * Retrieves the keys of the stored resource-group relationships, used as a
	 * cache to decide whether a relationship has to be created or updated.
	 */
	private HashSet getResourcesGroupsRelIds()
	throws TopologyManagerException {

		try {

			IResourceDAO dao = ResourceDAOFactory.getResourceDAO();

			return dao.findResourceGroupRelIds();

		}
		catch(DAOException exception) {

	throw new TopologyManagerException(exception);

		}

		catch(RuntimeException exception) {

	throw exception;

		}
	}

	/**
	 * Returns whatever the DAO yields for the group, and may therefore be empty.
	 */
	public Collection getResourcesForGroup(long nodeId)
	throws TopologyManagerException{

		try {

			Collection set = null;

			IResourceDAO dao = ResourceDAOFactory.getResourceDAO();

			set = dao.getResourcesForGroup(nodeId);

			return set;

		}
		catch(DAOException exception) {

	throw new TopologyManagerException(exception);

		}
	}

	public Collection getResourcesForGroup(Collection groupIds)
	throws TopologyManagerException {

		try {

			ArrayList resources = new ArrayList();

			IResourceDAO dao = ResourceDAOFactory.getResourceDAO();

			for(Iterator it = groupIds.iterator(); it.hasNext();){

		// Each group id must be a String holding a decimal number. Other values raise
		// ClassCastException or NumberFormatException, which are not wrapped.
		long nodeId = Long.parseLong((String)it.next());

		Collection ids = dao.getResourcesForGroup(nodeId);

		// Results are concatenated as they come, so a resource that belongs to two requested
		// groups appears twice.
		resources.addAll(ids);
			}


			return resources;

		}
		catch(DAOException exception) {

	throw new TopologyManagerException(exception);

		}
	}

}
