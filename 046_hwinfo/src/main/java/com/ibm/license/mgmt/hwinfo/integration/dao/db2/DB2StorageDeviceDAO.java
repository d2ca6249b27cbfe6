/*
 * Stores hard disk geometry (cylinders, sectors, heads and size in MB) in TLMHW.HDISK keyed by
 * disk id, and reads one disk back by id. create and update send a whole list through one prepared
 * statement as a single batch. findByPrimaryKey maps at most one row into a StorageDevProperties.
 * Every method uses the connection of the transaction returned by TransactionManagerFactory, which
 * must be an open DB2Transaction; only statements and result sets are closed here. SQLExceptions
 * are rethrown as DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.StorageDevProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IStorageDeviceDAO;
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
public class DB2StorageDeviceDAO 
    implements IStorageDeviceDAO
{
    // Copyright notice
    public static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * DB2 tracer
     */
    private static ITracer tracer = LoggingHandler.getInstance().getTracer( 
                                    DB2StorageDeviceDAO.class );

    /**
     * The constant String with the SQL create statement
     */
    private static String SQL_CREATE =
        "INSERT INTO TLMHW.HDISK"
        + "(HDISK_ID, HDISK_CYLINDERS, HDISK_SECTORS, HDISK_HEADS, HDISK_SIZE_MB) "
        + "VALUES(?, ?, ?, ?, ?)";

    /**
     * The constant String with the SQL update statement
     */
    private static String SQL_UPDATE =
        "UPDATE TLMHW.HDISK SET "
        + "HDISK_CYLINDERS=?, HDISK_SECTORS=?, HDISK_HEADS=?, HDISK_SIZE_MB=? "
        + "WHERE HDISK_ID=?";

    /**
     * The constant String with the SQL select statement
     */
    private static String SQL_FIND_BY_PRIMARY_KEY =
        "SELECT HDISK_CYLINDERS, HDISK_SECTORS, HDISK_HEADS, HDISK_SIZE_MB "
        + "FROM TLMHW.HDISK WHERE HDISK_ID=?";
    
    /**
     * Constructor
     */
    public DB2StorageDeviceDAO()
    {
        super();
    }

    /**
     * @param hdisks is the Hard Disk description to be inserted.
     * @throws DAOException
     */
    public void create(List hdisks) throws DAOException
    {
        // An empty list returns at once, before any statement is prepared; a null list throws
        // NullPointerException.
        if(hdisks.size() == 0)
            return;

        PreparedStatement insertStatement = null;
        
        // The connection stays owned by this transaction, and the cast throws ClassCastException
        // if another kind of transaction is active.
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

        // Declared outside the loop, so it must be reset after each row; see the reset below.
        int i = 1;
                    
        try
        {        
            insertStatement = tx.getConnection().prepareStatement( SQL_CREATE );
            
            StorageDevProperties hdisk = null;
            Iterator itr = hdisks.iterator();
            while (itr.hasNext())
            {                
                hdisk = (StorageDevProperties)itr.next();
                
                // Binds in SQL_CREATE order: id at 1, cylinders at 2, sectors at 3, heads at 4 and
                // size at 5.
                insertStatement.setString(i++, hdisk.getId());
                DB2Utility.setOptInteger(insertStatement, i++, hdisk.getCylinders());
                DB2Utility.setOptInteger(insertStatement, i++, hdisk.getSectors());
                DB2Utility.setOptInteger(insertStatement, i++, hdisk.getHeads());
                // Size is bound as a long, while the three geometry values are bound as integers.
                DB2Utility.setOptLong(insertStatement, i++, hdisk.getSize());
                                
                // Without this reset the second disk would start at parameter 6 and fail, because
                // SQL_CREATE has only five placeholders.
                i = 1;
                insertStatement.addBatch();
            }
            // All queued disks go in one batch, and the update counts are discarded.
            insertStatement.executeBatch(); 
        }
        catch (SQLException sqle)
        {
            // Failures in prepare, bind or batch execution surface as DB2DAOException.
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // Closes the statement whether or not the batch succeeded.
            DB2Utility.close(insertStatement);
        }
    }

    /**
     * @param hdisks is the Hard Disk description to be updated.
     * @throws DAOException
     */
    public void update(List hdisks) throws DAOException
    {
        if(hdisks.size() == 0)
            return;
        
        PreparedStatement updateStatement = null;
        
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

        // Shared across rows and reset to 1 after each addBatch.
        int i = 1;
        
        try
        {
            updateStatement = tx.getConnection().prepareStatement( SQL_UPDATE );
            
            StorageDevProperties hdisk = null;
            Iterator itr = hdisks.iterator();
            while (itr.hasNext())
            {                
                hdisk =  (StorageDevProperties)itr.next();
                
                // Parameters 1 to 4 follow SQL_UPDATE: cylinders, sectors, heads, then size.
                DB2Utility.setOptInteger(updateStatement, i++, hdisk.getCylinders());
                DB2Utility.setOptInteger(updateStatement, i++, hdisk.getSectors());
                DB2Utility.setOptInteger(updateStatement, i++, hdisk.getHeads());
                DB2Utility.setOptLong(updateStatement, i++, hdisk.getSize());
                // The id is parameter 5 and fills WHERE HDISK_ID; a disk id with no row changes
                // nothing and produces no error.
                updateStatement.setString(i++, hdisk.getId());
                
                updateStatement.addBatch();
                // Reset after addBatch so the next disk binds from parameter 1 again.
                i = 1;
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
     * The findByPrimaryKey method finds the Storage Device information for a specific id.
     * 
     * @param key is the ID of the Storage Device to be retrieved
     * @return  StorageDevProperties with the Storage Device information, or null if none is found
     * @exception DAOException if an exception occurs finding the Storage Device
     */
    public StorageDevProperties findByPrimaryKey(String key) throws DAOException
    {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        StorageDevProperties hdisk = null;
        // Column indexes 1 to 4 follow the SELECT list: cylinders, sectors, heads, size.
        int i = 1;

        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        
        try 
        {
            queryStatement = tx.getConnection().prepareStatement( SQL_FIND_BY_PRIMARY_KEY );
            queryStatement.setString(1, key);
            rs = queryStatement.executeQuery();

            // When no row matches, hdisk stays null and is returned; extra rows are ignored.
            if (rs.next())
            {
                hdisk = new StorageDevProperties();
                // The id comes from the argument, since the query does not select it.
                hdisk.setId(key);
                
                hdisk.setCylinders(DB2Utility.getOptInteger(rs, i++));
                hdisk.setSectors(DB2Utility.getOptInteger(rs, i++));
                hdisk.setHeads(DB2Utility.getOptInteger(rs, i++));
                hdisk.setSize(DB2Utility.getOptLong(rs, i++));
            }
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // The result set is closed before its statement, on both the success and failure
            // paths.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
                
        return hdisk;
    }
}
