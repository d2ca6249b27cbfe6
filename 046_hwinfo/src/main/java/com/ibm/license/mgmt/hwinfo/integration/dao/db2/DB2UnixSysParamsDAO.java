/*
 * Reads and writes one row per computer in TLMHW.UNIX_SYS_PARAMS, keyed by COMPUTER_SYS_ID,
 * holding boot time, uptime, run level and host name. Every method follows the same path: it
 * fetches the current DB2Transaction from TransactionManagerFactory, prepares its SQL on that
 * transaction's connection, binds parameters with a running 1-based index, executes, and closes
 * what it opened in a finally block. No method commits or rolls back, so the caller must already
 * hold a transaction and decides when the work is completed. Any SQLException leaves as a
 * DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.UnixSysParamsProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IUnixSysParamsDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DAO for the UNIX_SYS_PARAMS DB2 table
 */
public class DB2UnixSysParamsDAO implements IUnixSysParamsDAO {
    /** copyright */
    public static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

    private static ITracer tracer =  LoggingHandler.getInstance().getTracer(DB2UnixSysParamsDAO.class);
    
    static private String SQL_CREATE =
        "INSERT INTO TLMHW.UNIX_SYS_PARAMS"+ //$NON-NLS-1$
        "(COMPUTER_SYS_ID, BOOT_TIME, UPTIME,                                   "
                                   +" RUN_LEVEL, HOST_NAME) "		           //$NON-NLS-1$
        + "        VALUES(?, ?, ?, ?, ?)";				                       //$NON-NLS-1$

    static private String SQL_UPDATE =
        "UPDATE TLMHW.UNIX_SYS_PARAMS " + //$NON-NLS-1$
        "SET BOOT_TIME=?, UPTIME=?, RUN_LEVEL=?, HOST_NAME=? "
        + "WHERE COMPUTER_SYS_ID=?";                                            //$NON-NLS-1$
        

    static private String SQL_DELETE =
        "DELETE FROM TLMHW.UNIX_SYS_PARAMS WHERE COMPUTER_SYS_ID=?"; //$NON-NLS-1$

    static private String SQL_FIND_BY_PRIMARY_KEY =                
        "SELECT BOOT_TIME, UPTIME, RUN_LEVEL, HOST_NAME FROM TLMHW.UNIX_SYS_PARAMS WHERE COMPUTER_SYS_ID=?"; //$NON-NLS-1$

    /**
     * Insers given row in UNIX_SYS_PARAMS table using given primary key
     * 
     * @param unixSysParams DTO describing system row to be inserted
     * @throws DAOException
     */
    public void create(UnixSysParamsProperties unixSysParams) throws DAOException {
        // Declared outside the try so the finally block can close it; if prepareStatement fails it
        // is still null when close is called.
        PreparedStatement insertStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
            .getTransactionManager().getTransaction();
        // i++ hands out indexes in order: id 1, boot time 2, uptime 3, run level 4, host name 5,
        // matching the column list of SQL_CREATE, so reordering these calls would put values into
        // the wrong columns.
        int i = 1;

        try {
            insertStatement =tx.getConnection().prepareStatement(SQL_CREATE);
         
            insertStatement.setLong(i++, unixSysParams.getId()); 
            DB2Utility.setOptGmtTimestamp(insertStatement, i++, unixSysParams.getBootTime());
            DB2Utility.setOptInteger(insertStatement, i++, unixSysParams.getUpTime());
            DB2Utility.setOptInteger(insertStatement, i++, unixSysParams.getRunLevel());
            // The host name is passed with 254 as its size argument.
            DB2Utility.setOptString( insertStatement, i++, unixSysParams.getHostname(), 254);
          

            insertStatement.executeUpdate();
        } catch (SQLException sqle) {
            // The SQLException is wrapped so callers only deal with DAOException types.
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(insertStatement);
        }
    }

    /**
     * Updates UNIXSysParams
     * @param unixSysParams DTO describing system row to be updated
     * @throws DAOException
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IUnixSysParamsDAO#update(com.ibm.license.mgmt.hwinfo.dto.UnixSysParamsProperties)
     */
    public void update(UnixSysParamsProperties unixSysParams) throws DAOException {
    	PreparedStatement updateStatement = null;
    	DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
    	int i = 1;

    	try {


    		// The four SET values take indexes 1 to 4 and the id takes 5, because the WHERE clause
    		// comes last in SQL_UPDATE, unlike the insert where the id comes first.
    		updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
    		DB2Utility.setOptGmtTimestamp(updateStatement, i++, unixSysParams.getBootTime());
    		DB2Utility.setOptInteger(updateStatement, i++, unixSysParams.getUpTime());
    		DB2Utility.setOptInteger(updateStatement, i++, unixSysParams.getRunLevel());
    		DB2Utility.setOptString(updateStatement, i++, unixSysParams.getHostname(), 254);
    		updateStatement.setLong(i++, unixSysParams.getId());

    		// The affected-row count is ignored, so updating an id that has no row changes nothing
    		// and raises no error.
    		updateStatement.executeUpdate();
    	} catch (SQLException sqle) {
    		throw new DB2DAOException(sqle);
    	} finally {
    		DB2Utility.close(updateStatement);
    	}
    }

    /**
     * Deletes UNIXSysParams with indicated primary key 
     * @param key primary key
     * @throws DAOException
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IUnixSysParamsDAO#delete(long)
     */
     public void delete(long key) throws DAOException {
        PreparedStatement deleteStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
            .getTransactionManager().getTransaction();

        try {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);

            deleteStatement.setLong(1, key);
            // As with update, a key that matches no row deletes nothing and no exception is
            // thrown.
            deleteStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(deleteStatement);
        }
    }

    /**
     * Returns UNIXSysParamsProperties with indicated primary key
     * @param key primary key
     * @throws DAOException in case of DB2 errors
     * @return UNIXSysParamsProperties with indicated primary key or null if not found
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IUnixSysParamsDAO#findByPrimaryKey(long)
     */
    public UnixSysParamsProperties findByPrimaryKey(long key)
        throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        UnixSysParamsProperties unixSysParams = null;
        int i = 1;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();

        try {
            // The query selects only the four data columns, so result-set index 1 is BOOT_TIME,
            // not the key.
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_PRIMARY_KEY);
            queryStatement.setLong(1, key);
            rs = queryStatement.executeQuery();

            // Only the first row is read; when no row matches, unixSysParams stays null and null
            // is returned.
            if (rs.next()) { 
                unixSysParams = new UnixSysParamsProperties();
                // The id comes from the argument because COMPUTER_SYS_ID is not in the select
                // list.
                unixSysParams.setId(key);
                unixSysParams.setBootTime(DB2Utility.getOptGmtTimestamp(rs, i++));
                unixSysParams.setUpTime(DB2Utility.getOptInteger(rs, i++));
                unixSysParams.setRunLevel(DB2Utility.getOptInteger(rs, i++));
                unixSysParams.setHostname(DB2Utility.getOptString(rs, i++));
              
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            // The result set is closed before the statement that produced it.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }

        return unixSysParams;
    }
    
}
