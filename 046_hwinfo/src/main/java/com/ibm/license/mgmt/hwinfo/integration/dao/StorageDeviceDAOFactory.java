package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2InstStorageDeviceDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2StorageDeviceDAO;

/**
 * Gets the storage device DAO.
 */
public class StorageDeviceDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for StorageDeviceDAOFactory.
	 */
	public StorageDeviceDAOFactory() {
		super();
	}

	/**
	 * Returns a StorageDeviceDAO.
	 * @return an IStorageDeviceDAO.
	 */
	public static IStorageDeviceDAO getStorageDeviceDAO() {
		// Each call builds a new DB2 object; nothing is cached, so repeated calls never return the
		// same instance.
		return new DB2StorageDeviceDAO();
	}

	/**
	 * Returns a InstStorageDeviceDAO.
	 * @return an IInstStorageDeviceDAO.
	 */
	public static IInstStorageDeviceDAO getInstStorageDeviceDAO() {
		// The inventory variant behaves the same way and returns a fresh DB2 object on every call
		// here.
		return new DB2InstStorageDeviceDAO();
	}

}
