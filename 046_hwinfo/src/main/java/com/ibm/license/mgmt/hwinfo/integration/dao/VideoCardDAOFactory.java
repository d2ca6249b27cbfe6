package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2InstVideoCardDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2VideoCardDAO;

/**
 * Gets the video card DAO.
 */
public class VideoCardDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for VideoCardDAOFactory.
	 */
	public VideoCardDAOFactory() {
		super();
	}

	/**
	 * Returns a VideoCardDAO.
	 * @return an IVideoCardDAO.
	 */
	public static IVideoCardDAO getVideoCardDAO() {
		// Each call builds a new DB2 object; nothing is cached, so instances are never shared
		// between calls.
		return new DB2VideoCardDAO();
	}

	/**
	 * Returns a InstVideoCardDAO.
	 * @return an IInstVideoCardDAO.
	 */
	public static IInstVideoCardDAO getInstVideoCardDAO() {
		// The inventory variant behaves the same way and returns a fresh DB2 object on every call.
		return new DB2InstVideoCardDAO();
	}

}
