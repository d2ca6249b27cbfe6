/*
 * Hands every caller the same DB2TransactionManager, built once when the class is initialized and
 * kept in a static field.
 */
package com.ibm.license.mgmt.util.integration.dao;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2TransactionManager;

public class TransactionManagerFactory {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
    
    private static ITransactionManager tm = new DB2TransactionManager();
    
    public static ITransactionManager getTransactionManager() {
        return tm;
    }
}
