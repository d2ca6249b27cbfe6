package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2InstSmbiosDataDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2SmbiosDataDAO;

/**
 * Gets the SMBIOS data DAO.
 */
public class SmbiosDataDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for SmbiosDataDAOFactory.
	 */
	public SmbiosDataDAOFactory() {
		super();
	}

	/**
	 * Returns a SmbiosDataDAO.
	 * @return an ISmbiosDataDAO.
	 */
	public static ISmbiosDataDAO getSmbiosDataDAO() {
		// Each call builds a new DB2 object; nothing is cached, so repeated calls never share an
		// instance.
		return new DB2SmbiosDataDAO();
	}

	/**
	 * Returns a InstSmbiosDataDAO.
	 * @return an IInstSmbiosDataDAO.
	 */
	public static IInstSmbiosDataDAO getInstSmbiosDataDAO() {
		// The inventory variant behaves the same way and returns a fresh DB2 object on every call
		// here.
		return new DB2InstSmbiosDataDAO();
	}
}
