package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2InstMouseDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2MouseDAO;

/**
 * Gets the mouse DAO.
 */
public class MouseDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for MouseDAOFactory.
	 */
	public MouseDAOFactory() {
		super();
	}

	/**
	 * Returns a MouseDAO.
	 * @return an IMouseDAO.
	 */
	public static IMouseDAO getMouseDAO() {
		// Each call builds a new DB2 object; nothing is cached, so callers never get the same
		// instance back.
		return new DB2MouseDAO();
	}

	/**
	 * Returns a InstMouseDAO.
	 * @return an IInstMouseDAO.
	 */
	public static IInstMouseDAO getInstMouseDAO() {
		// The inventory variant works the same way and returns a fresh DB2 object per call.
		return new DB2InstMouseDAO();
	}

}
