/*
 * Hands out one instance per DAO class. Each getter passes its class name to getOrCreate, which
 * returns the cached object from daoSingletons, or else loads the class by name, instantiates it
 * reflectively and caches it. Creation failures are logged and turned into DAOException.
 */
package com.ibm.license.mgmt.migration.expmap.dao;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.utility.Utility;

import java.util.HashMap;

/**
 * Class that creates DAO's. DAO's are singletons.
 * 
 * 
 */
public class DAOFactory {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	/**
	 * Keyed by fully qualified class name. Entries are never removed, so each DAO lives for the
	 * rest of the JVM.
	 */
	private static HashMap daoSingletons = new HashMap();

	// ------------------------------------------------------------------------

	private static DAO getOrCreate(String daoName) throws DAOException {
		DAO dao = (DAO) daoSingletons.get(daoName);
		if (dao == null) {
			try {
				Class clazz = Class.forName(daoName);
				// newInstance needs an accessible no-argument constructor; the DAO subclasses here
				// declare none, so the default public one is used.
				dao = (DAO) clazz.newInstance();
				// Stored only after creation succeeds, so a name that failed is tried again on the
				// next call.
				daoSingletons.put(daoName, dao);
			} catch (ClassNotFoundException e) {
				Utility
						.error(DAOFactory.class, "getOrCreate",
								"Class not found: className=" + daoName);
				throw new DAOException("Class not found: className=" + daoName);
			} catch (IllegalAccessException e) {
				Utility
						.error(DAOFactory.class, "getOrCreate",
								"Illegal access exception: className=" + daoName);
				throw new DAOException("Illegal access exception: className="
						+ daoName);
			} catch (InstantiationException e) {
				Utility
						.error(DAOFactory.class, "getOrCreate",
								"Instantiation exception: className=" + daoName);
				throw new DAOException("Instantiation exception: className="
						+ daoName);
			}
		}
		return dao;
	}

	public static BranchDAO getBranchDAO() throws DAOException {
		// Repeated calls return the same BranchDAO object.
		return (BranchDAO) getOrCreate(BranchDAO.class.getName());
	}

	public static ComponentDAO getComponentDAO() throws DAOException {
		return (ComponentDAO) getOrCreate(ComponentDAO.class.getName());
	}

	public static LinkDAO getLinkDAO() throws DAOException {
		return (LinkDAO) getOrCreate(LinkDAO.class.getName());
	}

	public static ProductDAO getProductDAO() throws DAOException {
		return (ProductDAO) getOrCreate(ProductDAO.class.getName());
	}

	// ------------------------------------------------------------------------

}
