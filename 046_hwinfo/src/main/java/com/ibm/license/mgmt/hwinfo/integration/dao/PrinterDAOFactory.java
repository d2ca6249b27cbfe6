package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2InstPrinterDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2PrinterDAO;

/**
 * Gets the printer DAO.
 */
public class PrinterDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for PrinterDAOFactory.
	 */
	public PrinterDAOFactory() {
		super();
	}

	/**
	 * Returns a PrinterDAO.
	 * @return an IPrinterDAO.
	 */
	public static IPrinterDAO getPrinterDAO() {
		// Each call builds a new DB2 object; nothing is cached, so instances are never shared
		// between calls.
		return new DB2PrinterDAO();
	}

	/**
	 * Returns a InstPrinterDAO.
	 * @return an IInstPrinterDAO.
	 */
	public static IInstPrinterDAO getInstPrinterDAO() {
		// The inventory variant behaves the same way and returns a fresh DB2 object each call.
		return new DB2InstPrinterDAO();
	}

}
