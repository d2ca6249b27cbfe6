/*
 * Maps PhysicalProcessorProperties objects to rows of TLMHW.PHYSICAL_PROCESSOR, keyed by the pair
 * COMPUTER_SYS_ID and PHYSICAL_PROCESSOR_ID. The create, update and delete methods each prepare
 * one statement on the connection of the caller's current DB2Transaction. Each binds every element
 * of the given list as one batch row and sends all rows with a single executeBatch. findByComputer
 * reads every processor row of one computer back into new property objects. None of the methods
 * commits, rolls back or closes the connection, so the transaction must already be open and the
 * caller finishes it; any SQLException is rethrown as DB2DAOException after the statement is
 * closed.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.PhysicalProcessorProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPhysicalProcessorDAO;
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

public class DB2PhysicalProcessorDAO implements IPhysicalProcessorDAO
{
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2ProcessorDAO.class);

    /**
     * The column list and its 15 placeholders follow the same order as the binding sequence in
     * create, so adding or moving a column means changing both together.
     */
    private static String SQL_CREATE = "INSERT INTO TLMHW.PHYSICAL_PROCESSOR"
            + "(COMPUTER_SYS_ID, PHYSICAL_PROCESSOR_ID, BRAND_NAME, PROCESSOR_MANUFACTURER, PROCESSOR_FAMILY, "
            + "\t\tPROCESSOR_TYPE, ACTIVE_CORE_COUNT, CORE_PER_PACKAGE_COUNT,"
            + "\tLOGICAL_PROCESSOR_PER_CORE,"
            + "\tACTIVE_PROCESSOR_COUNT,"
            + "\tCPU_FREQ, L2_CACHE_SIZE, "
            + "\t\tL3_CACHE_SIZE,"
            + "\tSIGNATURE, IS_64BIT_SUPPORTED)"
            + "        VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * SET values come first and the two key columns last, so update binds the data fields at
     * indices 1 to 13 and the key at 14 and 15.
     */
    private static String SQL_UPDATE = "UPDATE TLMHW.PHYSICAL_PROCESSOR "
            + "SET  BRAND_NAME=?, PROCESSOR_MANUFACTURER=?, PROCESSOR_FAMILY=?, PROCESSOR_TYPE=?, ACTIVE_CORE_COUNT=?, CORE_PER_PACKAGE_COUNT=?, "
            + "\tLOGICAL_PROCESSOR_PER_CORE=?, ACTIVE_PROCESSOR_COUNT=?, CPU_FREQ=?, L2_CACHE_SIZE=?, L3_CACHE_SIZE=?, SIGNATURE=?, IS_64BIT_SUPPORTED=? "
            + "WHERE COMPUTER_SYS_ID=? AND PHYSICAL_PROCESSOR_ID=? ";

    private static String SQL_DELETE = "DELETE FROM TLMHW.PHYSICAL_PROCESSOR "
            + "WHERE COMPUTER_SYS_ID=? AND PHYSICAL_PROCESSOR_ID=? ";

    /**
     * The selected column order is the order findByComputer reads by index, starting at 1 with
     * COMPUTER_SYS_ID and ending at 15 with IS_64BIT_SUPPORTED.
     */
    private static String SQL_FIND_BY_COMPUTER = "SELECT COMPUTER_SYS_ID, PHYSICAL_PROCESSOR_ID, BRAND_NAME, PROCESSOR_MANUFACTURER, PROCESSOR_FAMILY, "
            + "\t\tPROCESSOR_TYPE, ACTIVE_CORE_COUNT, CORE_PER_PACKAGE_COUNT,"
            + "\tLOGICAL_PROCESSOR_PER_CORE,"
            + "\t\t    ACTIVE_PROCESSOR_COUNT,"
            + "\tCPU_FREQ, L2_CACHE_SIZE,"
            + "\tL3_CACHE_SIZE,"
            + "\tSIGNATURE, IS_64BIT_SUPPORTED "
            + "FROM TLMHW.PHYSICAL_PROCESSOR "
            + "WHERE COMPUTER_SYS_ID=?";

    public void create(List processors) throws DAOException
    {
        // An empty list returns before any transaction or statement is touched; a null list fails
        // here with NullPointerException.
        if (processors.size() == 0)
        {
            return;
        }

        PreparedStatement stmt = null;
        // The transaction is taken from the manager rather than opened here, so the inserted rows
        // become part of whatever unit of work the caller commits or rolls back.
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        int i = 1;

        try
        {
            stmt = tx.getConnection().prepareStatement(SQL_CREATE);

            PhysicalProcessorProperties processor = null;
            Iterator itr = processors.iterator();
            while (itr.hasNext())
            {
                // The raw List must hold only PhysicalProcessorProperties; any other element
                // raises ClassCastException.
                processor = (PhysicalProcessorProperties) itr.next();

                // The two key fields go through setLong and setString while the remaining thirteen
                // use the Opt variants, and the binding order must match SQL_CREATE exactly.
                DB2Utility.setLong(stmt, i++, processor.getComputerId());
                DB2Utility.setString(stmt, i++, processor.getPhysicalProcessorID());

                DB2Utility.setOptString(stmt, i++, processor.getBrandName());
                DB2Utility.setOptString(stmt, i++, processor
                        .getProcessorManufacturer());
                DB2Utility.setOptString(stmt, i++, processor
                        .getProcessorFamily());
                DB2Utility.setOptString(stmt, i++, processor.getProcessorType());

                DB2Utility.setOptInteger(stmt, i++, processor
                        .getActiveCoreCount());
                DB2Utility.setOptInteger(stmt, i++, processor
                        .getCorePerPackageCount());
                DB2Utility.setOptInteger(stmt, i++, processor
                        .getLogicalProcessorPerCore());
                DB2Utility.setOptInteger(stmt, i++, processor
                        .getActiveProcessorCount());

                DB2Utility.setOptLong(stmt, i++, processor.getCpuFreq());
                DB2Utility.setOptLong(stmt, i++, processor.getL2CacheSize());
                DB2Utility.setOptLong(stmt, i++, processor.getL3CacheSize());

                DB2Utility.setOptString(stmt, i++, processor.getSignature());
                DB2Utility.setOptString(stmt, i++, processor
                        .getIs64BitSupported());

                // Resetting the index makes the next row bind from 1 again; without it the second
                // processor would start at index 16, past the 15 placeholders.
                i = 1;

                stmt.addBatch();
            }

            // All rows go to the database in one batch, e.g. a list of three processors becomes
            // three batched inserts sent by this single call.
            stmt.executeBatch();
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // Runs on success and failure alike and closes only the statement, since the
            // connection belongs to the transaction.
            DB2Utility.close(stmt);
        }

    }

    public void delete(List processors) throws DAOException
    {
        if (processors.size() == 0)
        {
            return;
        }

        PreparedStatement stmt = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        int i = 1;

        try
        {
            // Each batch row binds just the two key columns, computer id at 1 and processor id at
            // 2; the returned update counts are not checked, so a key with no matching row deletes
            // nothing without raising an error here.
            stmt = tx.getConnection().prepareStatement(SQL_DELETE);

            PhysicalProcessorProperties processor = null;
            Iterator itr = processors.iterator();
            while (itr.hasNext())
            {
                processor = (PhysicalProcessorProperties) itr.next();

                DB2Utility.setLong(stmt, i++, processor.getComputerId());
                DB2Utility.setString(stmt, i++, processor.getPhysicalProcessorID());

                // Reset so each row's key is bound again at indices 1 and 2.
                i = 1;

                stmt.addBatch();
            }

            stmt.executeBatch();
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }

    public void update(List processors) throws DAOException
    {
        if (processors.size() == 0)
        {
            return;
        }

        PreparedStatement stmt = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        int i = 1;

        try
        {
            stmt = tx.getConnection().prepareStatement(SQL_UPDATE);

            PhysicalProcessorProperties processor = null;
            Iterator itr = processors.iterator();
            while (itr.hasNext())
            {
                processor = (PhysicalProcessorProperties) itr.next();

                // Data fields are bound in SET order at indices 1 to 13, before the key.
                DB2Utility.setOptString(stmt, i++, processor.getBrandName());
                DB2Utility.setOptString(stmt, i++, processor
                        .getProcessorManufacturer());
                DB2Utility.setOptString(stmt, i++, processor
                        .getProcessorFamily());
                DB2Utility.setOptString(stmt, i++, processor.getProcessorType());

                DB2Utility.setOptInteger(stmt, i++, processor
                        .getActiveCoreCount());
                DB2Utility.setOptInteger(stmt, i++, processor
                        .getCorePerPackageCount());
                DB2Utility.setOptInteger(stmt, i++, processor
                        .getLogicalProcessorPerCore());
                DB2Utility.setOptInteger(stmt, i++, processor
                        .getActiveProcessorCount());

                DB2Utility.setOptLong(stmt, i++, processor.getCpuFreq());
                DB2Utility.setOptLong(stmt, i++, processor.getL2CacheSize());
                DB2Utility.setOptLong(stmt, i++, processor.getL3CacheSize());

                DB2Utility.setOptString(stmt, i++, processor.getSignature());
                DB2Utility.setOptString(stmt, i++, processor
                        .getIs64BitSupported());

                // The key is bound at 14 and 15 to match the WHERE clause; a processor whose key
                // has no row updates nothing, and the unchecked batch counts let that pass
                // silently.
                DB2Utility.setLong(stmt, i++, processor.getComputerId());
                DB2Utility.setString(stmt, i++, processor.getPhysicalProcessorID());

                // Without this reset the second row would begin at index 16, past the 15
                // placeholders.
                i = 1;

                stmt.addBatch();
            }

            stmt.executeBatch();
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }

    public List findByComputer(long computerId) throws DAOException
    {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        // Returned as is when no row matches, so the caller gets an empty list rather than null.
        ArrayList processors = new ArrayList();
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try
        {
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_COMPUTER);
            // The only placeholder is the computer id in the WHERE clause.
            queryStatement.setLong(1, computerId);

            rs = queryStatement.executeQuery();

            while (rs.next())
            {
                // Declared inside the loop so every row starts reading again at column 1.
                int i = 1;

                PhysicalProcessorProperties processor = new PhysicalProcessorProperties();

                // Getter calls follow the SELECT column order; swapping two of them would put
                // values into the wrong properties.
                processor.setComputerId(DB2Utility.getLong(rs, i++));
                processor.setPhysicalProcessorID(DB2Utility.getString(rs, i++));

                processor.setBrandName(DB2Utility.getOptString(rs, i++));
                processor.setProcessorManufacturer(DB2Utility.getOptString(rs,
                        i++));
                processor.setProcessorFamily(DB2Utility.getOptString(rs, i++));
                processor.setProcessorType(DB2Utility.getOptString(rs, i++));

                processor
                        .setActiveCoreCount(DB2Utility.getOptInteger(rs, i++));
                processor.setCorePerPackageCount(DB2Utility.getOptInteger(rs,
                        i++));
                processor.setLogicalProcessorPerCore(DB2Utility.getOptInteger(
                        rs, i++));
                processor.setActiveProcessorCount(DB2Utility.getOptInteger(rs,
                        i++));

                processor.setCpuFreq(DB2Utility.getOptLong(rs, i++));
                processor.setL2CacheSize(DB2Utility.getOptLong(rs, i++));
                processor.setL3CacheSize(DB2Utility.getOptLong(rs, i++));

                processor.setSignature(DB2Utility.getOptString(rs, i++));
                processor.setIs64BitSupported(DB2Utility.getOptString(rs, i++));

                processors.add(processor);
            }
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // The result set is closed before the statement it came from.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }

        return processors;
    }
}
