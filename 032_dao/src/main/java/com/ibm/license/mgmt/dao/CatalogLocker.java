package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Locks the catalog by reading a control row under repeatable read. The lock lasts until the
 * surrounding transaction commits or rolls back, which is why unlockCatalog() has nothing to do.
 */
public class CatalogLocker extends DbAccess {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CatalogLocker.class);
    
    /** number of seconds to wait before giving up waiting */
    private static final int timeout = 10;
    
    /** invalid isolation level returned to represent that the isolation level was not yet set */
    private static final int INVALID_ISOLATION_LEVEL = -1;
    
    /**
     * Statement used by the CatalogLocker to wait for a lock on the catalog.
     */
    private static final String CATALOG_LOCK_QUERY =
        "select ctrl_value from swcat.control where name = 'CATALOG_MODIFICATION_IN_PROGRESS'";
  
    /**
     * TransactionManager instance
     */
    private ITransactionManager tm = null;
    
    /**
     * Lock the catalog for modification.
     * 
     * @throws SlmException if the lock cannot be acquired
     */
    public void lockCatalog() throws SlmException {
        // Held in a field so restoreIsolationLevel can reach it. Concurrent calls on one instance
        // would share it.
        tm = TransactionManagerFactory.getTransactionManager();
        try {
            lockCatalogForTransactionScope();
        } catch (SQLException sqle) {
            throw SqlUtility.sqlToSlmException(sqle);       
        } catch (TransactionException e ) {
            throw new SlmException("CODDB3013E");
        } 
        catch (RuntimeException sqle) {
            // Runtime failures are reported with the same code as isolation-level failures.
            throw new SlmException("CODDB3013E");
        }
    }

    /**
     * Unlock the catalog for modification.
     * NB. Does not do anything.
     */
    public void unlockCatalog() {
    }
    
    /**
     * Acquire lock for transaction scope, must be called within the connection scope
     * used for the catalog update transaction.
     * This lock will be held until commit or rollback is issued.
     * 
     * @throws SQLException for problems with the SQL executed
     * @throws TransactionException for problems with the isolation level
     */
    private void lockCatalogForTransactionScope() throws SQLException, TransactionException {

        Statement stmt = null;
        ResultSet rs = null;
        Connection conn = null;

        // If getConnection or getIsolation throws, the value stays at the sentinel and the finally
        // block leaves the isolation level alone.
        int isolationLevel = INVALID_ISOLATION_LEVEL;

        try {
            conn =  getConnection();
            
            // get current isolation level
            isolationLevel = tm.getIsolation();             
            // Under repeatable read the row lock taken by the read is kept until the transaction
            // ends, so a second caller blocks on the same row.
            tm.setIsolation( Connection.TRANSACTION_REPEATABLE_READ);
            
            stmt = conn.createStatement();
            // A caller waits at most 10 seconds for a competing lock; the resulting SQLException
            // becomes an SlmException.
            stmt.setQueryTimeout(timeout);
            rs = stmt.executeQuery( CATALOG_LOCK_QUERY );
            // Only the read matters, not the value. A missing row makes next() return false, and
            // nothing fails.
            rs.next();
            rs.close();
            rs = null;
            
 
        } finally {
            restoreIsolationLevel(isolationLevel);
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);           
        }

    }

    /**
     * Restore isolation level of a lock operation to the level it was prior to
     * operation
     * 
     * @param isolationLevel original isolation level
     */
    private void restoreIsolationLevel(int isolationLevel) {
        trace.debug("restoreIsolationLevel", isolationLevel);
        if ( isolationLevel != INVALID_ISOLATION_LEVEL ) {
            try {
                tm.setIsolation(isolationLevel);                 
            } catch (Exception e) {
                // A restore failure is only logged, so it never hides an exception thrown in the
                // try block.
                trace.jerror("restoreIsolationLevel", e);           
            }
        } 
    }
}
