/*
 * Maps introspected storage devices to rows of TLMHW.STORAGE_DEV keyed by computer system ID,
 * HDISK_ID and INST_STORAGE_ID, which the DTO exposes as storage ID and index. Inserts, updates
 * and deletes run as JDBC batches with one entry per InstStorageDevProperties in the list, and
 * findByComputer rebuilds one object per row. All four methods borrow the connection of the
 * current DB2Transaction from TransactionManagerFactory, close only their own statements, and
 * never commit or roll back. SQL errors reach the caller as DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.InstStorageDevProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstStorageDeviceDAO;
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
 * This class is a concrete implementaion of an <code>IInstStorageDeviceDAO</code>.
 */
public class DB2InstStorageDeviceDAO implements IInstStorageDeviceDAO {
    /** Copyright information */
    @SuppressWarnings("unused")
    public static final String COPYRIGHT =
            "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /** Used to log messages */
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(
            DB2InstStorageDeviceDAO.class);

    /** SQL query to store instrospected storage devices */
    private static String SQL_CREATE = //
    "INSERT INTO TLMHW.STORAGE_DEV(COMPUTER_SYS_ID, HDISK_ID, INST_STORAGE_ID, "
            + //
            "STORAGE_TYPE, MANUFACTURER, MODEL, SER_NUM)" + //
            "         VALUES(?, ?, ?, ?, ?, ?, ?)";

    /** SQL query to update instrospected storage devices */
    private static String SQL_UPDATE = //
    "UPDATE TLMHW.STORAGE_DEV SET STORAGE_TYPE=?, MANUFACTURER=?, MODEL=?, SER_NUM=? " + //
            "WHERE COMPUTER_SYS_ID=? AND HDISK_ID=? AND INST_STORAGE_ID=?";

    /** SQL query to find instrosected storage devices by computer system */
    private static String SQL_FIND_BY_COMPUTER = //
    "SELECT HDISK_ID, INST_STORAGE_ID, MANUFACTURER, MODEL, SER_NUM, STORAGE_TYPE " + //
            "FROM TLMHW.STORAGE_DEV WHERE COMPUTER_SYS_ID=?";

    /** SQL statement to delete storage device by computer, storage IDs */
    String SQL_DELETE = //
    "DELETE FROM TLMHW.STORAGE_DEV WHERE COMPUTER_SYS_ID=? AND HDISK_ID=? AND INST_STORAGE_ID=?";

    /**
     * Constructor
     */
    public DB2InstStorageDeviceDAO() {
        // Does nothing
    }

    /**
     * {@inheritDoc}
     */
    public void create(List storages) throws DAOException {
        // Checks for empty list
        if (storages.size() == 0) {
            // An empty list returns before any statement is prepared; a null list fails on size().
            return;
        }
        PreparedStatement insertStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        // Parameter order follows the INSERT list: computer ID, storage ID into HDISK_ID, index
        // into INST_STORAGE_ID, then type, manufacturer, model and serial number.
        int i = 1;
        try {
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            InstStorageDevProperties storage = null;
            for (Iterator itr = storages.iterator(); itr.hasNext();) {
                storage = (InstStorageDevProperties) itr.next();
                insertStatement.setLong(i++, storage.getComputerId());
                insertStatement.setString(i++, storage.getStorageId());
                insertStatement.setInt(i++, storage.getIndex());
                // Type is bound fourth here but read sixth in findByComputer, so each statement's
                // binding or reading order must match its own SQL text.
                DB2Utility.setOptString(insertStatement, i++, storage.getType());
                DB2Utility.setOptString(insertStatement, i++, storage
                        .getManufacturer());
                DB2Utility.setOptString(insertStatement, i++, storage
                        .getModel());
                DB2Utility.setOptString(insertStatement, i++, storage
                        .getSerialNumber());
                // Without this reset the second element would bind from index 8, beyond the seven
                // markers, and the driver would throw.
                i = 1;
                insertStatement.addBatch();
            }
            // The whole batch is sent in one call; a failure here is wrapped and the statement is
            // still closed in finally.
            insertStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(insertStatement);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void update(List storages) throws DAOException {
        // Checks for empty list
        if (storages.size() == 0) {
            return;
        }
        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        int i = 1;
        try {
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            InstStorageDevProperties storage = null;
            for (Iterator itr = storages.iterator(); itr.hasNext();) {
                storage = (InstStorageDevProperties) itr.next();
                // The SET columns come first in SQL_UPDATE, so type, manufacturer, model and
                // serial number take markers 1 to 4, and computer ID, storage ID and index take 5
                // to 7.
                DB2Utility.setOptString(updateStatement, i++, storage.getType());
                DB2Utility.setOptString(updateStatement, i++, storage
                        .getManufacturer());
                DB2Utility.setOptString(updateStatement, i++, storage
                        .getModel());
                DB2Utility.setOptString(updateStatement, i++, storage
                        .getSerialNumber());
                updateStatement.setLong(i++, storage.getComputerId());
                updateStatement.setString(i++, storage.getStorageId());
                updateStatement.setInt(i++, storage.getIndex());
                // Same per-row reset as in create; an entry whose key matches no row yields an
                // update count of 0.
                i = 1;
                updateStatement.addBatch();
            }
            updateStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(updateStatement);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List findByComputer(long computerId) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        InstStorageDevProperties storage = null;
        ArrayList storages = new ArrayList();
        // i indexes the SELECT columns, whose order is HDISK_ID, INST_STORAGE_ID, MANUFACTURER,
        // MODEL, SER_NUM, STORAGE_TYPE, which differs from the insert order.
        int i = 1;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        try {
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_COMPUTER);
            queryStatement.setLong(1, computerId);
            rs = queryStatement.executeQuery();
            while (rs.next()) {
                storage = new InstStorageDevProperties();
                // COMPUTER_SYS_ID is not selected, so the argument is copied into each object.
                storage.setComputerId(computerId);
                storage.setStorageId(rs.getString(i++));
                storage.setIndex(rs.getInt(i++));
                storage.setManufacturer(DB2Utility.getOptString(rs, i++));
                storage.setModel(DB2Utility.getOptString(rs, i++));
                storage.setSerialNumber(DB2Utility.getOptString(rs, i++));
                storage.setType(DB2Utility.getOptString(rs, i++));
                storages.add(storage);
                // Reset so the next row is read again from column 1.
                i = 1;
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        // When no rows match, the list comes back empty, not null.
        return storages;
    }

    /**
     * {@inheritDoc}
     */
    public void delete(List storages) throws DAOException {
        // Check for empty list
        if (storages.size() == 0) {
            return;
        }
        PreparedStatement deleteStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        int i = 1;
        try {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            // iterate through the list
            for (Iterator itr = storages.iterator(); itr.hasNext();) {
                InstStorageDevProperties instStorage = (InstStorageDevProperties) itr
                        .next();
                // The three key columns fill the three markers of SQL_DELETE in order: computer
                // ID, storage ID into HDISK_ID, index into INST_STORAGE_ID.
                deleteStatement.setLong(i++, instStorage.getComputerId());
                deleteStatement.setString(i++, instStorage.getStorageId());
                deleteStatement.setInt(i++, instStorage.getIndex());
                // reset the parameter index for the next batch entry
                i = 1;
                deleteStatement.addBatch();
            }
            // All deletes go in one batch; keys with no matching row delete nothing and raise no
            // error.
            deleteStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(deleteStatement);
        }
    }
}
