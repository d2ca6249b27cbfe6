package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2InstProcessorDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2ProcessorDAO;

/**
 * Gets the processor DAO.
 */
public class ProcessorDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for ProcessorDAOFactory.
	 */
	public ProcessorDAOFactory() {
		super();
	}

	/**
	 * Returns a ProcessorDAO.
	 * @return an IProcessorDAO.
	 */
	public static IProcessorDAO getProcessorDAO() {
		// Each call builds a new DB2 object; nothing is cached, so instances are never shared
		// between calls.
		return new DB2ProcessorDAO();
	}

	/**
	 * Returns a InstProcessorDAO.
	 * @return an IInstProcessorDAO.
	 */
	public static IInstProcessorDAO getInstProcessorDAO() {
		// The inventory variant behaves the same way and returns a fresh DB2 object on every call.
		return new DB2InstProcessorDAO();
	}
}
