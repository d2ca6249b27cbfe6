/*
 * Holds one pooled connection for the life of a transaction: the constructor borrows it from the
 * singleton resource manager, from either the default pooler or a named one, and the release
 * methods hand it back. Commit, rollback and isolation calls go straight to that connection, and
 * SQL failures on commit and on isolation reads and changes become DB2TransactionException. The
 * first isolation change records the connection's earlier level so that release can restore it
 * before the connection goes back to the pool.
 */
package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.Connection;
import java.sql.SQLException;

public class DB2Transaction implements ITransaction {

	///CLOVER:OFF
    /** Copyright. */
    public static final String COPYRIGHT = 
        "(C) Copyright Sample Works 2001, 2011. All rights reserved.";
	///CLOVER:ON

	private DB2ResourceManager resourceManager = null;

	private Connection connection = null;

    /**
     * Marks that setIsolation has not yet run; Integer.MIN_VALUE is not one of the JDBC isolation
     * constants, so it cannot be mistaken for a saved level.
     */
    private final int TRANSACTION_LEVEL_NOT_CHANGED = Integer.MIN_VALUE;

	private int originalIsolationLevel = TRANSACTION_LEVEL_NOT_CHANGED;

	/**
	 * Logging and Tracing features
	 */
	private static ITracer tracer =
		LoggingHandler.getInstance().getTracer(DB2Transaction.class);

	public DB2Transaction() throws TransactionException {
		// get reference to resource manager
		resourceManager = DB2ResourceManager.getInstance();

		// get the connection
		connection = resourceManager.getConnection();
	}

	/**
	 * Throws TransactionException when no pooler is registered under poolerName, so no instance is
	 * ever built without a connection.
	 */
	public DB2Transaction(String poolerName) throws TransactionException {
		// get reference to resource manager
		resourceManager = DB2ResourceManager.getInstance();

		// get the connection
		connection = resourceManager.getConnection(poolerName);
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransaction#getConnection()
	 */
	public Connection getConnection() {
		return connection;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransaction#releaseConnection()
	 */
	public void releaseConnection() {
		// A failed restore is only logged, so the connection is still handed back to the default
		// pooler.
		try {
			// restore the original isolation level
			if (originalIsolationLevel != TRANSACTION_LEVEL_NOT_CHANGED) {
				connection.setTransactionIsolation(originalIsolationLevel);
			}
		} catch (SQLException e) {
			tracer.error("releaseConnection", e);
		}
		resourceManager.releaseConnection(connection);
	}

	/**
	 * Release the connection back to the named pooler
	 * @param poolerName The pooler name
	 */
	public void releaseConnection(String poolerName) {
		try {
			// restore the original isolation level
			if (originalIsolationLevel != TRANSACTION_LEVEL_NOT_CHANGED) {
				connection.setTransactionIsolation(originalIsolationLevel);
			}
		} catch (SQLException e) {
			tracer.error("releaseConnection", e);
		}
		// Pass the pooler name used to open the transaction; with an unknown name the manager only
		// logs and the connection is not released to any pool.
		resourceManager.releaseConnection(connection, poolerName);
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransaction#commit()
	 */
	public void commit() throws TransactionException {
		try {
			connection.commit();
		} catch (SQLException sqle) {
			throw new DB2TransactionException(sqle);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransaction#rollback()
	 */
	public void rollback() {
		try {
			connection.rollback();
		} catch (SQLException e) {
			// rollback failures are ignored
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransaction#getIsolation()
	 */
	public int getIsolation() throws TransactionException {
		int isolation = Connection.TRANSACTION_NONE;

		try {
			isolation = connection.getTransactionIsolation();			
		} catch (SQLException sqle) {
			throw new DB2TransactionException(sqle);
		}

		return isolation;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.util.integration.dao.ITransaction#setIsolation(int)
	 */
	public void setIsolation(int isolationLevel) throws TransactionException {
		try {
			// Only the first call saves the level: after setIsolation(TRANSACTION_READ_COMMITTED)
			// and then setIsolation(TRANSACTION_SERIALIZABLE), release restores the level held
			// before the first call.
			if (originalIsolationLevel == TRANSACTION_LEVEL_NOT_CHANGED) {
				originalIsolationLevel = connection.getTransactionIsolation();
			}

			connection.setTransactionIsolation(isolationLevel);			
		} catch (SQLException sqle) {
			throw new DB2TransactionException(sqle);
		}
	}
}
