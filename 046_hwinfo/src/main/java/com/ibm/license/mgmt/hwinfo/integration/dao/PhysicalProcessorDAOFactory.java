package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2PhysicalProcessorDAO;

/**
 * Gets the physical processor DAO.
 */
public class PhysicalProcessorDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for PhysicalProcessorDAOFactory.
	 */
	public PhysicalProcessorDAOFactory() {
		super();
	}

	/**
	 * Returns a PhysicalProcessorDAO.
	 * @return an IPhysicalProcessorDAO.
	 */
	public static IPhysicalProcessorDAO getPhysicalProcessorDAO() {
		// Each call builds a new DB2 object; no instance is kept here, so repeated calls never
		// return the same one.
		return new DB2PhysicalProcessorDAO();
	}

}
