package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2PCIDeviceDAO;

/**
 * Gets the PCI device DAO.
 */
public class PCIDeviceDAOFactory {

	/* This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Constructor for PCIDeviceDAOFactory.
	 */
	public PCIDeviceDAOFactory() {
		super();
	}

	/**
	 * Returns a PCIDeviceDAO.
	 * @return an IPCIDeviceDAO.
	 */
	public static IPCIDeviceDAO getPCIDeviceDAO() {
		// Every call returns a new DB2 object; this factory keeps no instance of its own.
		return new DB2PCIDeviceDAO();
	}

}
