package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2UnixSysParamsDAO;

/**
 * Gets the Unix system configuration DAO.
 */
public class UnixSysParamsDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for UnixSysParamsDAOFactory.
	 */
	public UnixSysParamsDAOFactory() {
		super();
	}

	/**
	 * Returns a IUnixSysParamsDAO.
	 * @return an IUnixSysParamsDAO.
	 */
	public static IUnixSysParamsDAO getUnixSysParamsDAO() {
		// Each call builds a new DB2 object; nothing is cached, so repeated calls never return the
		// same instance.
		return new DB2UnixSysParamsDAO();
	}

}
