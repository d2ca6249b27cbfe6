/*
 * Stores, updates, reads and deletes rows of TLMHW.INST_PROCESSOR for introspected processors,
 * each row keyed by computer system ID, processor ID and processor number. Every method takes its
 * connection from the current DB2Transaction supplied by TransactionManagerFactory, so each call
 * joins whatever unit of work the caller has open, and none of them commits or rolls back. Writes
 * go through JDBC batches with one entry per InstProcessorProperties in the list, while
 * findByComputer builds new property objects from the query result. SQL failures are rethrown as
 * DB2DAOException after the statement has been closed.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.InstProcessorProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstProcessorDAO;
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
 * Instrospected Processors DAO for DB2
 */
public class DB2InstProcessorDAO implements IInstProcessorDAO {
    /** Copyright information */
    @SuppressWarnings("unused")
    public static final String COPYRIGHT =
            "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /** Used to log messages */
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(
            DB2InstProcessorDAO.class);

    /** SQL query to store instrospected Processors */
    private static String SQL_CREATE = //
    "INSERT INTO TLMHW.INST_PROCESSOR(COMPUTER_SYS_ID, PROCESSOR_ID, PROCESSOR_NUM, SER_NUM, " + //
    "PROCESSOR_BOARD, PROCESSOR_MODULE, IS_ENABLED)" + //
    "         VALUES(?, ?, ?, ?, ?, ?, ?)";

    /** SQL query to update instrospected Processors */
    private static String SQL_UPDATE = //
    "UPDATE TLMHW.INST_PROCESSOR SET SER_NUM=?, " + //
    "PROCESSOR_BOARD=?, PROCESSOR_MODULE=?, IS_ENABLED=? WHERE COMPUTER_SYS_ID=? AND PROCESSOR_ID=? AND PROCESSOR_NUM=?";

    /** SQL statement to delete processor by computer, processor IDs */
    String SQL_DELETE = //
    "DELETE FROM TLMHW.INST_PROCESSOR WHERE COMPUTER_SYS_ID=? AND PROCESSOR_ID=? AND PROCESSOR_NUM=?";

    /** SQL query to find instrosected Processors by computer system */
    private static String SQL_FIND_BY_COMPUTER = //
    "SELECT PROCESSOR_ID, PROCESSOR_NUM, SER_NUM, " + //
    "PROCESSOR_BOARD, PROCESSOR_MODULE, IS_ENABLED FROM TLMHW.INST_PROCESSOR WHERE COMPUTER_SYS_ID=?";

    /** Constructor */
    public DB2InstProcessorDAO() {
        // Does nothing
    }

    /** {@inheritDoc} */
    public void create(List instProcessors) throws DAOException {
        // Checks for empty list
        if (instProcessors.size() == 0) {
            // An empty list returns before any transaction or statement is touched; a null list
            // fails on size() with a NullPointerException.
            return;
        }
        // The connection belongs to the transaction, so only the statement is closed in finally
        // and the connection stays open for later calls in the same unit of work.
        PreparedStatement insertStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        // i is the 1-based JDBC parameter index and walks the seven markers of SQL_CREATE in
        // column order: computer ID, processor ID, processor number, serial number, board, module,
        // enabled flag.
        int i = 1;
        try {
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            InstProcessorProperties instProcessor = null;
            for (Iterator itr = instProcessors.iterator(); itr.hasNext();) {
                instProcessor = (InstProcessorProperties) itr.next();
                insertStatement.setLong(i++, instProcessor.getComputerId());
                insertStatement.setString(i++, instProcessor.getProcessorId());
                insertStatement.setInt(i++, instProcessor
                        .getProcessorNumber());
                // The three key columns use plain setLong, setString and setInt, while the four
                // trailing columns are bound through the DB2Utility helpers.
                DB2Utility.setOptString(insertStatement, i++, instProcessor
                        .getSerialNumber());
                DB2Utility.setOptInteger(insertStatement, i++, instProcessor
                        .getProcessorBoard());
                DB2Utility.setOptInteger(insertStatement, i++, instProcessor
                        .getProcessorModule());
                DB2Utility.setOptString(insertStatement, i++, instProcessor
                        .getIsEnabled());
                // The reset is required: without it the second element would start binding at
                // index 8, past the seven markers, and the driver would throw an SQLException.
                i = 1;
                // addBatch records the current bindings as one row; nothing reaches the database
                // until executeBatch.
                insertStatement.addBatch();
            }
            // All queued inserts are sent together, and a duplicate key or any other SQL error
            // surfaces here as an SQLException that is wrapped below.
            insertStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(insertStatement);
        }
    }

    /** {@inheritDoc} */
    public void update(List instProcessors) throws DAOException {
        // Checks for empty list
        if (instProcessors.size() == 0) {
            return;
        }
        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        int i = 1;
        try {
            // SQL_UPDATE lists the SET columns before the WHERE keys, so binding order differs
            // from create: serial, board, module and enabled flag at 1 to 4, then computer ID,
            // processor ID and processor number at 5 to 7.
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            InstProcessorProperties instProcessor = null;
            for (Iterator itr = instProcessors.iterator(); itr.hasNext();) {
                instProcessor = (InstProcessorProperties) itr.next();
                DB2Utility.setOptString(updateStatement, i++, instProcessor
                        .getSerialNumber());
                DB2Utility.setOptInteger(updateStatement, i++, instProcessor
                        .getProcessorBoard());
                DB2Utility.setOptInteger(updateStatement, i++, instProcessor
                        .getProcessorModule());
                DB2Utility.setOptString(updateStatement, i++, instProcessor
                        .getIsEnabled());
                updateStatement.setLong(i++, instProcessor.getComputerId());
                updateStatement.setString(i++, instProcessor.getProcessorId());
                updateStatement.setInt(i++, instProcessor
                        .getProcessorNumber());
                // Same per-row reset as in create; an entry whose key matches no row yields an
                // update count of 0 rather than an error.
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

    /** {@inheritDoc} */
    public List findByComputer(long computerId) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        InstProcessorProperties instProcessor = null;
        ArrayList processors = new ArrayList();
        // i indexes result columns in the SELECT order of SQL_FIND_BY_COMPUTER, which does not
        // include COMPUTER_SYS_ID.
        int i = 1;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        try {
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_COMPUTER);
            queryStatement.setLong(1, computerId);
            rs = queryStatement.executeQuery();
            while (rs.next()) {
                instProcessor = new InstProcessorProperties();
                // The computer ID is not selected, so it is copied from the argument into every
                // object.
                instProcessor.setComputerId(computerId);
                instProcessor.setProcessorId(rs.getString(i++));
                instProcessor.setProcessorNumber(rs.getInt(i++));
                instProcessor.setSerialNumber(DB2Utility.getOptString(rs, i++));
                instProcessor.setProcessorBoard(DB2Utility.getOptInteger(rs,
                        i++));
                instProcessor.setProcessorModule(DB2Utility.getOptInteger(rs,
                        i++));
                instProcessor.setIsEnabled(DB2Utility.getOptString(rs, i++));
                processors.add(instProcessor);
                // Reset so the next row is read again from column 1.
                i = 1;
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            // The result set is closed before the statement that produced it.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        // With no matching rows the list is empty rather than null.
        return processors;
    }

    /** {@inheritDoc} */
    public void delete(List instProcessors) throws DAOException {
        // Check for empty list
        if (instProcessors.size() == 0) {
            return;
        }

        PreparedStatement deleteStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            InstProcessorProperties instProcessor;
            for (Iterator itr = instProcessors.iterator(); itr.hasNext();) {
                instProcessor = (InstProcessorProperties) itr.next();
                // Delete binds the fixed positions 1 to 3 instead of a running counter, so no
                // reset is needed between batch entries.
                deleteStatement.setLong(1, instProcessor.getComputerId());
                deleteStatement.setString(2, instProcessor.getProcessorId());
                deleteStatement.setInt(3, instProcessor.getProcessorNumber());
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
