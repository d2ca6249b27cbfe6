package com.ibm.license.mgmt.admin.catalog.util.jdbc;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Manages the shared database connection, which is obtained from the
 * transaction manager and kept until the transaction is committed or rolled
 * back.
 * 
 */
public final class DatabaseManager {

    /** The static copyright statement. */
    static final String COPYRIGHT = "(C) Copyright Example Ltd 2001,2010. All rights reserved.";

    /** The trace object. */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DatabaseManager.class);

    /** To use <code>ITransactionManager</code>. */
    private static ITransactionManager txManager = TransactionManagerFactory
            .getTransactionManager();

    /** The field that keeps connection. */
    private static Connection connection = null;

    /**
     * The holdability of the connection before it was changed, restored when
     * the transaction ends.
     */
    private static int originalHoldability = -1;

    /** This is for junit test. */
    private static boolean testEnvironment = false;


    /**
     * Get a database connection.
     * 
     * @return Returns a database connection.
     * 
     * @throws SQLException
     *             The whole database error is encapsulated in this exception.
     */
    public static Connection getConnection() throws SQLException {
        // The client id is ignored by the overload, so passing null has no effect.
        return getConnection(null);
    }


    /**
     * Check the database connection.
     * 
     * @deprecated The usage of this method is obsolete.
     * 
     * @throws SQLException
     *             This exception will be thrown.
     */
    @Deprecated
    public static void checkConnection() throws SQLException {
        // Nothing to do, kept for compatibility.
    }


    /**
     * This method is for junit tests purposes only !.
     * 
     * @param testEnvironment
     *            The environment type (junit == true).
     */
    public static void setTestEnvironment(boolean testEnvironment) {
        DatabaseManager.testEnvironment = testEnvironment;
    }


    /**
     * This method is used for junit tests. Because no session is available in
     * junit environment, we must use provided connection.
     * 
     * @param conn
     *            The <code>Connection</code> to be set.
     */
    public static void setConnection(Connection conn) {
        // A connection set here is returned by getConnection without beginning a transaction.
        // Setting null makes the next getConnection begin one.
        DatabaseManager.connection = conn;
    }


    /**
     * Get the shared connection, beginning a new transaction if there is no
     * connection yet.
     * 
     * @param clientID
     *            The client id (not used).
     * @return The shared connection.
     * @throws SQLException
     *             The whole database error is encapsulated in this exception.
     */
    public static Connection getConnection(String clientID) throws SQLException {

        // All state here is static and shared by every caller, with no locking. Only the first
        // call after cleanUp() or rollback() begins a transaction. Later calls return the same
        // connection until one of those clears it.
        if (connection == null) {
            try {
                // - Connection starts here -
                txManager.begin();
                connection = ((DB2Transaction) txManager.getTransaction())
                        .getConnection();
                // The previous holdability is saved so cleanUp() and rollback() can restore it on
                // this connection. HOLD_CURSORS_OVER_COMMIT keeps open result sets usable after
                // commit(Connection).
                originalHoldability = connection.getHoldability();
                connection.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
            } catch (TransactionException e) {
                trace.jerror("getConnection", e);
                // Only the message of the TransactionException is carried into the SQLException.
                // The full exception appears only in the trace.
                throw new SQLException(e.getMessage());
            }
        }

        return connection;
    }


    /**
     * This method returns always true.<br>
     * It exists for compatibility with other parts of the software.
     * 
     * @return returns always true.
     * 
     * @deprecated The usage of this method is obsolete.
     */
    @Deprecated
    public static boolean isInitialized() {
        return true;
    }


    /**
     * This method is only to be compatible with other parts of the software. We
     * cannot set the <code>Connection</code> object from outside.
     * 
     * @param prop
     *            The properties.
     * 
     * @deprecated The usage of this method is obsolete.
     * 
     * @throws SQLException
     *             This exception will be thrown.
     */
    @Deprecated
    public static void initialize(Properties prop) throws SQLException {
        // Do nothing, kept for compatibility.
    }


    /**
     * Close the database statement.
     * 
     * @param statement
     *            The <code>Statement</code> to be closed.
     */
    public static void cleanUp(Statement statement) {
        // Close failures are traced and swallowed, so this never throws and can run in finally
        // blocks.
        try {
            // Close the statement if it is not null.
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            trace.jtraceError(e, "cleanUp", "Unable to close the statement.", false);
            trace.jerror("cleanUp", e);
        }
    }


    /**
     * Close the database resultset.
     * 
     * @param resultset
     *            The <code>ResultSet</code> to be closed.
     */
    public static void cleanUp(ResultSet resultset) {
        try {
            // Close the resultset if it is not null.
            if (resultset != null) {
                resultset.close();
            }
        } catch (SQLException e) {
            trace.jtraceError(e, "cleanUp", "Unable to close the resultset.", false);
            trace.jerror("cleanUp", e);
        }
    }


    /**
     * This method is only to be compatible with other parts of the software.
     * 
     * @param connection
     *            The <code>Connection</code> to be cleaned up.
     */
    public static void cleanUp(Connection connection) {
        // Do nothing, kept for compatibility.
    }


    /**
     * Clean up: commit and end the current transaction and restore the
     * holdability of the connection.
     * 
     * @throws SQLException
     *             The whole database error is encapsulated in this exception.
     * @throws TransactionException
     *             The transaction could not be committed or ended.
     */
    public static void cleanUp() throws TransactionException, SQLException {

        // In the test environment nothing is committed or ended, and a connection given to
        // setConnection stays in place.
        if (testEnvironment == false) {
            Connection connectionTmp = connection;
            // The field is cleared before committing, so the next getConnection begins a new
            // transaction even if commit throws. Holdability is restored on the old connection
            // before the transaction ends.
            connection = null;

            // - Connection ends here -
            txManager.commit();

            if (connectionTmp != null) {
                connectionTmp.setHoldability(originalHoldability);
            }

            txManager.end();
        }

    }


    /**
     * Rollback the current connection.
     * 
     * @throws SQLException
     *             The whole database error is encapsulated in this exception.
     */
    public static void rollback() throws SQLException {

        if (testEnvironment == false) {
            // Same order as cleanUp(): clear the field, roll back, restore holdability, end the
            // transaction.
            Connection connectionTmp = connection;
            connection = null;

            // - Connection ends here -
            txManager.rollback();

            if (connectionTmp != null) {
                connectionTmp.setHoldability(originalHoldability);
            }

            txManager.end();
        }

    }


    /**
     * This method is only to be compatible with other parts of the software.
     * 
     * @throws SQLException
     *             This exception will be thrown.
     */
    public static void releaseAll() throws SQLException {
        // Do nothing, kept for compatibility.
    }


    /**
     * Close the database resultset and statement. This method calls
     * <code>cleanUp(resultset)</code> and <code>cleanUp(statement)</code>.
     * 
     * @param stm
     *            The <code>Statement</code> to be closed.
     * @param resultset
     *            The <code>ResultSet</code> to be closed.
     */
    public static void cleanUp(Statement stm, ResultSet resultset) {
        // The result set is closed before the statement that produced it.
        cleanUp(resultset);
        cleanUp(stm);
    }


    /**
     * Close the database resultset and statement. This method calls
     * <code>cleanUp(resultset)</code> <code>cleanUp(statement)</code>, and
     * <code>cleanUp(connection)</code>.
     * 
     * @param stm
     *            The <code>Statement</code> to be closed.
     * @param resultset
     *            The <code>ResultSet</code> to be closed.
     * @param connection
     *            The <code>Connection</code> to be cleaned up.
     */
    public static void cleanUp(Statement stm, ResultSet resultset, Connection connection) {
        cleanUp(resultset);
        cleanUp(stm);
        // This overload does nothing, so the shared connection stays open for the current
        // transaction.
        cleanUp(connection);
    }


    /**
     * Commit the <code>Connection</code> that is currently in use.
     * 
     * @param connection
     *            The database <code>Connection</code> to be committed.
     */
    public static void commit(Connection connection) {

        // JDBC commit throws when auto-commit is on, so it runs only with auto-commit off, and
        // never in the test environment. Failures are traced, not rethrown, so callers cannot
        // tell.
        if (testEnvironment == false) {
            try {
                // Commit the connection if it is not null and the autocommit
                // mode is off.
                if ((connection != null) && (connection.getAutoCommit() == false)) {
                    connection.commit();
                }
            } catch (SQLException e) {
                trace.jtraceError(e, "commit", "Unable to commit the transaction.",
                        false);
                trace.jerror("commit", e);
            }
        }
    }


    /**
     * Rollback the current <code>Connection</code>.
     * 
     * @param connection
     *            The database <code>Connection</code> to be rolled back.
     */
    public static void rollback(Connection connection) {
        // Unlike commit(Connection), this also runs in the test environment. Failures are traced
        // and not rethrown.
        try {
            // Rollback the connection if it is not null.
            if (connection != null) {
                connection.rollback();
            }
        } catch (SQLException e) {
            trace
                    .jtraceError(e, "rollback", "Unable to rollback the transaction.",
                            false);
            trace.jerror("rollback", e);
        }
    }


}
