/*
 * Maintains the network adapter rows of TLMHW.NET_ADAPTER, where each row is identified by the
 * pair COMPUTER_SYS_ID and INDEX. create, update and delete bind one batch entry per
 * NetAdapterProperties in the given list and run it once with executeBatch on the connection of
 * the current DB2Transaction from TransactionManagerFactory. findByComputer returns every adapter
 * row of one computer as a new list. The optional text columns are bound through DB2Utility
 * helpers with the same numeric argument per column in create and update. SQLException is rethrown
 * as DB2DAOException, and statements and result sets are closed in finally blocks.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.NetAdapterProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.INetAdapterDAO;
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
 * DB2NetAdapterDAO 
 * 
 * DAO for network adapter instances.
 * 
 * 
 */
public class DB2NetAdapterDAO implements INetAdapterDAO {

    public static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /** Tracer for logging */
    private static ITracer tracer =
            LoggingHandler.getInstance().getTracer(DB2NetAdapterDAO.class);
    
    /** SQL for creation */    
    private static String SQL_CREATE =
            "INSERT INTO TLMHW.NET_ADAPTER" +
            "(COMPUTER_SYS_ID, INDEX, PERM_MAC_ADDR, CURRENT_ADDR," +
            "                               ADAPTER_TYPE, ADAPTER_MODEL, MANUFACTURER, INST_DATE)" +
            "         VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
    
    /** SQL for update */ 
    private static String SQL_UPDATE =
            "UPDATE TLMHW.NET_ADAPTER " +
            "SET PERM_MAC_ADDR=?, CURRENT_ADDR=?, ADAPTER_TYPE=?, ADAPTER_MODEL=?," +
            "                          MANUFACTURER=?, INST_DATE=? WHERE COMPUTER_SYS_ID=? AND INDEX=?";
    
    /** SQL for deletion */
    private static String SQL_DELETE =
            "DELETE FROM TLMHW.NET_ADAPTER WHERE COMPUTER_SYS_ID=? AND INDEX=?";
    
    /** SQL for select by inventory key (computer system id) */
    private static String SQL_FIND_BY_INVENTORY_KEY =
            "SELECT INDEX, PERM_MAC_ADDR, CURRENT_ADDR, ADAPTER_TYPE, ADAPTER_MODEL," +
            " MANUFACTURER, INST_DATE" +
            " FROM TLMHW.NET_ADAPTER WHERE COMPUTER_SYS_ID=?";
    
    /**
     * create
     *  
     * Insert new instances.
     *  
     * @param NetAdapters List of NetAdapterProperties from which new instances
     *                   are created in the database.
     *                   
     * @exception DAOException If an error occurs.
     *             
     */
    public void create(final List NetAdapters) throws DAOException {
        // An empty list returns before any transaction is fetched. A null list fails here with
        // NullPointerException.
        if (NetAdapters.isEmpty()) {
            return;
        }

        PreparedStatement insertStatement = null;
        NetAdapterProperties NetAdapter = null;
        // The cast requires the transaction manager to hand out a DB2Transaction.
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

         try {
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            
            for (Iterator iter = NetAdapters.iterator(); iter.hasNext();) {
                // The counter is declared inside the loop, so each adapter restarts at 1. For
                // example, the id goes to 1, the index to 2, the MAC address to 3 and the install
                // date to 8.
                int i = 1;
                NetAdapter = (NetAdapterProperties) iter.next();
                // getId supplies the COMPUTER_SYS_ID value, so every adapter in the list must
                // carry the id of the computer it belongs to.
                insertStatement.setLong(i++, NetAdapter.getId());
                insertStatement.setInt(i++, NetAdapter.getIndex());
                // The numeric argument is the same for this column in update (64), so both paths
                // bind the column alike.
                DB2Utility.setOptString(insertStatement, i++, NetAdapter
                        .getPermanentMacAddress(), 64);
                DB2Utility.setOptString(insertStatement, i++, NetAdapter
                        .getCurrentAddress(), 64);
                DB2Utility.setOptString(insertStatement, i++, NetAdapter
                        .getAdapterType(), 32);
                DB2Utility.setOptString(insertStatement, i++, NetAdapter
                        .getAdapterModel(), 254);
                DB2Utility.setOptString(insertStatement, i++, NetAdapter
                        .getManufacturer(), 128);
                // The install date is bound as a string, not as a SQL date type, and
                // findByComputer reads it back the same way.
                DB2Utility.setOptString(insertStatement, i++, NetAdapter
                        .getInstallDate(), 32);

                insertStatement.addBatch();
            }
            // Every queued row goes to the database in one batch; nothing is written before this
            // call.
            insertStatement.executeBatch();
        } catch (SQLException sqle) {
            // The SQL error is wrapped so callers only deal with DAOException.
            throw new DB2DAOException(sqle);
        } finally {
            // Runs on both success and failure so the statement is released from the shared
            // connection.
            DB2Utility.close(insertStatement);
        }
    }

    /**
     * update
     * 
     * Update list of network adapter instances.
     * 
     * @param netAdapters
     *            used to update. netAdapters must not be null.
     * @exception DAOException
     *                If an error occurs.
     */
    public void update(final List netAdapters) throws DAOException {
        // An empty list returns early; null is not accepted and fails here.
        if (netAdapters.isEmpty()) {
            return;
        }

        PreparedStatement updateStatement = null;
        NetAdapterProperties netAdapter = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            // Prepare update statement for use
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            
            for (Iterator iter = netAdapters.iterator(); iter.hasNext();) {
                // Restarts at 1 for each adapter so the eight positions line up with SQL_UPDATE.
                int i = 1;
                netAdapter = (NetAdapterProperties) iter.next();
                DB2Utility.setOptString(updateStatement, i++, netAdapter
                        .getPermanentMacAddress(), 64);
                DB2Utility.setOptString(updateStatement, i++, netAdapter
                        .getCurrentAddress(), 64);
                DB2Utility.setOptString(updateStatement, i++, netAdapter
                        .getAdapterType(), 32);
                DB2Utility.setOptString(updateStatement, i++, netAdapter
                        .getAdapterModel(), 254);
                DB2Utility.setOptString(updateStatement, i++, netAdapter
                        .getManufacturer(), 128);
                DB2Utility.setOptString(updateStatement, i++, netAdapter
                        .getInstallDate(), 32);

                // set search key
                updateStatement.setLong(i++, netAdapter.getId());
                // INDEX ends at position 8, completing the WHERE clause. A row whose key pair is
                // not in the table updates nothing.
                updateStatement.setInt(i++, netAdapter.getIndex());

                // add to batch
                updateStatement.addBatch();
            }
            // The update counts returned by executeBatch are not inspected.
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
     * Delete network adapter instances.
     * 
     * @param netAdapters Adapters to be deleted.
     *                  
     * @exception DAOException If an error occurs.
     *             
     */
    public void delete(final List netAdapters) throws DAOException {
        // An empty list returns before any statement is prepared.
        if (netAdapters.isEmpty()) {
            return;
        }

        PreparedStatement deleteStatement = null;
        NetAdapterProperties netAdapter = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            
            for (Iterator iter = netAdapters.iterator(); iter.hasNext();) {
                netAdapter = (NetAdapterProperties) iter.next();
                // Only the key pair matters for deletion; the other fields of each adapter are
                // ignored.
                deleteStatement.setLong(1, netAdapter.getId());
                deleteStatement.setInt(2, netAdapter.getIndex());

                deleteStatement.addBatch();
            }

            // All deletes are sent in one batch.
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
     * Find network adapters with the specified computer.
     * 
     * @param computerId The computer system identifier.
     * 
     * @return A List of all NetAdapterProperties belonging to the identified
     *         computer.
     *         
     * @exception DAOException If an error occurs.
     *             
     */
    public List findByComputer(long computerId) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        NetAdapterProperties netAdapter = null;
        // The list is created before the query, so a computer with no adapters yields an empty
        // list, never null.
        List netAdapters = new ArrayList();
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

            // Each row becomes a new NetAdapterProperties; the order of the list follows the order
            // the database returns, as the query has no ORDER BY.
            while (rs.next()) {
                int i = 1;
                netAdapter = new NetAdapterProperties();
                // fill instance from the current row
                netAdapter.setId(computerId);
                // INDEX is read with plain getInt, so a SQL NULL would come back as 0. The other
                // columns go through getOptString.
                netAdapter.setIndex(rs.getInt(i++));
                netAdapter.setPermanentMacAddress(DB2Utility.getOptString(rs,
                        i++));
                netAdapter.setCurrentAddress(DB2Utility.getOptString(rs, i++));
                netAdapter.setAdapterType(DB2Utility.getOptString(rs, i++));
                netAdapter.setAdapterModel(DB2Utility.getOptString(rs, i++));
                netAdapter.setManufacturer(DB2Utility.getOptString(rs, i++));
                netAdapter.setInstallDate(DB2Utility.getOptString(rs, i++));

                // add instance
                netAdapters.add(netAdapter);
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        // The returned list is freshly built on every call and is not shared with this DAO.
        return netAdapters;
    }
}
