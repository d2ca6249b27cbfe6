package com.ibm.license.mgmt.core.system.transaction;

import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * General class to represent a transaction with the persistency layer.
 */

public class Transaction extends com.ibm.license.mgmt.core.runtime.data.Transaction {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(Transaction.class);

	/**
	 * Connection object that this transaction is performed on.
	 */
	private Connection connection = null;

	/**
	 * Constructor with a string that represents the caller.
	 * 
	 * @param caller
	 *            String representing the caller.
	 */
	public Transaction(String caller) throws TransactionException {
		super(false);
		try {
			// On SQLException no Transaction is built, so callers have nothing to roll back or
			// end; the failure surfaces as CODDB2005E.
			connection = SqlUtility.getDirectConnection(caller);
		} catch (SQLException sqle) {
			trace.error(sqle);
			trace.trace("Can't start transaction: database connection not granted");
			throw new TransactionException("CODDB2005E");
		}
		trace.trace("Transaction started");
	}

	/**
	 * Default constructor.
	 */
	public Transaction() throws TransactionException {
		this("Transaction");
	}

	/**
	 * Sets the isolation level for this transaction.
	 * 
	 * @param level
	 *            Level of isolation.
	 */
	@Override
	public void setIsolationLevel(int level) {
		SqlUtility.setTransactionIsolation(connection, level);
	}

	/**
	 * Commit the current transaction.
	 * 
	 * @exception TransactionException
	 */
	public void commit() throws TransactionException {
		try {
			// A failed commit is reported with the same code as a failed connection; the
			// connection is neither rolled back nor released here, so callers still need rollback
			// and end.
			connection.commit();
		} catch (SQLException sqle) {
			SqlUtilityForExceptions.traceSQLException(sqle, "commit");
			throw new TransactionException("CODDB2005E");
		}
	}

	/**
	 * Rollback the current transaction.
	 */
	public void rollback() {
		SqlUtility.rollback(connection);
	}

	/**
	 * Rollback the specified transaction.
	 * 
	 * @param t
	 *            Transaction to be rolled back.
	 */
	public static void rollbackTransaction(Transaction t) {
		// Accepts null so it can run in a finally block after the constructor threw.
		if (t != null) {
			t.rollback();
		}
	}

	/**
	 * End the transaction.
	 */
	public void end() {
		// Releases the connection through SqlUtility; the field still refers to it afterwards.
		SqlUtility.releaseConnection(connection);
	}

	/**
	 * End the specified transaction.
	 * 
	 * @param t
	 *            Transaction to be ended.
	 */
	public static void endTransaction(Transaction t) {
		if (t != null) {
			t.end();
		}
	}

	@Override
	public Connection getConnection() {
		return connection;
	}

}
