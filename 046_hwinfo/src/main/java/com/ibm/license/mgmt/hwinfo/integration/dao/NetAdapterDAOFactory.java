package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2NetAdapterDAO;

/**
 * Gets the net adapter DAO.
 */
public class NetAdapterDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for NetAdapterDAOFactory.
	 */
	public NetAdapterDAOFactory() {
		super();
	}

	/**
	 * Returns a NetAdapterDAO.
	 * @return an INetAdapterDAO.
	 */
	public static INetAdapterDAO getNetAdapterDAO() {
		// Each call builds a new DB2 object; nothing is cached, so two calls never return the same
		// instance.
		return new DB2NetAdapterDAO();
	}

}
