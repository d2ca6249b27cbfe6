/*
 * Persists SMBIOS system data records (BIOS, system, board and case attributes keyed by an SMBIOS
 * id) to the TLMHW.SMBIOS_SYS_DATA table, and reads one record back by id. Each method takes its
 * connection from the transaction that TransactionManagerFactory currently returns, so the caller
 * must have that DB2 transaction open first. The statements are closed after use, but this class
 * never closes or commits the connection. create and update bind every element of a list into one
 * prepared statement and send them as a single JDBC batch. findByPrimaryKey maps at most one row
 * back into an SmbiosDataProperties, and every SQLException is rethrown as DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.SmbiosDataProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.ISmbiosDataDAO;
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
import java.util.Iterator;
import java.util.List;

/**
 * This class should be used within an explicit persistence transaction as
 * implemented by <CODE>
 * com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction</CODE>.
 * 
 * @see com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction
 */
public class DB2SmbiosDataDAO 
    implements ISmbiosDataDAO

{
    // Copyright notice
    public static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * DB2 tracer
     */
    private static ITracer tracer = LoggingHandler.getInstance().getTracer( 
                                    DB2SmbiosDataDAO.class );  
    
    /**
     * SQL Statements
     */
    private static String SQL_CREATE =
        "INSERT INTO TLMHW.SMBIOS_SYS_DATA"
        + "(SMBIOS_ID, BIOS_VENDOR, BIOS_VERS, BIOS_SIZE, "
        + "SYS_MANUFACTURER, SYS_PRODUCT_NAME, SYS_VERS, BOARD_MANUFACTURER, "
        + "BOARD_PRODUCT, BOARD_VERS, CASE_MANUFACTURER, CASE_TYPE, CASE_VERS) "
        + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    
    /**
     * Binds the twelve data columns first and the id last, so the SMBIOS_ID placeholder is
     * parameter 13; update must set values in exactly this order.
     */
    private static String SQL_UPDATE =
        "UPDATE TLMHW.SMBIOS_SYS_DATA SET BIOS_VENDOR=?, BIOS_VERS=?, "
        + "BIOS_SIZE=?, SYS_MANUFACTURER=?, "
        + " SYS_PRODUCT_NAME=?, SYS_VERS=?, BOARD_MANUFACTURER=?, BOARD_PRODUCT=?, "
        + " BOARD_VERS=?, CASE_MANUFACTURER=?, CASE_TYPE=?, CASE_VERS=? "
        + "WHERE SMBIOS_ID=?";
    
    /**
     * The id is not selected, because the caller already holds it; the twelve returned columns are
     * read back by position 1 to 12 in this order.
     */
    private static String SQL_FIND_BY_PRIMARY_KEY = 
        "SELECT BIOS_VENDOR, BIOS_VERS, BIOS_SIZE, SYS_MANUFACTURER, "
        + "   SYS_PRODUCT_NAME, SYS_VERS, BOARD_MANUFACTURER, BOARD_PRODUCT, "
        + "   BOARD_VERS, CASE_MANUFACTURER, CASE_TYPE, CASE_VERS "
        + "FROM TLMHW.SMBIOS_SYS_DATA WHERE SMBIOS_ID=?";
    
    /**
     * Constructor
     */
    public DB2SmbiosDataDAO()
    {
        super();
    }

// -- add, update 
    /**
     * @param smbioses is the Sys SMBIOS data to be inserted.
     * @throws DAOException
     */
    public void create(List smbioses) throws DAOException
    {
        // An empty list returns before any transaction is fetched or statement prepared, so no
        // empty batch is sent; a null list throws NullPointerException here.
        if(smbioses.size() == 0)
            return;

        PreparedStatement insertStatement = null;
        // The cast assumes the active transaction is a DB2Transaction, and any other kind fails
        // with ClassCastException; its connection stays owned by the transaction and is not closed
        // below.
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
    
        try
        {        
            // One statement is prepared for the whole list and reused for every row through
            // addBatch.
            insertStatement = tx.getConnection().prepareStatement( SQL_CREATE );
            SmbiosDataProperties smbios = null;
            Iterator itr = smbioses.iterator();
            while (itr.hasNext())
            {
                // The index is declared inside the loop, so each row starts binding again at
                // parameter 1. Trace: the id goes to 1, BIOS vendor to 2, and case version ends at
                // 13, matching the thirteen placeholders of SQL_CREATE.
                int i = 1;
                // Every element must be an SmbiosDataProperties; otherwise ClassCastException
                // aborts the method before executeBatch is reached.
                smbios = (SmbiosDataProperties)itr.next();
            
                // The id is bound directly with setString, while every other column goes through
                // DB2Utility with a numeric argument passed alongside the value.
                insertStatement.setString(i++, smbios.getSmbiosId());
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getBiosVendor(), 64);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getBiosVersion(), 128);
                // BIOS size goes through the CString helper, and findByPrimaryKey reads it back
                // with the trimmed variant.
                DB2Utility.setOptCString(insertStatement, i++, smbios.getBiosSize(), 8);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getSysManufacturer(), 64);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getSysProductName(), 64);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getSysVersion(), 64);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getBoardManufacturer(), 64);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getBoardProduct(), 64);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getBoardVersion(), 64);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getCaseManufacturer(), 64);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getCaseType(), 64);
                DB2Utility.setOptString(insertStatement, i++, 
                                smbios.getCaseVersion(), 64);

                // Queues the bound row; nothing reaches the database until executeBatch.
                insertStatement.addBatch();
            }
            // All queued rows are sent together, and the update counts this returns are not
            // examined.
            insertStatement.executeBatch();
        }
        catch (SQLException sqle)
        {
            // Any JDBC failure during prepare, bind or batch execution is wrapped in
            // DB2DAOException.
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // Runs on both the success and failure paths, so the prepared statement is released
            // even when binding throws.
            DB2Utility.close(insertStatement);
        }
    }
    
    /**
     * @param smbioses is the Sys SMBIOS data to be updated.
     * @throws DAOException
     */
    public void update(List smbioses) throws DAOException
    {
        // Same early return as create: an empty list does nothing, and a null list throws
        // NullPointerException.
        if(smbioses.size() == 0)
            return;
        
        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        
        try
        {        
            updateStatement = tx.getConnection().prepareStatement( SQL_UPDATE );
            SmbiosDataProperties smbios = null;
            Iterator itr = smbioses.iterator();
            while (itr.hasNext())
            {
                int i = 1;
                smbios = (SmbiosDataProperties)itr.next();
                
                // Parameters follow SQL_UPDATE: the data columns take positions 1 to 12 in the
                // insert order, without the id.
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getBiosVendor(), 64);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getBiosVersion(), 128);
                DB2Utility.setOptCString(updateStatement, i++, smbios.getBiosSize(), 8);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getSysManufacturer(), 64);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getSysProductName(), 64);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getSysVersion(), 64);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getBoardManufacturer(), 64);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getBoardProduct(), 64);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getBoardVersion(), 64);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getCaseManufacturer(), 64);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getCaseType(), 64);
                DB2Utility.setOptString(updateStatement, i++, 
                                smbios.getCaseVersion(), 64);
                // The id goes last to fill the WHERE SMBIOS_ID placeholder at index 13; an id with
                // no matching row updates nothing and raises no error, because the batch counts
                // are ignored.
                updateStatement.setString(i++, smbios.getSmbiosId());
                updateStatement.addBatch();
            }
            updateStatement.executeBatch();
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(updateStatement);
        }
    }
    
    /**
     * The findByPrimaryKey method finds the SMBIOS data information for a specific id.
     * 
     * @param key is the ID of the SMBIOS data to be retrieved
     * @return  SmbiosDataProperties with the SMBIOS data information, or null if none is found
     * @exception  DAOException if an exception occurs finding the SMBIOS data
     */
    public SmbiosDataProperties findByPrimaryKey(String key) throws DAOException
    {
        PreparedStatement queryStatement = null;
        ResultSet rs = null; 
        // Stays null when no row matches, and that null is what the method returns.
        SmbiosDataProperties smbios = null;

        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        
        try 
        {
            queryStatement = tx.getConnection().prepareStatement( SQL_FIND_BY_PRIMARY_KEY );
            queryStatement.setString(1, key);
            rs = queryStatement.executeQuery();

            // Only the first row is mapped; any further rows are ignored.
            if (rs.next())
            {
                int i = 1;
                
                smbios = new SmbiosDataProperties();
                // The id is copied from the argument because SQL_FIND_BY_PRIMARY_KEY does not
                // select it.
                smbios.setSmbiosId(key);
                smbios.setBiosVendor(DB2Utility.getOptString(rs, i++));
                smbios.setBiosVersion(DB2Utility.getOptString(rs, i++));
                // Trimmed read for the BIOS size column, pairing with the CString binding used by
                // create and update.
                smbios.setBiosSize(DB2Utility.getOptCStringTrimmed(rs, i++));
                smbios.setSysManufacturer(DB2Utility.getOptString(rs, i++));
                smbios.setSysProductName(DB2Utility.getOptString(rs, i++));
                smbios.setSysVersion(DB2Utility.getOptString(rs, i++));
                smbios.setBoardManufacturer(DB2Utility.getOptString(rs, i++));
                smbios.setBoardProduct(DB2Utility.getOptString(rs, i++));
                smbios.setBoardVersion(DB2Utility.getOptString(rs, i++));
                smbios.setCaseManufacturer(DB2Utility.getOptString(rs, i++));
                smbios.setCaseType(DB2Utility.getOptString(rs, i++));
                smbios.setCaseVersion(DB2Utility.getOptString(rs, i++));
            }
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // The result set is closed before its statement, whether or not the query failed.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        
        return smbios;
    }
    
}
