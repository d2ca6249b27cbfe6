package com.ibm.license.mgmt.util.uuid;

import com.ibm.license.mgmt.util.exceptions.ITAMException;
import com.ibm.license.mgmt.util.exceptions.UuidManagerException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.IUuidDAO;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.UuidDAOFactory;

import java.util.Collection;
import java.util.HashMap;

/** * The UuidManager class deals with Uuids stored in the database 
 * and make other classes able to use Uuids easily.
 * By using this class Uuids can be:
 * - retrieved from the DB based on their type
 * - stored in the DB
 */
public class UuidManager {
	
	public final static String COPYRIGHT = "(C) Copyright Sample Software Inc. 2001,2010. All rights reserved.";
	
	private static UuidManager instance = null;
	
	/**
	 * Constructor of UuidManager
	 */  
	private UuidManager() {

	}

	/**
	 * @return an object of UuidManager - singleton
	 */
	public static UuidManager getInstance() {
		if (instance == null) {
			Class cls = UuidManager.class;

			// The second null check under the class lock stops two threads that both saw null from
			// each creating an instance.
			synchronized (cls) {
				if (instance == null)
					instance = new UuidManager();
			}
		}
		return instance;
	}

	/**
	 * this method gets a map of Uuids from the database by their type
	 * @param type - the type of Uuids to retrieve
	 * @return a map(HashMap collection) of Uuids
	 */
	public HashMap getUuidMapByType(short type) throws UuidManagerException {
		ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
		
		try {
			// begin is inside the try, so end in the finally still runs if begin fails.
			tm.begin();
			
			IUuidDAO uuidDao = UuidDAOFactory.getUuidDAO();
			HashMap uuidMap = uuidDao.findByType(type);
			
			tm.commit();
			
			return uuidMap;
		} catch (ITAMException exception) {
			// Only ITAMException triggers rollback. Other exceptions pass through with only end
			// called.
			tm.rollback();
			throw new UuidManagerException(exception);
		} finally {
			tm.end();
		}
	}
	
	/**
	 * This method insert Uuids into the database
	 * @param uuidList - set of Uuids to be inserted in the DB
	 */
	public void persistUuids(Collection uuidList) throws UuidManagerException {
		try {
			IUuidDAO uuidDao = UuidDAOFactory.getUuidDAO();
			
			// No transaction is begun or committed here, so transaction control is left to the
			// caller.
			uuidDao.create(uuidList);
		} catch (ITAMException e) {
			throw new UuidManagerException(e);
		}
	}
}
