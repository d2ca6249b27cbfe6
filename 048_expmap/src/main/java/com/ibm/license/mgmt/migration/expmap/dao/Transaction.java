/*
 * Opens one JDBC connection per instance, built from the system properties dbname, dbuser,
 * dbpassword, dbport and dbhost, with autocommit off. Callers work through getConnection, then
 * call commit or rollback, then end to close the connection, which is the order AbstractAction
 * follows. The static rollbackTransaction and endTransaction accept null, so they can run in catch
 * and finally blocks even when construction failed.
 */
package com.ibm.license.mgmt.migration.expmap.dao;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.utility.Utility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This is the class to handle connection and transaction to the database.
 * 
 */

public class Transaction {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

    private Connection co = null;

    /**
     * Loaded by name at the start of every constructor call.
     */
    private static String JDBC_DRIVER = "com.ibm.db2.jcc.DB2Driver";

    // -------------------------------------------------------------------------
    public Transaction() throws TransactionException {
        try {
            // Loading the class lets the driver register itself with DriverManager. Any failure
            // here ends the JVM with status 1 instead of throwing.
            Class.forName(JDBC_DRIVER);
        } catch (Throwable thr) {
            Utility.error(Transaction.class, "",
                    "an error occurred loading the JDBC driver: " + thr);
            System.exit(1);
        }

        Utility.entry(Transaction.class, "Transaction");
        try {
            String dbName = System.getProperty("dbname");
            String dbUser = System.getProperty("dbuser");
            String dbPassword = System.getProperty("dbpassword");
            // dbport must be a decimal number: a missing or non-numeric value makes parseLong
            // throw NumberFormatException, which the RuntimeException clause logs and rethrows
            // unchanged.
            String dbPort = System.getProperty("dbport");
            String dbHost = System.getProperty("dbhost");

            // The password is not written to the log.
            Utility.log(Transaction.class, "Transaction", "JVM PARAMETERS:");
            Utility.log(Transaction.class, "Transaction", "dbname=" + dbName);
            Utility.log(Transaction.class, "Transaction", "dbuser=" + dbUser);
            Utility.log(Transaction.class, "Transaction", "dbPort=" + dbPort);
            Utility.log(Transaction.class, "Transaction", "dbHost=" + dbHost);

            // the port number for DB connection
            long portNumber = Long.parseLong(dbPort);

            co = DriverManager.getConnection("jdbc:db2://" + dbHost + ":"
                    + portNumber + "/" + dbName, dbUser, dbPassword);
            // With autocommit off, nothing done on this connection becomes permanent until commit
            // is called.
            co.setAutoCommit(false);
        } catch (SQLException sqle) {
            Utility.error(Transaction.class, "Transaction",
                    "an error occurred: " + sqle);
            // The SQLException detail goes only to the log; the caller gets a fixed message.
            throw new TransactionException(
                    "Migration JVM: cannot open transaction");
        } catch (RuntimeException re) {
            Utility.error(Transaction.class, "Transaction",
                    "an error occurred: " + re);
            throw re;
        }
        Utility.exit(Transaction.class, "Transaction");
    }

    // -------------------------------------------------------------------------
    public void commit() throws TransactionException {
        try {
            // Makes all statements since the connection opened permanent in one step.
            co.commit();
        } catch (SQLException sqle) {
            Utility.error(Transaction.class, "commit",
                    "an SQL error occurred executing service: " + sqle);
            throw new TransactionException(
                    "Migration JVM: cannot commit transaction");
        }
    }

    // -------------------------------------------------------------------------
    public void rollback() {
        try {
            // An SQLException here is only logged, so the exception that caused the rollback is
            // still the one the caller sees.
            co.rollback();
        } catch (SQLException sqle) {
            Utility.error(Transaction.class, "rollback",
                    "an SQL error occurred: " + sqle);
        }
    }

    // -------------------------------------------------------------------------
    public static void rollbackTransaction(Transaction t) {
        if (t != null) {
            t.rollback();
        }
    }

    // -------------------------------------------------------------------------
    public void end() {
        try {
            // Releases the connection after commit or rollback. A close error is logged, not
            // thrown, so it cannot hide an earlier failure.
            co.close();
        } catch (SQLException sqle) {
            Utility.error(getClass(), "end",
                    "an SQL error occurred: " + sqle);
        }
    }

    // -------------------------------------------------------------------------
    public static void endTransaction(Transaction t) {
        if (t != null) {
            t.end();
        }
    }

    // -------------------------------------------------------------------------
    public Connection getConnection() {
        // The connection opened by the constructor, shared by every DAO call made within this
        // transaction.
        return co;
    }

    // -------------------------------------------------------------------------
}
