package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.Connection;

/**
 * A source of database connections, registered by name in {@link DB2ResourceManager}.
 */
public interface IPoolerManager {

	/**
	 * @return a connection with auto-commit off
	 * @throws TransactionException when no connection can be had
	 */
	public Connection getConnection() throws TransactionException;

	/**
	 * Gives back a connection got from {@link #getConnection()}; null is accepted.
	 */
	public void releaseConnection(Connection conn);
}
