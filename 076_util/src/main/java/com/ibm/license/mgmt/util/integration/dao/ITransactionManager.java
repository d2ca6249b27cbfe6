package com.ibm.license.mgmt.util.integration.dao;

import com.ibm.license.mgmt.util.exceptions.TransactionException;

public interface ITransactionManager {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    /**
     * These names are for begin(String) and end(String), to pick a data source other than the one
     * the no-argument forms use.
     */
    public static final String MSG_HANDLER_DATA_SOURCE = "msgDataSource";
    public static final String HW_SCAN_DATA_SOURCE = "hwScanDataSource";
    
    public void begin() throws TransactionException;

    public void begin(String dataSource) throws TransactionException;

    public void commit() throws TransactionException;

    public void end();

    public void end(String dataSource);

    public void rollback();

    /**
     * Suspend hands back the current transaction. Pass that same object to resume to make it
     * current again.
     */
    public ITransaction suspend();

    public void resume(ITransaction suspendedTransaction);

    public ITransaction getTransaction();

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
