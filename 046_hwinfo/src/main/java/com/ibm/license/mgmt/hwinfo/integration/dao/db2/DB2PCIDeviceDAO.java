package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.PCIDeviceProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPCIDeviceDAO;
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
 * DB2PCIDeviceDAO 
 * 
 * DAO for PCI device instances.
 * 
 * 
 */
public class DB2PCIDeviceDAO implements IPCIDeviceDAO {
    public static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /** Tracer for logging */
    private static ITracer tracer =
            LoggingHandler.getInstance().getTracer(DB2PCIDeviceDAO.class);
    
    /** SQL for creation */
    private static String SQL_CREATE =
            "INSERT INTO TLMHW.PCI_DEV" +
            "(COMPUTER_SYS_ID, INST_PCI_ID, PCI_DEV_NAME, PCI_REVISION)" +
            "         VALUES(?, ?, ?, ?)";
    
    /** SQL for update */ 
    private static String SQL_UPDATE =
            "UPDATE TLMHW.PCI_DEV SET PCI_REVISION=?" +
            " WHERE COMPUTER_SYS_ID=? AND INST_PCI_ID=? AND PCI_DEV_NAME=?";
    
    /** SQL for deletion */
    private static String SQL_DELETE =
            "DELETE FROM TLMHW.PCI_DEV" +
            " WHERE COMPUTER_SYS_ID=? AND INST_PCI_ID=? AND PCI_DEV_NAME=?";
    
    /** SQL for select by inventory key (computer system id) */
    private static String SQL_FIND_BY_INVENTORY_KEY =
            "SELECT INST_PCI_ID, PCI_DEV_NAME, PCI_REVISION" +
            " FROM TLMHW.PCI_DEV WHERE COMPUTER_SYS_ID=?";
    
    /**
     * create
     * 
     * Insert new instances.
     * 
     * @param pciDevices List of PCIDeviceProperties from which new
     *                   instances are created in the database.
     *                   
     * @exception DAOException If an error occurs.
     *             
     */
    public void create(final List pciDevices) throws DAOException {
        // Empty input returns before a transaction is fetched. A null list fails with a
        // NullPointerException.
        if (pciDevices.isEmpty()) {
            return;
        }

        PreparedStatement insertStatement = null;
        PCIDeviceProperties pciDevice = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            
            for (Iterator iter = pciDevices.iterator(); iter.hasNext();) {
                // Per-row counter: id 1, index 2 into INST_PCI_ID, name 3, revision 4, matching
                // SQL_CREATE.
                int i = 1;
                pciDevice = (PCIDeviceProperties) iter.next();
                insertStatement.setLong(i++, pciDevice.getId());
                insertStatement.setInt(i++, pciDevice.getIndex());
                // The device name is bound with setString, not setOptString, and with the limit
                // 180. update and delete bind it the same way, because it is part of their WHERE
                // key with computer id and PCI id.
                DB2Utility.setString(insertStatement, i++, pciDevice
                        .getDeviceName(), 180);
                DB2Utility.setOptString(insertStatement, i++, pciDevice
                        .getDeviceRevision(), 8);

                insertStatement.addBatch();
            }
            insertStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(insertStatement);
        }
    }

       
    /**
     * update
     * 
     * Update list of PCI device instances.
     * 
     * @param pciDevices
     *            used to update. pciDevices must not be null.
     * @exception DAOException
     *                If an error occurs.
     */
    public void update(final List pciDevices) throws DAOException {
        if (pciDevices.isEmpty()) {
            return;
        }

        PreparedStatement updateStatement = null;
        PCIDeviceProperties pciDevice = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            
            for (Iterator iter = pciDevices.iterator(); iter.hasNext();) {
                int i = 1;
                
                pciDevice = (PCIDeviceProperties) iter.next();
                // Only the revision can change here. It takes position 1, and the three key values
                // follow at positions 2 to 4 in WHERE order.
                DB2Utility.setOptString(updateStatement, i++, pciDevice
                        .getDeviceRevision(), 8);
                
                // set search key
                updateStatement.setLong(i++, pciDevice.getId());
                updateStatement.setInt(i++, pciDevice.getIndex());
                // The name is matched rather than set. A device whose name has changed matches no
                // row and is not updated, and no error is raised.
                DB2Utility.setString(updateStatement, i++, pciDevice
                        .getDeviceName(), 180);

                // add to batch
                updateStatement.addBatch();
            }
            // Every row is sent in one batch call. The update counts it returns are ignored.
            updateStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(updateStatement);
        }
    }

    /**
     * delete
     * 
     * Delete PCI device instances.
     * 
     * @param pciDevices List of PCI devices to be removed. 
     *                   
     * @exception DAOException If an error occurs.
     *             
     */
    public void delete(final List pciDevices) throws DAOException {
        if (pciDevices.isEmpty()) {
            return;
        }

        PreparedStatement deleteStatement = null;
        PCIDeviceProperties pciDevice = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            
            for (Iterator iter = pciDevices.iterator(); iter.hasNext();) {
                pciDevice = (PCIDeviceProperties) iter.next();
                // Fixed positions 1 to 3 follow the WHERE clause of SQL_DELETE and are overwritten
                // for each row.
                deleteStatement.setLong(1, pciDevice.getId());
                deleteStatement.setInt(2, pciDevice.getIndex());
                DB2Utility.setString(deleteStatement, 3, pciDevice
                        .getDeviceName(), 180);

                deleteStatement.addBatch();
            }

            deleteStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(deleteStatement);
        }
    }

    /**
     * findByComputer
     * 
     * Find PCI devices with the specified computer.
     * 
     * @param computerId
     *            The computer system identifier.
     * @return A List of all PCIDeviceProperties belonging to the identified
     *         computer.
     * @exception DAOException
     *                If an error occurs.
     */
    public List findByComputer(long computerId) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        PCIDeviceProperties pciDevice = null;
        List pciDevices = new ArrayList();

        // Obtain the Transaction object
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_INVENTORY_KEY);

            // set search key value
            queryStatement.setLong(1, computerId);

            // execute the query and get result set
            rs = queryStatement.executeQuery();

            // One instance is built per row. No rows gives an empty list, never null, in no set
            // order since the query has no ORDER BY.
            while (rs.next()) {
                int i = 1;
                pciDevice = new PCIDeviceProperties();
                // fill instance from the current row
                pciDevice.setId(computerId);
                // COMPUTER_SYS_ID is not selected, so column 1 is INST_PCI_ID. The name is read
                // with plain getString, while the revision goes through getOptCStringTrimmed.
                pciDevice.setIndex(rs.getInt(i++));
                pciDevice.setDeviceName(rs.getString(i++));
                pciDevice.setDeviceRevision(DB2Utility.getOptCStringTrimmed(
                        rs, i++));

                // add instance
                pciDevices.add(pciDevice);
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        return pciDevices;
    }
}
