package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2UserAccountInfoDAO;

/**
 * Gets the user account info DAO.
 */
public class UserAccountInfoDAOFactory {

	/* This field stores the copyright information.
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for UserAccountInfoDAOFactory.
	 */
	public UserAccountInfoDAOFactory() {
		super();
	}

	/**
	 * Returns a UserAccountInfoDAO.
	 * @return an IUserAccountInfoDAO.
	 */
	public static IUserAccountInfoDAO getUserAccountInfoDAO() {
		// Each call builds a new DB2 object; nothing is cached, so repeated calls never return the
		// same instance.
		return new DB2UserAccountInfoDAO();
	}

}
