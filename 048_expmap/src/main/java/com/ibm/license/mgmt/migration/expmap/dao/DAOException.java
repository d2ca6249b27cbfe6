/*
 * Checked exception, carrying only a message, that the DAO classes and DAOFactory throw for
 * missing rows, SQL failures and failed DAO creation.
 */
package com.ibm.license.mgmt.migration.expmap.dao;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;

/**
 * Class for DAO exceptions.
 * 
 * 
 */
public class DAOException extends Exception {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	private static final long serialVersionUID = 8423573638867944332L;

	/**
	 * Constructor for DAOException.
	 * 
	 */
	public DAOException(String message) {
		super(message);
	}

}
