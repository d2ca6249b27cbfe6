/*
 * Persists USB device descriptions (version, class, subclass, vendor and product ids, names, port
 * count and a hub flag) in TLMHW.USB_DEV keyed by USB id, and reads one device back by id. create
 * and update push a whole list through one prepared statement as a single JDBC batch.
 * findByPrimaryKey maps at most one row into a USBDeviceProperties and trims the hub flag it
 * reads. Each method borrows the connection of the DB2Transaction that TransactionManagerFactory
 * currently returns, so the caller must have it open. Statements and result sets are closed here,
 * but the connection is not.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.USBDeviceProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IUSBDevDAO;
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
public class DB2USBDevDAO 
    implements IUSBDevDAO
{
    // Copyright notice
    public static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * DB2 tracer
     */
    private static ITracer tracer = LoggingHandler.getInstance().getTracer( 
                                    DB2USBDevDAO.class );  
    
    /**
     * The constant String with the SQL create statement
     */
    private static String SQL_CREATE =
        "INSERT INTO TLMHW.USB_DEV"
        + "(USB_ID, USB_VERS, DEV_CLASS, DEV_SUBCLASS, VENDOR_ID, PRODUCT_ID, "
        + "            MANUFACTURER, PRODUCT, NUM_OF_PORTS, DEV_IS_HUB) "
        + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The constant String with the SQL update statement
     */
    private static String SQL_UPDATE =
        "UPDATE TLMHW.USB_DEV SET "
        + "USB_VERS=?, DEV_CLASS=?, DEV_SUBCLASS=?, VENDOR_ID=?, PRODUCT_ID=?, "
        + "MANUFACTURER=?, PRODUCT=?, NUM_OF_PORTS=?, DEV_IS_HUB=? WHERE USB_ID=?";

    /**
     * The constant String with the SQL select statement
     */
    private static String SQL_FIND_BY_PRIMARY_KEY =
        "SELECT USB_VERS, DEV_CLASS, DEV_SUBCLASS, VENDOR_ID, PRODUCT_ID, MANUFACTURER, PRODUCT, NUM_OF_PORTS, "
        + "DEV_IS_HUB FROM TLMHW.USB_DEV WHERE USB_ID=?";
    
    /**
     * Constructor
     */
    public DB2USBDevDAO()
    {
        super();
    }

// -- add, update 
    /**
     * @param usbDevs is the USB Device description to be inserted.
     * @throws DAOException
     */
    public void create(List usbDevs) throws DAOException
    {
        // With an empty list nothing is prepared or executed; a null list throws
        // NullPointerException.
        if(usbDevs.size() == 0)
            return;

        PreparedStatement insertStatement = null;
        // The active transaction must be a DB2Transaction, or the cast throws ClassCastException.
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        // Declared once for the method and reset to 1 after each row.
        int i = 1;
          
        try
        {        
            insertStatement = tx.getConnection().prepareStatement( SQL_CREATE );
            USBDeviceProperties usbDev = null;
            Iterator itr = usbDevs.iterator();
            while (itr.hasNext())
            {
                usbDev = (USBDeviceProperties)itr.next();
                // Binds the ten SQL_CREATE columns in order: id at 1, version 2, class 3, subclass
                // 4, vendor 5, product id 6, manufacturer 7, product 8, ports 9, hub flag 10.
                insertStatement.setString(i++, usbDev.getId());
                DB2Utility.setOptString(insertStatement, i++, usbDev.getVersion());
                // The class is bound as a string, while subclass, vendor id and product id are
                // bound as integers, matching how findByPrimaryKey reads them back.
                DB2Utility.setOptString(insertStatement, i++, usbDev.getUsbClass());
                DB2Utility.setOptInteger(insertStatement, i++, usbDev.getUsbSubClass());
                DB2Utility.setOptInteger(insertStatement, i++, usbDev.getVendorId());                
                DB2Utility.setOptInteger(insertStatement, i++, usbDev.getProductId());                                
                DB2Utility.setOptString(insertStatement, i++, usbDev.getManufacturer());
                DB2Utility.setOptString(insertStatement, i++, usbDev.getProduct());
                DB2Utility.setOptInteger(insertStatement, i++, usbDev.getNumOfPorts());
                // The hub flag goes through the CString helper, and findByPrimaryKey trims it when
                // reading.
                DB2Utility.setOptCString(insertStatement, i++, usbDev.getDevIsHub());
                
                // This reset is required; without it the second device would begin at parameter
                // 11, past the ten placeholders.
                i = 1;
                insertStatement.addBatch();
            }
            // All devices go in one round trip, and the returned update counts are not examined.
            insertStatement.executeBatch();                 
        }
        catch (SQLException sqle)
        {
            // Any failure while preparing, binding or executing is reported as DB2DAOException.
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // The statement is released on both the success and failure paths.
            DB2Utility.close(insertStatement);
        }
    }
    
    /**
     * @param usbDevs is the USB Device description to be updated.
     * @throws DAOException
     */
    public void update(List usbDevs) throws DAOException
    {
        // Same empty-list shortcut as create.
        if(usbDevs.size() == 0)
            return;

        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        // Reset to 1 after each row, as in create.
        int i = 1;
        
        try
        {
            updateStatement = tx.getConnection().prepareStatement( SQL_UPDATE );
            USBDeviceProperties usbDev = null;
            Iterator itr = usbDevs.iterator();
            while (itr.hasNext())
            {
                usbDev = (USBDeviceProperties)itr.next();
                // Data columns take parameters 1 to 9 in SQL_UPDATE order, which is the insert
                // order without the id.
                DB2Utility.setOptString(updateStatement, i++, usbDev.getVersion());
                DB2Utility.setOptString(updateStatement, i++, usbDev.getUsbClass());
                DB2Utility.setOptInteger(updateStatement, i++, usbDev.getUsbSubClass());
                DB2Utility.setOptInteger(updateStatement, i++, usbDev.getVendorId());
                DB2Utility.setOptInteger(updateStatement, i++, usbDev.getProductId());
                DB2Utility.setOptString(updateStatement, i++, usbDev.getManufacturer());
                DB2Utility.setOptString(updateStatement, i++, usbDev.getProduct());
                DB2Utility.setOptInteger(updateStatement, i++, usbDev.getNumOfPorts());
                DB2Utility.setOptCString(updateStatement, i++, usbDev.getDevIsHub());
                // The id fills the WHERE USB_ID placeholder at 10; an unknown id updates no row
                // and raises no error.
                updateStatement.setString(i++, usbDev.getId());
                // Resetting before addBatch works because every value for this row is already
                // bound; the next device restarts at parameter 1.
                i = 1;
                        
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
     * The findByPrimaryKey method finds the USB Device information for a specific id.
     * 
     * @param key is the ID of the USB Device to be retrieved
     * @return  USBDeviceProperties with the USB Device information, or null if none is found
     * @exception  DAOException if an exception occurs finding the USB Device
     */
    public USBDeviceProperties findByPrimaryKey(String key) throws DAOException
    {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        USBDeviceProperties usbDev = null;
        // Indexes 1 to 9 follow the SELECT list, from USB_VERS through DEV_IS_HUB.
        int i = 1;

        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        
        try 
        {
            queryStatement = tx.getConnection().prepareStatement( SQL_FIND_BY_PRIMARY_KEY );
            queryStatement.setString(1, key);
            rs = queryStatement.executeQuery();

            // When no row matches, usbDev stays null and is returned; only the first row is
            // mapped.
            if (rs.next())
            {
                usbDev = new USBDeviceProperties();
                // Taken from the argument, because the query does not select USB_ID.
                usbDev.setId(key);
                usbDev.setVersion(DB2Utility.getOptString(rs, i++));
                usbDev.setUsbClass(DB2Utility.getOptString(rs, i++));
                usbDev.setUsbSubClass(DB2Utility.getOptInteger(rs, i++));
                usbDev.setVendorId(DB2Utility.getOptInteger(rs, i++));
                usbDev.setProductId(DB2Utility.getOptInteger(rs, i++));
                usbDev.setManufacturer(DB2Utility.getOptString(rs, i++));
                usbDev.setProduct(DB2Utility.getOptString(rs, i++));
                usbDev.setNumOfPorts(DB2Utility.getOptInteger(rs, i++));
                // Read untrimmed, then trimmed with a null check, so a missing flag stays null
                // instead of throwing NullPointerException; for example, a value with trailing
                // blanks comes back without them.
                String devIsHub = DB2Utility.getOptCString(rs, i++);
                usbDev.setDevIsHub(devIsHub == null ? null : devIsHub.trim());
            }
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // The result set is closed before its statement.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        
        return usbDev;
    }    
}
