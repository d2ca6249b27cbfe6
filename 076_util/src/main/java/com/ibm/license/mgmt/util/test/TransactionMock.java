package com.ibm.license.mgmt.util.test;

import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;

import java.sql.Connection;

/**
 * Transaction stub holding a given connection; commit, rollback and release do nothing.
 */
public class TransactionMock extends DB2Transaction {

	private Connection connection = null;
	
	/**
	 * Constructor for TransactionMock.
	 */
	public TransactionMock (Connection connection) 
		throws TransactionException 
	{
		// DB2Transaction's no-argument constructor runs before this assignment. getConnection
		// reads only this field.
		this.connection = connection;
	}
	
	/**
	 * Overrides transaction connection getter method to return the current connection
	 * @see com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction#getConnection()
	 */
	public Connection getConnection() {
		// Returns exactly the connection given to the constructor, which may be null.
		// releaseConnection never closes it, so its creator stays responsible for it.
		return connection;
	}

	/**
	 * Overrides transaction connection release method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction#releaseConnection()
	 */
	public void releaseConnection () {
	}

	/**
	 * Overrides transaction connection release method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction#releaseConnection(String)
	 */
	public void releaseConnection (String poolerName) {
	}

	/**
	 * Overrides transaction commit method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction#commit()
	 */
	public void commit() throws TransactionException{
	}

	/**
	 * Overrides transaction isolation getter method to return read committed isolation level
	 * @see com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction#getIsolation()
	 */
	public int getIsolation() throws TransactionException{
		// Fixed value that setIsolation does not change.
		return Connection.TRANSACTION_READ_COMMITTED;
	}

	/**
	 * Overrides transaction rollback method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction#rollback()
	 */
	public void rollback () {
	}

	/**
	 * Overrides transaction isolation setter method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction#setIsolation(int)
	 */
	public void setIsolation(int isolationLevel) throws TransactionException{
	}
}
