package com.ibm.license.mgmt.catalog.importer.persistence;

import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Selects proper datasource for reading/querying data. It can be switched to "stagging" database or back to
 * the merging database.
 *
 */
public final class DatabaseManager
{
    /**
     * Identification information of this class
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /** Transaction manager that manages transactions. */
    private static ITransactionManager txManager = TransactionManagerFactory.getTransactionManager();

    /** Current operational DB connection. */
    private static Connection connection = null;

    /** Trace feeder instance. */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DatabaseManager.class);

    /**
     * Additional transaction that we use to attach to catalog stagging database, while the previously active
     * transaction is kept suspended.
     */
    private static ITransaction staggingTransaction;

    /** Currently active transaction if merging mode is used. */
    private static ITransaction mergingTransaction;

    /** Original isolation level we are setting after import completes. */
    private static int originalIsolation;

    /** Currently used import mode. By default it is stagging database. */
    private static ImportMode mode = ImportMode.STAGGING_MODE;

    /**
     * Initializes database manager.
     * @throws PersistenceException
     *      when initialization fails
     */
    public static void initialize() throws PersistenceException
    {
        // Must run before setMode, rollbackAll and cleanUp. The caller's active transaction is
        // suspended and kept as the merging one, and a new transaction is begun for staging.
        try
        {
            //Suspend the current transaction and begin a new one for catalog import
            mergingTransaction = txManager.suspend();
            DatabaseManager.txManager.begin();
            //Remember stagging transaction
            staggingTransaction = DatabaseManager.txManager.getTransaction();
            mode = ImportMode.STAGGING_MODE;
            //Remember isolation level, set read uncommitted
            originalIsolation = DatabaseManager.txManager.getIsolation();
            // The isolation level is read before this change, and cleanUp later applies it to the
            // merging transaction.
            staggingTransaction.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        catch (TransactionException e)
        {//it is critical error, nothing can be done...
            // Fields set before the failure keep their values. If staggingTransaction is still
            // null, rollbackAll and cleanUp return without doing anything.
            throw new PersistenceException("Exception while initiating catalog transactions", e); //$NON-NLS-1$
        }
    }

    /**
     * If new mode different from current one is supplied, swaps both, transactions and connections. If
     * <code>ImportMode.STAGGING_MODE</code> is chosen then all queries are executed on stagging database,
     * otherwise on merging database.
     *
     * @param newMode
     *      import mode ({@link ImportMode#STAGGING_MODE} or {@link ImportMode#MERGING_MODE})
     */
    public static void setMode(ImportMode newMode)
    {
        // Asking for the current mode does nothing, so repeated calls never suspend or resume.
        if (newMode == mode)
        {
            return;
        }

        // The cached connection is swapped together with the transaction, so getConnection matches
        // the new mode.
        if (newMode == ImportMode.STAGGING_MODE && mode == ImportMode.MERGING_MODE)
        {
            // Switch to stagging transaction
            connection = ((DB2Transaction)staggingTransaction).getConnection();

            // The suspended transaction needs no keeping here, since it is already held in
            // mergingTransaction.
            txManager.suspend();
            txManager.resume(staggingTransaction);
        }
        else
        {//Back to merging
            // With two modes and equal modes handled above, this branch is the switch from staging
            // to merging.
            connection = ((DB2Transaction)mergingTransaction).getConnection();

            txManager.suspend();
            txManager.resume(mergingTransaction);
        }
        // Mode changes only after the resume. If the cast or resume throws, the old mode stays.
        mode = newMode;
    }

    /**
     * Sets transaction manager.
     *
     * @param txManager
     *      transaction manager
     */
    public static void setTransactionManager(ITransactionManager txManager)
    {
        // Transactions already held here were obtained from the previous manager.
        DatabaseManager.txManager = txManager;
    }

    /**
     * Returns connection to DB compatible with current operational mode.
     *
     * @return connection (<code>java.sql</code>) implementation
     *      that fits either merging or stagging mode
     * @throws PersistenceException
     *      if getting a connection fails
     */
    public static Connection getConnection() throws PersistenceException
    {
        // Takes the connection of whichever transaction is active. Once cached, it is returned
        // until setMode or cleanUp replaces it.
        if (connection == null)
        {
            connection = ((DB2Transaction)txManager.getTransaction()).getConnection();
        }
        return connection;
    }

    /**
     * Commits current transaction - means stagging or merging database - depending on current mode.
     *
     * @throws PersistenceException
     *      when commit fails
     */
    public static void commit() throws PersistenceException
    {
        try
        {
            // Only the active transaction is committed. The suspended one is left as it is.
            txManager.commit();
        }
        catch (TransactionException e)
        {
            throw new PersistenceException("Unable to commit changes", e); //$NON-NLS-1$
        }
    }

    /**
     * Begins new transaction on currently operating database (stagging or merging).
     */
    public static void begin() throws PersistenceException
    {
        try
        {
            // The transaction begun here is not stored in the staging or merging field.
            txManager.begin();
        }
        catch (TransactionException e)
        {
            throw new PersistenceException("Unable to begin transaction", e); //$NON-NLS-1$
        }
    }


    /**
     * Rolls back current transaction on operating database (stagging or merging), puts it aside, switches to
     * the other transaction and also rolls it back.
     */
    public static void rollbackAll()
    {
        // Both fields are null before initialize and after cleanUp, so the call then does nothing.
        if (null == staggingTransaction || null == mergingTransaction)
        {//this method was invoked before initialize() - nothing to do then
            return;
        }

        //Roll back operational DB
        txManager.rollback();

        //roll back the second db too
        ITransaction currentTransaction = txManager.suspend();

        // Resumes the transaction that is not in use for the current mode.
        if (mode == ImportMode.STAGGING_MODE)
        {
            txManager.resume(mergingTransaction);
        }
        else
        {
            txManager.resume(staggingTransaction);
        }
        txManager.rollback();

        //continue operation on originally operated DB
        txManager.suspend();
        // Resuming the original transaction keeps the mode and cached connection in step with the
        // active transaction.
        txManager.resume(currentTransaction);
    }

    /**
     * Cleans up at end of import, setting back original isolation level and ending the stagging transaction.
     * @throws PersistenceException
     *      when cleanUp fails
     */
    public static void cleanUp() throws PersistenceException
    {
        if (null == staggingTransaction || null == mergingTransaction)
        {//this method was invoked before initialize() - nothing to do then
            return;
        }

        try
        {
            // Only the merging transaction gets its isolation restored, because the staging one is
            // ended below.
            mergingTransaction.setIsolation(originalIsolation);
        }
        catch (TransactionException e)
        {
            throw new PersistenceException("Unable to set-back original transaction isolation level", e); //$NON-NLS-1$
        }
        finally
        {
            // The finally block ends the staging transaction even when restoring isolation fails.
            // The exception then propagates, and mode and fields are not reset.
            if (mode == ImportMode.MERGING_MODE)
            {//Switch current connection to stage as it will be needed to be ended first
                // In merging mode the staging transaction is suspended, so it is resumed to be
                // ended, and then merging is resumed.
                txManager.suspend();
                txManager.resume(staggingTransaction);
                txManager.end();
                txManager.resume(mergingTransaction);
            }
            else
            {
                // In staging mode the staging transaction is already active and can be ended
                // directly.
                txManager.end();
                txManager.resume(mergingTransaction);
            }
        }
        // The merging transaction is active again here, so mode is set to match.
        mode = ImportMode.MERGING_MODE;
        //Reset connection and transactions
        connection = null;
        staggingTransaction = null;
        mergingTransaction = null;
    }

    /**
     * Close Statement object, release resources, in case of error just log it - nothing else can be done.
     *
     * @param statement
     *         Statement object to close
     */
    public static void close(Statement statement)
    {
        try
        {
            // Null is accepted. Close errors are logged, not thrown, so a call from a finally
            // block does not hide an earlier exception.
            if (statement != null)
            {
                statement.close();
            }
        }
        catch (SQLException e)
        {
            //Just log error, nothing can be done from here
            trace.jlog("close", String.format("Error occurred while closing JDBC statement. Nothing can be done at his point. Proceeding normally.")); //$NON-NLS-1$ //$NON-NLS-2$
            trace.jerror("close", e);
        }
    }

    /**
     * Close ResultSet object, release resources, in case of error just log it - nothing else can be done.
     *
     * @param rset
     *         ResultSet object to close
     */
    public static void close(ResultSet rset)
    {
        try
        {
            // Same rule as for statements: null is skipped and close errors are only logged.
            if (rset != null)
            {
                rset.close();
            }
        }
        catch (SQLException e)
        {
            //Just log error, nothing can be done from here
            trace.jlog("close", String.format("Error occurred while closing JDBC result set. Nothing can be done at his point. Proceeding normally.")); //$NON-NLS-1$ //$NON-NLS-2$
            trace.jerror("close", e);
        }
    }

    /**
     * Import modes that tell which database is operational at each point of import.
     *
     */
    public static enum ImportMode
    {
        /** Data is read and written into stagging database. */
        STAGGING_MODE,
        /** Data is read and written into merging database. */
        MERGING_MODE
    }
}
