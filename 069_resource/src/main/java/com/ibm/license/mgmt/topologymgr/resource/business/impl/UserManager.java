package com.ibm.license.mgmt.topologymgr.resource.business.impl;

import com.ibm.license.mgmt.topologymgr.resource.business.IUserManager;
import com.ibm.license.mgmt.topologymgr.resource.dto.ExtendedUserProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.UserProperties;
import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.IUserDAO;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.UserDAOFactory;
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

public class UserManager implements IUserManager {

    /**
     * CLASS DESCRIPTION
     * 
     * This class is responsible for holding the business logic for the ITAM user entity.
     * The UserManager is an implementation of the IUserManager interface which defines
     * all the functionality that can be performed on a UserProperties
     */

    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. " + "All rights reserved.";
    private static final ITracer tracer = LoggingHandler.getInstance().getTracer(UserManager.class);

    /**
     * Constructor used to initialize an instance of this class.
     */
    public UserManager() {
    }

    /**
     * Returns an HashMap containing as key the user id and as value an
     * ExtendedUserProperties object. These objects are used to extend the
     * users in order to attach them the property tree.
     * The selection policy object specified by the first argument of this
     * method is used to retrieve the user objects.
     */
    public HashMap getExtendedUsers(SelectionPolicy policy)
            throws TopologyManagerException {

        // Stays null only if an exception escapes before assignment; on success an empty map is
        // returned when no user matches.
        HashMap extendedUsers = null;
        IResultIterator userIterator = null;

        try {
            // First phase: Extracting the user objects from the database
            extendedUsers = new HashMap();
            IUserDAO userDao = UserDAOFactory.getUserDAO();
            userIterator = userDao.findUsers(policy);
            UserProperties temp;

            while (userIterator.hasNext()) {
                temp = (UserProperties) userIterator.next();
                // Keys are boxed Long ids so that the lookup by property-tree key below matches.
                // If the iterator yields the same id twice, the later user replaces the earlier
                // one.
                extendedUsers.put(new Long(temp.getId()),
                        new ExtendedUserProperties(temp));
            }

            userIterator.close();
            // Nulling the reference after the explicit close keeps the finally block from closing
            // the same iterator a second time; any error before this point leaves it non-null so
            // finally still releases it.
            userIterator = null;

            // Second phase: Extracting the extended properties and inserting
            // them into the associated user.
            PropertiesManagerDelegate manager = new PropertiesManagerDelegate();
            HashMap properties = manager.getPropertiesTrees(
                    IPropertiesManager.ENTITY_TYPE_ENDUSER, policy);
            Iterator iterator = properties.entrySet().iterator();
            Map.Entry tmpEntry;
            ExtendedUserProperties extendedUser;
            ArrayList list;
            Iterator elements;

            while (iterator.hasNext()) {
                tmpEntry = (Map.Entry) iterator.next();
                extendedUser = (ExtendedUserProperties) extendedUsers.get(tmpEntry
                        .getKey());
                // Property trees whose key has no user from the first phase are traced and skipped
                // rather than failing the whole call.
                if (extendedUser == null) {
                    // This should never happen
                    tracer.trace("getExtendedUsers",
                            "Inconsistency into the database");
                    continue;
                }

                list = (ArrayList) tmpEntry.getValue();
                // Each value is taken to be an ArrayList of ExtendedPropertyParameters attached in
                // list order.
                elements = list.iterator();

                while (elements.hasNext()) {
                    extendedUser.addProperty((ExtendedPropertyParameters) elements.next());
                }
            }
        } catch (PropertiesManagerException e) {
            throw new TopologyManagerException(e);
        } catch (ResultIteratorException e) {
            throw new TopologyManagerException(e);
        } catch (DAOException e) {
            throw new TopologyManagerException(e);
        } finally {
            // Freeing resources if required
            if (userIterator != null) {
                userIterator.close();
            }
        }
        return extendedUsers;
    }

    /**
     * Removes users selected by the archive policy through the DAO; DAO failures surface as
     * TopologyManagerException.
     */
    void archiveOldUsers(ArchivePolicy policy) throws TopologyManagerException {
        try {
            IUserDAO userDao = UserDAOFactory.getUserDAO();
            userDao.delete(policy);
        } catch (DAOException exc2) {
            throw new TopologyManagerException(exc2);
        } catch (RuntimeException exc3) {
            // Unchecked exceptions pass through unchanged; only DAO failures are wrapped.
            throw exc3;
        }
    }

    public void persistUsers(Collection userProperties)
            throws TopologyManagerException {
        // Delegates with an empty uuid collection, so only the user records are written.
        persistUsers(new ArrayList(), userProperties);
    }

    /**
     * As the interface declares this method persists the user according to what
     * specified into the Collection. In particular this method first extracts
     * the ids of all the saved users and then it proceeds to create new records (if
     * required) or to update existing ones. In this process we use two
     * Collections objects in order to batch the creation and update operations.
     */
    public void persistUsers(Collection uuids, Collection userProperties)
            throws TopologyManagerException {
        // Each call reads every stored user id up front to split the input into records to create
        // and records to update.
        HashSet idCache = getUsersIds();

        ArrayList createList = new ArrayList();
        ArrayList updateList = new ArrayList();
        Iterator itr = userProperties.iterator();
        UserProperties p;

        while (itr.hasNext()) {
            p = (UserProperties) itr.next();

            // The id set is read once before the loop, so two incoming users with the same unknown
            // id both land in createList.
            if (idCache.contains(new Long(p.getId()))) {
                updateList.add(p);
            } else {
                createList.add(p);
            }
        }

        try {
            IUserDAO dao = UserDAOFactory.getUserDAO();

            // Creation runs before update, and the uuids are persisted only after both succeed.
            // Empty lists are still passed through to the DAO.
            dao.create(createList);
            dao.update(updateList);
            UuidManager.getInstance().persistUuids(uuids);
        } catch (ITAMException exc1) {
            throw new TopologyManagerException(exc1);
        } catch (RuntimeException exc3) {
            throw exc3;
        }
    }

    /**
     * This method returns the Set of ids that identify all the user objects saved
     * into the database. This method is used by persistUsers() in order to
     * retrieve all the users identifications which are compared to the given
     * Collection.
     */
    private HashSet getUsersIds() throws TopologyManagerException {
        try {
            IUserDAO dao = UserDAOFactory.getUserDAO();
            return dao.findUserIds();
        } catch (DAOException exception) {
            throw new TopologyManagerException(exception);
        } catch (RuntimeException exception) {
            throw exception;
        }
    }

}
