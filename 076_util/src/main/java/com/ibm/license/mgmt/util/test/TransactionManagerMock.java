package com.ibm.license.mgmt.util.test;

import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;

import java.sql.Connection;

/**
 * Transaction manager stub that wraps the connection of an existing transaction
 * and turns all transaction control operations into no-ops.
 */
public class TransactionManagerMock implements ITransactionManager {
	
	/**
	 * Replaced by setTransaction. getTransaction and suspend both hand out this same object.
	 */
	ITransaction transaction;
		
	public TransactionManagerMock(ITransaction originalTransaction)
		throws TransactionException {
		
		// Throws ClassCastException unless the original is a DB2Transaction, and
		// NullPointerException if it is null.
		Connection connection = ((DB2Transaction) originalTransaction).getConnection();
		
		// The mock shares the original connection, so work done through it lands in the original
		// transaction, and since every control method here is a no-op, only that transaction's
		// owner commits or rolls back.
		transaction = new TransactionMock(connection);
	}
	
	/**
	 * Overrides transaction begin method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#begin()
	 */
	public void begin() throws TransactionException {
	}

	/**
	 * Overrides transaction commit method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#commit()
	 */
	public void commit() throws TransactionException {
	}

	/**
	 * Overrides transaction end method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#end()
	 */
	public void end() {
	}

	/**
	 * Overrides transaction isolation getter method to return read committed isolation level
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#getIsolation()
	 */
	public int getIsolation() throws TransactionException {
		// Fixed value that setIsolation does not change.
		return Connection.TRANSACTION_READ_COMMITTED;
	}
	
	/**
	 * Overrides transaction getter method to return the current transaction
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#getTransaction()
	 */
	public ITransaction getTransaction() {
		return transaction;
	}

	/**
	 * Overrides transaction resume method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#resume(com.ibm.license.mgmt.util.integration.dao.ITransaction)
	 */
	public void resume(ITransaction transaction) {
	}

	/**
	 * Overrides transaction rollback method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#rollback()
	 */
	public void rollback() {
	}

	/**
	 * Overrides transaction isolation setter method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#setIsolation(int)
	 */
	public void setIsolation(int isolationLevel) throws TransactionException {
	}

	/**
	 * Overrides transaction setter method to replace the current transaction
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#setTransaction(com.ibm.license.mgmt.util.integration.dao.ITransaction)
	 */
	public void setTransaction(ITransaction transaction) {
		this.transaction = transaction;
	}

	/**
	  * Overrides transaction suspend method to return the current transaction
	  * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#suspend()
	  */
	public ITransaction suspend() {
		// The transaction is not detached, so it stays current after suspend, and resume ignores
		// its argument.
		return transaction;
	}


	/**
	 * Overrides transaction begin method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#begin(String)
	 */
	public void begin(String poolerName) throws TransactionException {
	}

	/**
	 * Overrides transaction end method to do nothing
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#end(String)
	 */
	public void end(String poolerName) {
	}
}
