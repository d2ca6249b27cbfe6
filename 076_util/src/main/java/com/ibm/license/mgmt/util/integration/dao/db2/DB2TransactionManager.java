package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;

/**
 * @asDoNotTrace
 */
public class DB2TransactionManager implements ITransactionManager {

	///CLOVER:OFF
    /** Copyright. */
    public static final String COPYRIGHT =
        "(C) Copyright Sample Works 2001, 2011. All rights reserved.";
	///CLOVER:ON

	/**
	 * Thread local variable that contains the transaction associated with the
	 * current thread
	 */
	private static ThreadLocal local = new ThreadLocal();

	/**
	 * Begin transaction
	 * @throws TransactionException
	 */
	public void begin() throws TransactionException {
		// Each thread holds at most one transaction. A second begin throws instead of replacing
		// the first, which would lose its connection.
		DB2Transaction transaction = (DB2Transaction) local.get();
		
		if (transaction == null) {
			// no transaction in progress, associate the current
			// thread with a new transaction
			transaction = new DB2Transaction();
			// The transaction is stored only once its constructor has obtained a connection. If
			// that fails, the exception propagates and the thread stays without a transaction.
			local.set(transaction);
		} else {
			throw new TransactionException("CODDB3013E");
		}
	}

	/**
	 * Begin transaction
	 * @throws TransactionException
	 */
	public void begin(String poolerName) throws TransactionException {
		DB2Transaction transaction = (DB2Transaction) local.get();
		
		if (transaction == null) {
			// no transaction in progress, associate the current
			// thread with a new transaction based on the pooler
			// specified
			transaction = new DB2Transaction(poolerName);
			// The same name must later be passed to end(String) so the connection returns to this
			// pooler.
			local.set(transaction);
		} else {
			throw new TransactionException("CODDB3013E");
		}
	}

	/**
	 * Commit transaction
	 * @throws TransactionException
	 */
	public void commit() throws TransactionException {
		// Committing does not end the transaction; end() is still needed to release the connection
		// and free the thread for a new begin.
		DB2Transaction transaction = (DB2Transaction) local.get();
		
		if (transaction == null) {
			// illegal state exception
			throw new IllegalStateException("Try to commit a not existing transaction");
		} else {
			// commit the transaction
			transaction.commit();
		}		
	}

	/**
	 * End current transaction
	 */
	public void end() {
		// This is the only place the connection is released. A thread that skips end() keeps its
		// connection, and every later begin on it throws.
		DB2Transaction transaction = (DB2Transaction) local.get();
		
		if (transaction != null) {
			// release the connection associated with the current transaction
			transaction.releaseConnection();

			// cancel the association of the current thread with a transaction
			local.set(null);
		}
		// do nothing if there is no transaction in progress
	}

	/**
	 * End current transaction
	 */
	public void end(String poolerName) {
		// The name must match the one given to begin(String); otherwise the connection goes to a
		// different pooler.
		DB2Transaction transaction = (DB2Transaction) local.get();
		
		if (transaction != null) {
			// release the connection associated with the current transaction
			transaction.releaseConnection(poolerName);

			// cancel the association of the current thread with a transaction
			local.set(null);
		}
		// do nothing if there is no transaction in progress
	}

	/**
	 * Rollback current transaction
	 */
	public void rollback() {
		// Rollback keeps the thread association, so end() is still required.
		DB2Transaction transaction = (DB2Transaction) local.get();
		
		if (transaction != null) {
			// rollback the transaction
			transaction.rollback();
		}
		// do nothing if there is no transaction in progress
	}

	/**
	 * Suspend transaction associated with the current thread temporarily
	 * @return The suspended transaction, or null if there was none
	 */
	public ITransaction suspend() {
		// The connection stays open. The caller owns the returned transaction and must resume it
		// or release it, and meanwhile this thread may begin a new one.
		DB2Transaction transaction = (DB2Transaction) local.get();
		
		// no need to test transaction == null, the association is
		// cleared in any case
		local.set(null);

		return transaction;
	}

	/**
	 * Resume transaction associated with the current thread
	 * @param transaction The transaction to resume
	 */
	public void resume(ITransaction transaction) {
		DB2Transaction tx = (DB2Transaction) local.get();
		
		// Resume is refused while another transaction is active, so it cannot overwrite one.
		if (tx == null) {
			// Resuming null leaves the thread without a transaction. Any other ITransaction type
			// fails with ClassCastException on the next call that casts to DB2Transaction.
			local.set(transaction);
		} else {
			// if the current thread already has a transaction associated
			// the resume is not allowed and the method throws a illegal
			// state exception
			throw new IllegalStateException("Cannot resume the transaction");
		}
	}

	/**
	 * Returns the transaction associated with the current thread
	 * @return The current transaction
	 */
	public ITransaction getTransaction() {
		return (ITransaction) local.get();
	}

	/**
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#getIsolation()
	 */
	public int getIsolation() throws TransactionException {
		DB2Transaction transaction = (DB2Transaction) local.get();

		// A transaction must be begun first; this never opens one.
		if (transaction == null) {
			// illegal state exception
			throw new IllegalStateException("Try to commit a not existing transaction");
		} else {
			// get the isolation level of the transaction
			return transaction.getIsolation();
		}
	}

	/**
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransactionManager#setIsolation(int)
	 */
	public void setIsolation(int isolationLevel) throws TransactionException {
		// The first change made through the transaction records the level that release will
		// restore.
		DB2Transaction transaction = (DB2Transaction) local.get();
		
		if (transaction == null) {
			// illegal state exception
			throw new IllegalStateException("Try to commit a not existing transaction");
		} else {
			// set the isolation level of the transaction
			transaction.setIsolation(isolationLevel);
		}		
	}
}
