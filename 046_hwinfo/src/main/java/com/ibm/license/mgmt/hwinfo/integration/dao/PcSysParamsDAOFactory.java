package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2PcSysParamsDAO;

/**
 * Gets the pc system configuration DAO.
 */
public class PcSysParamsDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for PcSysParamsDAOFactory.
	 */
	public PcSysParamsDAOFactory() {
		super();
	}

	/**
	 * Returns an IPcSysParamsDAO.
	 * @return an IPcSysParamsDAO.
	 */
	public static IPcSysParamsDAO getPcSysParamsDAO() {
		// Every call returns a new DB2 object; nothing is cached, so callers cannot rely on
		// getting the same instance.
		return new DB2PcSysParamsDAO();
	}

}
