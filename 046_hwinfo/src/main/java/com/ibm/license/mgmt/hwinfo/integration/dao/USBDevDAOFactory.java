package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2InstUSBDevDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2USBDevDAO;

/**
 * Gets the USB device DAO.
 */
public class USBDevDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for USBDevDAOFactory.
	 */
	public USBDevDAOFactory() {
		super();
	}

	/**
	 * Returns a USBDevDAO.
	 * @return an IUSBDevDAO.
	 */
	public static IUSBDevDAO getUSBDevDAO() {
		// Each call builds a new DB2 object; nothing is cached, so instances are never shared
		// between calls.
		return new DB2USBDevDAO();
	}

	/**
	 * Returns a InstUSBDevDAO.
	 * @return an IInstUSBDevDAO.
	 */
	public static IInstUSBDevDAO getInstUSBDevDAO() {
		// The inventory variant behaves the same way and returns a fresh DB2 object each call.
		return new DB2InstUSBDevDAO();
	}

}
