package com.ibm.license.mgmt.core.runtime.data;

import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Database transaction maganement class. <br>
 * This class encapsulates a database transaction: all the database queries
 * performed inside this transaction are executed according to the transaction
 * isolation levels rules.
 */
public class Transaction {

    /**
     * Copyright.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    /**
     * reference to the database connection.
     * @see Connection
     */
    protected Connection connection = null;

    /**
     * Jtrace initialization.
     */
    private static final TraceHandler.TraceFeeder trace =
            new TraceHandler.TraceFeeder(Transaction.class);

    /**
     * Used to store the internal state of the class. When set to true, the
     * transaction is closed and so methods calls fail.
     */
    private boolean terminated;

    /**
     * connection.TRANSACTION_NONE: transactions are not supported
     * @see java.sql.Connection#TRANSACTION_NONE
     */
    public static final int NONE = java.sql.Connection.TRANSACTION_NONE;

    /**
     * connection.TRANSACTION_READ_UNCOMMITEED: "dirty reads", "nonrepeatable
     * reads" and "phantom reads" can occur
     * @see java.sql.Connection#TRANSACTION_READ_UNCOMMITTED
     */
    public static final int READ_UNCOMMITTED =
            java.sql.Connection.TRANSACTION_READ_UNCOMMITTED;

    /**
     * connection.TRANSACTION_READ_COMMITTED: "dirty reads" are prevented;
     * "nonrepeatable reads" and "phantom reads" can occur
     * @see java.sql.Connection#TRANSACTION_READ_COMMITTED
     */
    public static final int READ_COMMITTED =
            java.sql.Connection.TRANSACTION_READ_COMMITTED;

    /**
     * connection.TRANSACTION_REPEATABLE_READ: "dirty reads" and "nonrepeatable
     * reads" are prevented; "phantom reads" can occur
     * @see java.sql.Connection#TRANSACTION_REPEATABLE_READ
     */
    public static final int REPEATABLE_READ =
            java.sql.Connection.TRANSACTION_REPEATABLE_READ;

    /**
     * connection.TRANSACTION_SERIALIZABLE: "dirty reads", "nonrepeatable reads"
     * and "phantom reads" are prevented
     * @see java.sql.Connection#TRANSACTION_SERIALIZABLE
     */
    public static final int SERIALIZABLE =
            java.sql.Connection.TRANSACTION_SERIALIZABLE;

    /**
     * Constructor. This constructor will obtain a Direct connection to the
     * database using {@link
     * com.ibm.license.mgmt.core.system.SqlUtility#getDirectConnection(java.lang.String)
     * getDirectConnection(fromWho)}.
     * @exception SlmException
     *            on connection started error
     */
    public Transaction() throws SlmException {

        // Uses the class name as the caller passed to getDirectConnection.
        this(Transaction.class.getName());

    }

    /**
     * Does nothing. The parameter is there just to make the Constructor
     * distinguishable from the other one.
     * @param fake
     *            a fake parameter
     */
    protected Transaction(final boolean fake) {
    } // do nothing

    /**
     * Constructor. This constructor will obtain a Direct connection to the
     * database using {@link
     * com.ibm.license.mgmt.core.system.SqlUtility#getDirectConnection(java.lang.String)
     * getDirectConnection(fromWho)}.
     * @param caller
     *            the caller
     * @exception SlmException
     *            on connection started error
     */
    public Transaction(final String caller) throws SlmException {
        // make a direct connection
        try {
            // Each Transaction opens its own direct connection; the isolation methods below act
            // only on this connection.
            this.connection = SqlUtility.getDirectConnection(caller);
        } catch (SQLException sqle) {
            trace.error(sqle);
            trace
                    .trace("Can't start transaction: database connection not granted");
            terminated = true;
            // The SQLException is not chained; its details appear only in the trace.
            throw new SlmException("CODDB2005E");
        }

        trace.trace("Transaction started");
        // terminated is private, and this class sets it to true only when the connection could not
        // be obtained.
        terminated = false;
    }

    /**
     * Get the current Transaction Isolation Level. The returned level is relative
     * to the current connection.
     * @return the currently used Transaction Isolation Level
     * @exception SlmException
     *            on transaction closed error, or database error
     * @see java.sql.Connection#getTransactionIsolation
     */
    public int getIsolationLevel() throws SlmException {

        int result;

        // Check if transaction has been terminated
        if (terminated) {

            trace.debug("Can't get isolation level: transaction terminated");
            throw new SlmException("CODDB2005E"); // transaction closed
        }

        try {
            // Reads the level from the JDBC connection each time; nothing is cached.
            result = this.connection.getTransactionIsolation();
            trace.trace("Current isolation level is {0}", result);
        } catch (SQLException sqle) {
            SQLExceptionTracer.traceSQLException(sqle, trace);
            throw new SlmException("CODDB2005E");
        }

        return result;
    } // getIsolationLevel

    /**
     * Set a new Transaction Isolation Level to the current connection.
     * @param level
     *            the new Transaction Isolation Level
     * @exception SlmException
     *            on transaction closed error, or database error
     * @see java.sql.Connection#setTransactionIsolation
     */
    public void setIsolationLevel(final int level) throws SlmException {

        // check if transaction has been terminated
        if (terminated) {
            trace.debug("Can't set isolation level: transaction terminated");
            throw new SlmException("CODDB2005E");
        }

        // set the new transaction isolation level
        try {
            // Pass one of the constants above. A level the driver does not support surfaces as an
            // SQLException and becomes CODDB2005E.
            this.connection.setTransactionIsolation(level);
            trace.trace("Isolation level set to {0}", level);
        } catch (SQLException sqle) {
            SQLExceptionTracer.traceSQLException(sqle, trace);
            // Closed-transaction and database errors share CODDB2005E, so callers cannot tell them
            // apart.
            throw new SlmException("CODDB2005E");
        }
    }

    /**
     * Provides access to the alive connection, if exists.
     *
     * @return the alive connection if it exists.
     */
    public Connection getConnection() {
        // Returns null when terminated, so callers must check before use.
        if (terminated) {
            return null;
        } else {
            return this.connection;
        }
    } // getConnection

} // Transaction
