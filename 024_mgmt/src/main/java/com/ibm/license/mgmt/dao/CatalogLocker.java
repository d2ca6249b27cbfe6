/*
 * Takes a catalog lock by reading the CATALOG_MODIFICATION_IN_PROGRESS row of swcat.control with
 * the transaction switched to repeatable read, then puts the previous isolation level back.
 * lockCatalog picks up the current transaction manager and stores it in a field that the private
 * helpers use. It turns any failure into an SlmException.
 */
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
 * <p>
 * Acquires a catalog lock by reading the catalog control row
 * under repeatable read isolation within the current transaction.
 * </p> 
 */
public class CatalogLocker extends DbAccess{
	
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;	
    
    private static final TraceHandler.TraceFeeder 
        trace = new TraceHandler.TraceFeeder(CatalogLocker.class);
    /**
     * Query timeout in seconds, the unit setQueryTimeout takes; a read that waits longer ends with
     * an SQLException.
     */
    private static final int timeout = 10;
    /**
     * Marks that the old isolation level was never read, so restoreIsolationLevel sets nothing
     * back.
     */
    private static final int INVALID_ISOLATION_LEVEL = -1;
    private static final String CATALOG_LOCK_QUERY =
        "select ctrl_value from swcat.control" + 
        " where name = 'CATALOG_MODIFICATION_IN_PROGRESS'";         
    
    private ITransactionManager transactionManager = null;
    
	public CatalogLocker() {
		super();
	}
	
	/**
     * <p>Places the catalog lock.
     * </p>
	 * @throws SlmException
	 */
	public void lockCatalog() throws SlmException{
		//Take proper transaction manager
        transactionManager = TransactionManagerFactory.getTransactionManager();
        try{
            lockCatalogForTransactionScope();
        }
        catch(SQLException e){
            throw SqlUtility.sqlToSlmException(e);
        }
        catch(TransactionException e){
            // TransactionException and any RuntimeException both become CODDB3013E, while SQL
            // errors keep their own conversion.
            throw new SlmException("CODDB3013E");
        }catch(RuntimeException e){
            throw (new SlmException("CODDB3013E"));
        }
	}

    /**
     * <p>it just exists as a placeholder
	 * </p>
     */
	public void unlockCatalog() {	
	}
	
    /**
     * <p>Reads the catalog control row in TRANSACTION_REPEATABLE_READ isolation level.
     * </p>
     * 
     * @throws SQLException
     * @throws TransactionException
     */
    private void lockCatalogForTransactionScope()
        throws SQLException, TransactionException {
        Statement statement = null;
        ResultSet resultSet = null;
        Connection connection = null;
        int isolation = INVALID_ISOLATION_LEVEL;
        String sql = CATALOG_LOCK_QUERY;
        try{
            connection = getConnection();
            isolation = transactionManager.getIsolation();
            // Repeatable read keeps the lock on the row read below until the transaction ends
            // rather than only for the statement. The previous level is saved first so that the
            // finally can restore it.
            transactionManager.setIsolation(
                Connection.TRANSACTION_REPEATABLE_READ);
            statement = connection.createStatement();
            statement.setQueryTimeout(timeout);
            resultSet = statement.executeQuery(sql);
            // The row only has to be read to be locked; its value is not used.
            resultSet.next();
            resultSet.close();
            // Nulled so that the finally does not close the result set a second time.
            resultSet = null;
        }
        finally{
            restoreIsolationLevel(isolation);
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }
    
    private void restoreIsolationLevel(int isolation) {
        trace.debug("restoreIsolationLevel", isolation);
        if(isolation != INVALID_ISOLATION_LEVEL){
            try{
                transactionManager.setIsolation(isolation);
            }
            catch(Exception e){
                trace.jerror("restoreIsolationLevel", e);
                // not fatal: the failure is only logged
            }
        }
    }    

}
