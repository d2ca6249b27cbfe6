package com.ibm.license.mgmt.util.integration.dao;

import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.Connection;

public interface ITransaction {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    /**
     * These alias the JDBC Connection constants, so callers can pass them to setIsolation without
     * importing java.sql.
     */
    public static final int ISOLATION_READ_COMMITTED = Connection.TRANSACTION_READ_COMMITTED;
    public static final int ISOLATION_READ_UNCOMMITTED = Connection.TRANSACTION_READ_UNCOMMITTED;
    public static final int ISOLATION_SERIALIZABLE = Connection.TRANSACTION_SERIALIZABLE;
    public static final int ISOLATION_REPEATABLE_READ = Connection.TRANSACTION_REPEATABLE_READ;

    public void commit() throws TransactionException;

    /**
     * Rollback declares no checked exception, so it can be called from catch or finally blocks
     * without another try.
     */
    public void rollback();

    /**
     * get the isolation level of the connection
     * @return the isolation level
     * @throws TransactionException if the isolation level cannot be read
     */
    public int getIsolation() throws TransactionException;

    /**
     * set the isolation level of the connection
     * @param isolation the new isolation level
     * @throws TransactionException if the isolation level cannot be set
     */
    public void setIsolation(int isolation) throws TransactionException;
}
