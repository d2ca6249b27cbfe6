/*
 * Stores and reads a computer's IPX address rows in TLMHW.IPX_ADDR, using the connection of the
 * current transaction from TransactionManagerFactory. A row is keyed by the computer system id and
 * the IPX address string (getId and getIpxAddress); network number and node address are bound as
 * optional strings, link speed and maximum packet size as optional integers. create, update and
 * delete each send the whole list as one JDBC batch, and findByComputer builds one property object
 * per row. Commit, rollback and closing the connection are left to the caller's transaction.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.IPXAddressProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IIPXAddressDAO;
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
 * IPX address data access implementation in a relational DB2 database
 * 
 * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPXAddressDAO
 * 
 */
public class DB2IPXAddressDAO implements IIPXAddressDAO
{
    static public final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private static ITracer tracer =
        LoggingHandler.getInstance().getTracer(DB2IPXAddressDAO.class);

    /**
     * The key columns take positions 1 and 2 and the four data columns 3 to 6; create binds in
     * exactly this order.
     */
    private static String SQL_CREATE =
    		"INSERT INTO TLMHW.IPX_ADDR(COMPUTER_SYS_ID, IPX_ADDR, NET_NUM, NODE_ADDR," +
    		"                            LINK_SPEED, MAX_PACKET_SIZE)         VALUES(?, ?, ?, ?, ?, ?)";

    /**
     * Four SET columns take positions 1 to 4 and the key takes 5 and 6, so update binds the data
     * first and the key last.
     */
    private static String SQL_UPDATE =
    		"UPDATE TLMHW.IPX_ADDR SET NET_NUM=?, NODE_ADDR=?, LINK_SPEED=?, MAX_PACKET_SIZE=? WHERE COMPUTER_SYS_ID=? AND IPX_ADDR=?";

    /**
     * Matches on the two-part key only, so an entry whose key is absent deletes nothing.
     */
    private static String SQL_DELETE =
    		"DELETE FROM TLMHW.IPX_ADDR WHERE COMPUTER_SYS_ID=? AND IPX_ADDR=?";

    /**
     * COMPUTER_SYS_ID is not selected, so findByComputer fills the id from its argument.
     */
    private static String SQL_FIND_BY_INVENTORY_KEY =
    		"SELECT IPX_ADDR, NET_NUM, NODE_ADDR, LINK_SPEED, MAX_PACKET_SIZE FROM TLMHW.IPX_ADDR WHERE COMPUTER_SYS_ID=?";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPXAddressDAO#create(java.util.List)
     */
    public void create(List ipxAddresses) throws DAOException {
        // An empty list returns before a transaction is looked up; a null list throws
        // NullPointerException here.
        if (ipxAddresses.isEmpty()) {
            return;
        }
        PreparedStatement insertStatement = null;
        // A transaction that is not a DB2Transaction fails this cast with ClassCastException
        // before any statement exists.
        DB2Transaction tx =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            int i;
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            Iterator iter = ipxAddresses.iterator();
            while (iter.hasNext()) {
                // Reset for each element because each batch entry rebinds all six parameters on
                // the same statement.
                i = 1;  // Index of parameters starts at 1
                IPXAddressProperties ipxAddress = (IPXAddressProperties) iter.next();
				insertStatement.setLong(i++, ipxAddress.getId());
                DB2Utility.setString(insertStatement, i++, ipxAddress.getIpxAddress(), 40);
                DB2Utility.setOptString(insertStatement, i++, ipxAddress.getNetworkNumber(), 40);
                DB2Utility.setOptString(insertStatement, i++, ipxAddress.getNodeAddress(), 40);
                // Link speed and packet size use setOptInteger here and in update, and
                // getOptInteger in findByComputer, so these calls must change together.
                DB2Utility.setOptInteger(insertStatement, i++, ipxAddress.getLinkSpeed());
                DB2Utility.setOptInteger(insertStatement, i++, ipxAddress.getMaxPacketSize());
                
                insertStatement.addBatch();
            }
            // Sends all entries in one call; an SQLException is wrapped in DB2DAOException.
            insertStatement.executeBatch();
        }
        catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        }
        finally {
            // Closes the statement on success and on failure; the connection remains with the
            // transaction.
            DB2Utility.close(insertStatement);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPXAddressDAO#update(java.util.List)
     */
    public void update(List ipxAddresses) throws DAOException {
        if (ipxAddresses.isEmpty()) {
            return;
        }
        PreparedStatement updateStatement = null;
        DB2Transaction tx =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            int i;
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            Iterator iter = ipxAddresses.iterator();
            while (iter.hasNext()) {
                i = 1; // First parameter
                IPXAddressProperties ipxAddress = (IPXAddressProperties) iter.next();
                DB2Utility.setOptString(updateStatement, i++, ipxAddress.getNetworkNumber(), 40);
                DB2Utility.setOptString(updateStatement, i++, ipxAddress.getNodeAddress(), 40);
                DB2Utility.setOptInteger(updateStatement, i++, ipxAddress.getLinkSpeed());
                DB2Utility.setOptInteger(updateStatement, i++, ipxAddress.getMaxPacketSize());
				// Worked order: network number is parameter 1, maximum packet size 4, id 5 and IPX
				// address 6, matching SQL_UPDATE.
				updateStatement.setLong(i++, ipxAddress.getId());
                DB2Utility.setString(updateStatement, i++, ipxAddress.getIpxAddress(), 40);
                
                updateStatement.addBatch();
            }
            updateStatement.executeBatch();
        }
        catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        }
        finally {
            DB2Utility.close(updateStatement);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPXAddressDAO#delete(java.util.List)
     */
    public void delete(List ipxAddresses) throws DAOException {
        if (ipxAddresses.isEmpty()) {
            return;
        }
        PreparedStatement deleteStatement = null;
        DB2Transaction tx =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            Iterator iter = ipxAddresses.iterator();
            while (iter.hasNext()) {
                IPXAddressProperties ipxAddress = (IPXAddressProperties) iter.next();
				// Fixed positions 1 and 2 match the WHERE clause of SQL_DELETE.
				deleteStatement.setLong(1, ipxAddress.getId());
                DB2Utility.setString(deleteStatement, 2, ipxAddress.getIpxAddress(), 40);
				
                deleteStatement.addBatch();
            }
            deleteStatement.executeBatch();
        }
        catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        }
        finally {
            DB2Utility.close(deleteStatement);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPXAddressDAO#findByComputer(long)
     */
    public List findByComputer(long computerId) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        int i;
        IPXAddressProperties ipxAddress = null;
        List ipxAddresses = new ArrayList();
        DB2Transaction tx =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_INVENTORY_KEY);
            queryStatement.setLong(1, computerId);
            rs = queryStatement.executeQuery();
            // With no rows the list stays empty rather than null.
            while (rs.next()) {
            	i = 1; // Column of the result set starts at 1
                ipxAddress = new IPXAddressProperties();
                // The id comes from the argument because the query omits COMPUTER_SYS_ID, so all
                // entries share it.
                ipxAddress.setId(computerId);
                // Reads follow the SELECT order: IPX address at column 1, network number 2, node
                // address 3, link speed 4, packet size 5.
                ipxAddress.setIpxAddress(rs.getString(i++));
                ipxAddress.setNetworkNumber(DB2Utility.getOptString(rs, i++));
                ipxAddress.setNodeAddress(DB2Utility.getOptString(rs, i++));
                ipxAddress.setLinkSpeed(DB2Utility.getOptInteger(rs, i++));
                ipxAddress.setMaxPacketSize(DB2Utility.getOptInteger(rs, i++));
                ipxAddresses.add(ipxAddress);
            }
        }
        catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        }
        finally {
            // The result set is closed before its statement, on both success and failure.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        return ipxAddresses;
    }
}
