package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.InstUSBDeviceProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstUSBDevDAO;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DB2 implementation of DAO for the installed USB devices.  
 * 
 * Implements the following specific functions for the installed USB devices: 
 *         create        
 *         update
 *         findByComputer 
 *         delete  
 */

public class DB2InstUSBDevDAO implements IInstUSBDevDAO{
	/** Copyright notice string. */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2InstUSBDevDAO.class);

    /**
     * Placeholders 1 to 8 follow this column list: computer id, USB id and index first, then the
     * five optional strings. The binding order in create must match it exactly.
     */
    private static String SQL_CREATE = 
    	"INSERT INTO TLMHW.INST_USB_DEV(COMPUTER_SYS_ID, USB_ID, INST_USB_ID, HOST_CNTRL, DEV_ADDR, SER_NUM, PORT_NUM, PARENT_ADDR) " +  
        "        VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
        
    /**
     * The SET values take placeholders 1 to 5 and the key columns take 6 to 8. Update therefore
     * binds the descriptive fields before the key, the reverse of create.
     */
    private static String SQL_UPDATE =  
    	"UPDATE TLMHW.INST_USB_DEV " +
        "SET HOST_CNTRL=?, DEV_ADDR=?, SER_NUM=?, PORT_NUM=?, PARENT_ADDR=? " + 
        "WHERE COMPUTER_SYS_ID=? AND USB_ID=? AND INST_USB_ID=?";
    
    /**
     * Result columns are read by position, 1 to 7, in this order. COMPUTER_SYS_ID is not selected,
     * so findByComputer copies it from its argument.
     */
    private static String SQL_FIND_BY_COMPUTER = 
		"SELECT USB_ID, INST_USB_ID, HOST_CNTRL, DEV_ADDR, SER_NUM, PORT_NUM, PARENT_ADDR " + 
		"FROM TLMHW.INST_USB_DEV " +
		"WHERE COMPUTER_SYS_ID=?";
		   
    String SQL_DELETE = 
		"DELETE FROM TLMHW.INST_USB_DEV " +
		"WHERE COMPUTER_SYS_ID=? AND " +
    	"      USB_ID=? AND " +
        "      INST_USB_ID=?";
    
    
    /**
     * Records in the database the given installed USB devices as a single batch.
     * @param instUdbDevs List of installed USB devices to record in the database.
     * An empty list records nothing.
     * @throws DAOException Problems with the persistence layer operations.
     */
    public void create(List instUdbDevs) throws DAOException {
    	// Returning early skips fetching the transaction and preparing a statement when there is
    	// nothing to insert. A null list throws NullPointerException here.
    	if (instUdbDevs.size() == 0) return;
    	
 		PreparedStatement insertStatement = null;
		// The statement runs on the connection of the current transaction. This method never
		// commits or rolls back, so the inserts take effect only as that transaction ends.
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		
		int i=1;
		try {
			insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
			
			InstUSBDeviceProperties instUsbDev = null;
			Iterator itr = instUdbDevs.iterator();
			while (itr.hasNext()) {
				instUsbDev = (InstUSBDeviceProperties)itr.next();					
				insertStatement.setLong(i++, instUsbDev.getComputerId());
				insertStatement.setString(i++, instUsbDev.getUsbId());
				insertStatement.setInt(i++, instUsbDev.getIndex());
				DB2Utility.setOptString(insertStatement, i++, instUsbDev.getHostController());
				DB2Utility.setOptString(insertStatement, i++, instUsbDev.getDeviceAddress());
				DB2Utility.setOptString(insertStatement, i++, instUsbDev.getSerialNumber());
				DB2Utility.setOptString(insertStatement, i++, instUsbDev.getPortNumber());
				DB2Utility.setOptString(insertStatement, i++, instUsbDev.getParentAddress());
				// Each element binds 8 placeholders. Resetting to 1 before addBatch lets the next
				// element overwrite the same positions instead of going on to index 9, which the
				// statement lacks.
				i=1;
				insertStatement.addBatch();				
			}
			
			// All rows go to the database in one batch. The returned update counts are ignored.
			insertStatement.executeBatch();

		} catch (SQLException sqle) {            
			throw new DB2DAOException(sqle);
        } finally {
			// This runs on success and failure alike. insertStatement is still null here if
			// prepareStatement threw.
			DB2Utility.close(insertStatement);
        }  		
    }	    
   
	/**
     * Updates in the database the given installed USB devices as a single batch.
     * @param instUdbDevs List of USB devices that have to be updated.
     * @throws DAOException Problems with the persistence layer operations.
     */	 
    public void update(List instUdbDevs) throws DAOException {
    	if (instUdbDevs.size() == 0) return;
    	
		PreparedStatement updateStatement = null;
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		
		int i=1;
		try {
			updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
			
			InstUSBDeviceProperties instUsbDev = null;
			Iterator itr = instUdbDevs.iterator();
			while (itr.hasNext()) {
				instUsbDev = (InstUSBDeviceProperties)itr.next();				
				DB2Utility.setOptString(updateStatement, i++, instUsbDev.getHostController());
				DB2Utility.setOptString(updateStatement, i++, instUsbDev.getDeviceAddress());
				DB2Utility.setOptString(updateStatement, i++, instUsbDev.getSerialNumber());
				DB2Utility.setOptString(updateStatement, i++, instUsbDev.getPortNumber());
				DB2Utility.setOptString(updateStatement, i++, instUsbDev.getParentAddress());
				updateStatement.setLong(i++, instUsbDev.getComputerId());
				updateStatement.setString(i++, instUsbDev.getUsbId());
				updateStatement.setInt(i++, instUsbDev.getIndex());
				i=1;
				updateStatement.addBatch();				
			}
			
			// Update counts are ignored, so an element whose key matches no row updates nothing
			// and raises no error.
			updateStatement.executeBatch();

		} catch (SQLException sqle) {            
			throw new DB2DAOException(sqle);
        } finally {
			DB2Utility.close(updateStatement);
        }  		
    } 
    	
    /**
     * Retrieves from the database the installed USB devices of the given computer.
     * @param computerId Identifier of the computer whose USB devices have to be found.
     * @return List of all USB devices of the computer found.
     * @throws DAOException Problems with the persistence layer operations.
     */  
    public List findByComputer(long computerId) throws DAOException {
    	PreparedStatement queryStatement = null;
		ResultSet rs = null;
		InstUSBDeviceProperties usbDev = null;
		
		ArrayList usbDevs = new ArrayList();
		int i=1;
		
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		
		try {
			queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_COMPUTER);
	
			queryStatement.setLong(1, computerId);
			rs = queryStatement.executeQuery();

			while (rs.next()) {
				usbDev = new InstUSBDeviceProperties();	
				// The computer id is not among the selected columns, so every device gets the
				// argument value.
				usbDev.setComputerId(computerId);
				usbDev.setUsbId(rs.getString(i++));
				usbDev.setIndex(rs.getInt(i++));
				
				usbDev.setHostController(DB2Utility.getOptString(rs, i++));
				usbDev.setDeviceAddress(DB2Utility.getOptString(rs, i++));
				usbDev.setSerialNumber(DB2Utility.getOptString(rs, i++));
				usbDev.setPortNumber(DB2Utility.getOptString(rs, i++));
				usbDev.setParentAddress(DB2Utility.getOptString(rs, i++));
				
				usbDevs.add(usbDev);
				// Reset after each row so the next row is read again from column 1.
				i=1;
			}		
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}

    	// A computer with no devices yields an empty list, never null.
    	return usbDevs;
    }
    
    /**
     * Deletes from the database the given installed USB devices as a single batch.
     * @param instUsbDevs The list of USB devices that have to be deleted.
     * @throws DAOException Problems with the persistence layer operations.
     */
    public void delete(List instUsbDevs) throws DAOException {   	
    	if (instUsbDevs.size() == 0) return;
    	
		PreparedStatement deleteStatement = null;
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		int i=1;
		
		try {
			deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
			
			Iterator itr = instUsbDevs.iterator();
			while (itr.hasNext()) {
				InstUSBDeviceProperties instUsbDev = (InstUSBDeviceProperties)itr.next();
				deleteStatement.setLong(i++, instUsbDev.getComputerId());
				deleteStatement.setString(i++, instUsbDev.getUsbId());
				deleteStatement.setInt(i++, instUsbDev.getIndex());
				i=1;
				deleteStatement.addBatch();
				
			}
			
			deleteStatement.executeBatch();
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(deleteStatement);
		}
   }    	
}
