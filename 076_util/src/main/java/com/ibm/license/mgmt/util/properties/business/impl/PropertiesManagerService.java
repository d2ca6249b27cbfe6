package com.ibm.license.mgmt.util.properties.business.impl;

import com.ibm.license.mgmt.util.dto.ArchivePolicy;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.exceptions.ITAMException;
import com.ibm.license.mgmt.util.exceptions.OidManagerException;
import com.ibm.license.mgmt.util.exceptions.ResultIteratorException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.license.mgmt.util.oid.OidManager;
import com.ibm.license.mgmt.util.properties.business.IPropertiesManager;
import com.ibm.license.mgmt.util.properties.dto.DataPropertyParameters;
import com.ibm.license.mgmt.util.properties.dto.ExtendedPropertyParameters;
import com.ibm.license.mgmt.util.properties.dto.PropertyParameters;
import com.ibm.license.mgmt.util.properties.exceptions.PropertiesManagerException;
import com.ibm.license.mgmt.util.properties.integration.dao.IPropertiesDAO;
import com.ibm.license.mgmt.util.properties.integration.dao.PropertiesDAOFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>PropertiesManagerService</code> provides functionality for
 * managing properties.
 * <p>
 * The <code>PropertiesManagerService</code>:
 * <ul>
 * <li>loads properties for a specified entity</li>
 * <li>persists new properties</li>
 * <li>archives old properties</li>
 * <li>gets property trees</li>
 * </ul>
 */
public class PropertiesManagerService implements
		IPropertiesManager {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	/** Maximum number of ids retrieved for deletion in one query. */
	private static int MAX_ROWS_DELETE = 100000;

	/** The size of records in one commited batch. */
	private static int BATCH_SIZE = 1000;

	/**
	 * The <code>tracer</code> is an instance of Tracer for
	 * PropertiesManagerService.
	 */
	private static final ITracer tracer = LoggingHandler.getInstance()
			.getTracer(PropertiesManagerService.class);

	/**
	 * The constructor for PropertiesManagerService.
	 */
	public PropertiesManagerService() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.properties.business.IPropertiesManager#getPropertiesTrees(short, com.ibm.license.mgmt.util.dto.SelectionPolicy)
	 */
	public HashMap getPropertiesTrees(short entityType, SelectionPolicy selectionPolicy)
		throws PropertiesManagerException {

		IPropertiesDAO propertiesDao = null;
		IResultIterator allProperties = null;
		PropertyParameters property = null;
		Long propertyId = null;
		Long parentId = null;
		Long entityId = null;
		ArrayList childrenRequests = null;

		try {
			// Maps each entity id (Long) to an ArrayList of its root properties, with children
			// attached to their parents. An empty result set yields an empty map.
			HashMap result = new HashMap();
			HashMap extendedPropertiesMap = new HashMap();
			// Children read before their parent wait here, keyed by parent id, until that parent
			// arrives, so rows may come back in any order. Children whose parent never appears
			// stay here and are left out of the result.
			HashMap missingParents = new HashMap();
			propertiesDao = PropertiesDAOFactory
					.getPropertiesDAO();
			allProperties = propertiesDao.findProperties(entityType, selectionPolicy);

			while (allProperties.hasNext()) {
				property = (PropertyParameters) allProperties.next();
				ExtendedPropertyParameters extendedProperty =
					new ExtendedPropertyParameters(property);
				propertyId = new Long(property.getId());
				parentId = property.getParentId();
				entityId = new Long(property.getEntityId());
				// Registered before the waiting-children check below, so any later child of this
				// property finds it as a loaded parent.
				extendedPropertiesMap.put(propertyId, extendedProperty);

				// check if this is a top node (with no parent)
				if (parentId == null) {
					ArrayList allPropertiesForEntity = (ArrayList) result.get(entityId);
					if (allPropertiesForEntity == null) {
						allPropertiesForEntity = new ArrayList();
						result.put(entityId, allPropertiesForEntity);
					}
					allPropertiesForEntity.add(extendedProperty);

				} else { // child node - check if parent is loaded into memory
					ExtendedPropertyParameters alreadyLoadedParent =
						(ExtendedPropertyParameters) extendedPropertiesMap.get(parentId);

					if (alreadyLoadedParent != null) { // just add the child into parent
						alreadyLoadedParent.addChild(extendedProperty);

					} else { // add the new missing parent request
						childrenRequests = (ArrayList) missingParents.get(parentId);
						if (childrenRequests == null) {
							childrenRequests = new ArrayList();
							missingParents.put(parentId, childrenRequests);
						}
						childrenRequests.add(extendedProperty);
					}
				}

				// check if someone has been waiting for property with the same id
				childrenRequests = (ArrayList) missingParents.remove(propertyId);
				if (childrenRequests != null) {
					for (Iterator childrenRequestIterator = childrenRequests.iterator();
							childrenRequestIterator.hasNext();) {

						ExtendedPropertyParameters childProperty = (ExtendedPropertyParameters)
							childrenRequestIterator.next();
						extendedProperty.addChild(childProperty);
					}
				}
			}
			// Closed and nulled on success so the finally block does not close the iterator a
			// second time; on an exception the finally block closes it.
			allProperties.close();
			allProperties = null;
			return result;
		} catch (ResultIteratorException e) {
			throw new PropertiesManagerException(e);
		} catch (DAOException e) {
			throw new PropertiesManagerException(e);
		} finally {
			if (allProperties != null) {
				allProperties.close();
			}
		}
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.properties.business.IPropertiesManager#getPropertiesTrees(short, long, com.ibm.license.mgmt.util.dto.SelectionPolicy)
	 */
	public HashMap getPropertiesTrees(short entityType, long entityId,
			SelectionPolicy selectionPolicy)
			throws PropertiesManagerException {
		IPropertiesDAO propertiesDao = null;
		IResultIterator allProperties = null;
		PropertyParameters property = null;
		Long propertyId = null;
		Long parentId = null;
		
		ArrayList childrenRequests = null;
		try {
			HashMap result = new HashMap();
			HashMap extendedPropertiesMap = new HashMap();
			HashMap missingParents = new HashMap();
			propertiesDao = PropertiesDAOFactory
					.getPropertiesDAO();
			allProperties = propertiesDao.findPropertiesByEntityId(entityType, entityId, selectionPolicy);
			while (allProperties.hasNext()) {
				property = (PropertyParameters) allProperties.next();
				ExtendedPropertyParameters extendedProperty =
					new ExtendedPropertyParameters(property);
				propertyId = new Long(property.getId());
				parentId = property.getParentId();				
				extendedPropertiesMap.put(propertyId, extendedProperty);
				// check if this is a top node (with no parent)
				if (parentId == null) {
					// Unlike the other overload, every root goes under the requested entityId, not
					// the id carried by each property, so the map has at most one key.
					ArrayList allPropertiesForEntity = (ArrayList) result
							.get(new Long(entityId));
					
					if (allPropertiesForEntity == null) {
						allPropertiesForEntity = new ArrayList();
						result.put(new Long(entityId), allPropertiesForEntity);
					}
					allPropertiesForEntity.add(extendedProperty);

				} else { // child node - check if parent is loaded into memory
					ExtendedPropertyParameters alreadyLoadedParent =
						(ExtendedPropertyParameters) extendedPropertiesMap.get(parentId);

					if (alreadyLoadedParent != null) { // just add the child into parent
						alreadyLoadedParent.addChild(extendedProperty);

					} else { // add the new missing parent request
						childrenRequests = (ArrayList) missingParents.get(parentId);
						if (childrenRequests == null) {
							childrenRequests = new ArrayList();
							missingParents.put(parentId, childrenRequests);
						}
						childrenRequests.add(extendedProperty);
					}
				}

				// check if someone has been waiting for property with the same id
				childrenRequests = (ArrayList) missingParents.remove(propertyId);
				if (childrenRequests != null) {
					for (Iterator childrenRequestIterator = childrenRequests.iterator();
							childrenRequestIterator.hasNext();) {

						ExtendedPropertyParameters childProperty = (ExtendedPropertyParameters)
							childrenRequestIterator.next();
						extendedProperty.addChild(childProperty);
					}
				}
			}
			allProperties.close();
			allProperties = null;
			return result;
		} catch (ResultIteratorException e) {
			throw new PropertiesManagerException(e);
		} catch (DAOException e) {
			throw new PropertiesManagerException(e);
		} finally {
			if (allProperties != null) {
				allProperties.close();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.properties.business.IPropertiesManager#archiveOldProperties(com.ibm.license.mgmt.util.dto.ArchivePolicy)
	 */
	public void archiveOldProperties(ArchivePolicy selectionPolicy)
			throws PropertiesManagerException {
		// Starts at MAX_ROWS_DELETE so the while loop runs at least once.
		int rows = MAX_ROWS_DELETE;
		IPropertiesDAO propertiesDao = null;
		List idColl = null;
		ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();
		try {
			txManager.begin();
			propertiesDao = PropertiesDAOFactory.getPropertiesDAO();

			// Keeps fetching while a full page comes back; a shorter page is the last. For 250000
			// matching ids the rounds fetch 100000, 100000 and 50000, and an exact multiple costs
			// one extra query that returns 0. This relies on deleted ids no longer matching the
			// policy, or the same page would be fetched again.
			while (rows == MAX_ROWS_DELETE) {
				idColl = (List) propertiesDao.findPropertiesIds(selectionPolicy,
						MAX_ROWS_DELETE);
				rows = idColl.size();
				tracer.debug("archiveOldProperties", "Retrieve : " + rows //$NON-NLS-1$//$NON-NLS-2$
						+ " ids to delete"); //$NON-NLS-1$
				int last = 0;
				// Walks the page in BATCH_SIZE slices: for 2500 ids, [0,1000), [1000,2000) and
				// [2000,2500).
				for (int i = 0; i < rows; i = i + BATCH_SIZE) {
					// Set last element of current slice
					last = i + BATCH_SIZE > rows ? rows : i + BATCH_SIZE;
					// Set next subset to remove
					List tmp = idColl.subList(i, last);
					// Remove elements
					propertiesDao.delete(tmp);
					// Each slice is committed on its own, so a later failure rolls back only the
					// slice not yet committed; slices already deleted stay deleted.
					txManager.commit();
					tracer.debug("archiveOldProperties", "Deletet from: " //$NON-NLS-1$ //$NON-NLS-2$
							+ i + " to: " + (last - 1)); //$NON-NLS-1$
				}
				idColl.clear();
			}
			// Also commits when the first query found no ids and nothing was deleted.
			txManager.commit();
		} catch (TransactionException exc1) {
			txManager.rollback();
			throw new PropertiesManagerException(exc1);
		} catch (DAOException exc2) {
			txManager.rollback();
			throw new PropertiesManagerException(exc2);
		} catch (RuntimeException exc3) {
			txManager.rollback();
			throw exc3;
		} finally {
			// Runs after the commit or rollback on every path, including rethrown unchecked
			// exceptions.
			txManager.end();
		}

	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.properties.business.IPropertiesManager#loadProperties(short, long, com.ibm.license.mgmt.util.dto.SelectionPolicy)
	 */
	public Collection loadProperties(short entityType, long entityId,
			SelectionPolicy policy) throws PropertiesManagerException {
		IPropertiesDAO propertiesDAO;
		Collection result = null;
		try {
			propertiesDAO = PropertiesDAOFactory.getPropertiesDAO();
			result = propertiesDAO.findProperties(entityType, entityId, policy);
			return result;
		} catch (ITAMException exc) {
			throw new PropertiesManagerException(exc);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.properties.business.IPropertiesManager#persistProperties(java.util.Collection)
	 */
	public void persistProperties(Collection properties)
			throws PropertiesManagerException {
		ITransactionManager tm = TransactionManagerFactory
				.getTransactionManager();
		try {
			// Everything, including each child tree, is stored in one transaction. Any failure
			// rolls back every property, including a ClassCastException for an element that is not
			// a DataPropertyParameters.
			tm.begin();
			IPropertiesDAO dao = PropertiesDAOFactory
					.getPropertiesDAO();

			for (Iterator itr = properties.iterator(); itr.hasNext();) {
				DataPropertyParameters rpp = (DataPropertyParameters) itr.next();
				storeRPP(rpp, dao);
			}
			tm.commit();
		} catch (ITAMException exception) {
			tm.rollback();
			throw new PropertiesManagerException(exception);
		} catch (RuntimeException exception) {
			tm.rollback();
			throw exception;
		} finally {
			tm.end();
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.properties.business.IPropertiesManager#persistPropertyParameters(java.util.Collection)
	 */
	public void persistPropertyParameters(Collection propertyParameters)
			throws PropertiesManagerException {
		// Opens no transaction of its own, unlike persistProperties. A failure stops the loop with
		// the earlier elements already passed to create.
		try {
			IPropertiesDAO dao = PropertiesDAOFactory
					.getPropertiesDAO();

			for (Iterator itr = propertyParameters.iterator(); itr.hasNext();) {
				PropertyParameters pp = (PropertyParameters) itr.next();
				dao.create(pp);
			}
		} catch (ITAMException exception) {
			throw new PropertiesManagerException(exception);
		}
	}
	
	/**
	 * Stores resource property parameters in the database.
	 * If a resource property already exists in the database then it is updated.
	 * @param dpp - resource property to store in the database.
	 * @throws DAOException - unable to store resource property parameters into database
	 * @throws OidManagerException -- unable o get step to generate OID
	 */
	private void storeRPP (DataPropertyParameters dpp, IPropertiesDAO dao) throws DAOException, OidManagerException  {

		// check if this property/characteristic already exists
		PropertyParameters r = dao.findPropertiesBySecondaryKey(dpp.getName(),
				dpp.getEntityType(), dpp.getEntityId(), dpp.getStartTime());
		// ask for all properties parameter's childs
		List childs = dpp.getChilds();
		// if not then create it
		if (r == null) {
			// generate OID for record
			long id = OidManager.getInstance().getNextOid(
					PropertyParameters.OID_NAME);
			// and set it for current properties parameters
			dpp.setId(id);
			// and set its id as parentId for all found childs
			for (int i = 0; i < childs.size(); i++) {
				((DataPropertyParameters) childs.get(i)).setParentId(new Long(
						id));
			}
			// The id and every child's parentId are set before this write, so the row is created
			// with its OID and the children stored below carry this id.
			dao.create(dpp.getAsProperyParameters());
		} else {
			// An existing row keeps its stored id, so the update targets that row and the children
			// link to it.
			dpp.setId(r.getId());
			// and set its id as parentId for all found childs
			for (int i = 0; i < childs.size(); i++) {
				((DataPropertyParameters) childs.get(i)).setParentId(new Long(r
						.getId()));
			}
			dao.updateProperties(dpp.getAsProperyParameters());
		}
		// persist also all properties parameter's childs
		for (int i = 0; i < childs.size(); i++) {
			// Children are stored only after their parent has been created or updated; recursion
			// depth equals the depth of the tree.
			storeRPP((DataPropertyParameters) childs.get(i), dao);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.properties.business.IPropertiesManager#updatetPropertyParametersIntValue(com.ibm.license.mgmt.util.properties.dto.PropertyParameters)
	 */
	public void updatetPropertyParametersIntValue(
			PropertyParameters propertyParameters)
			throws PropertiesManagerException {
		try {
			IPropertiesDAO dao = PropertiesDAOFactory
					.getPropertiesDAO();
			
			// Starts no transaction here; the update runs in whatever transaction the caller
			// holds.
			dao.updatePropertiesIntValue(propertyParameters);
		
		} catch (ITAMException exception) {
			throw new PropertiesManagerException(exception);
		}

	}
	
}
