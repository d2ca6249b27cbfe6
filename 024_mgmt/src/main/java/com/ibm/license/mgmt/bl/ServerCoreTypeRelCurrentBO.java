/*
 * Delegates the refresh of each server's current processor record after a PVU table import to the
 * DAO obtained from DAOFactory; the class holds no state.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ServerCoreTypeRelCurrentDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Business logic on the current processor (core type) of each server, as the processors panel
 * shows it.
 */
public class ServerCoreTypeRelCurrentBO extends BO {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";

	/**
	 * After a PVU table import, gives the servers whose processor type changed the processor name
	 * and PVU of the new table.
	 */
	public static void updateServerCoreTypeRelCurrentAfterPVUTableImport() throws SlmException {
		// The factory is keyed by the DAO class name; the update work itself happens inside the
		// DAO.
		ServerCoreTypeRelCurrentDAO dao = DAOFactory.getOrCreate(ServerCoreTypeRelCurrentDAO.class.getName());
		dao.updateServerCoreTypeRelCurrentAfterPVUTableImport();
	}
}
