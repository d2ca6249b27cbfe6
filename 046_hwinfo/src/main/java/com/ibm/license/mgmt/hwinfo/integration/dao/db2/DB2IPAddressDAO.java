/*
 * Stores and reads a computer's IP address rows in the TLMHW.IP_ADDR table, using the JDBC
 * connection of the current transaction from TransactionManagerFactory. Each row is keyed by three
 * values from the property object: getId (the computer system id), getAddress and getIndex (the
 * INST_IPADDR_ID column). create, update and delete each send the whole list as one batched
 * prepared statement, and findByComputer builds one property object per queried row. No method
 * here commits, rolls back or closes the connection, so the caller must hold an open transaction
 * and finish it after these calls.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.IPAddressProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IIPAddressDAO;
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
 * IP address data access implementation in a relational DB2 database
 * 
 * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPAddressDAO
 * 
 */
public class DB2IPAddressDAO implements IIPAddressDAO
{
    static public final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private static ITracer tracer =
        LoggingHandler.getInstance().getTracer(DB2IPAddressDAO.class);

    /**
     * The column list fixes the parameter order: create binds the three key values at positions 1
     * to 3 and the nine descriptive columns at 4 to 12, so adding a column means editing both this
     * list and the setter sequence.
     */
    private static String SQL_CREATE =
    		"INSERT INTO TLMHW.IP_ADDR(COMPUTER_SYS_ID, IP_ADDR, INST_IPADDR_ID, IP_HOSTNAME," +
    		"                           IP_DOMAIN, IP_SUBNET, IP_GATEWAY, IP_PRIMARY_DNS," +
    		"                           IP_SECONDARY_DNS, IS_DHCP, PERM_MAC_ADDRESS, IPV6_ADDRESS)" +
    		"         VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The nine SET columns take positions 1 to 9 and the WHERE key takes 10 to 12, which is why
     * update binds the key last while create binds it first.
     */
    private static String SQL_UPDATE =
    		"UPDATE TLMHW.IP_ADDR SET IP_HOSTNAME=?, IP_DOMAIN=?, IP_SUBNET=?, IP_GATEWAY=?," +
    		"                          IP_PRIMARY_DNS=?, IP_SECONDARY_DNS=?, IS_DHCP=?, PERM_MAC_ADDRESS=?," +
    		"                         IPV6_ADDRESS=? WHERE COMPUTER_SYS_ID=? AND IP_ADDR=? AND INST_IPADDR_ID=?";

    /**
     * Matches on the full three-part key, so an entry whose key is not in the table deletes
     * nothing.
     */
    private static String SQL_DELETE =
    		"DELETE FROM TLMHW.IP_ADDR WHERE COMPUTER_SYS_ID=? AND IP_ADDR=? AND INST_IPADDR_ID=?";

    /**
     * COMPUTER_SYS_ID is not selected, so findByComputer restores the id from its argument; the
     * selected column order is the order in which values are read back.
     */
    private static String SQL_FIND_BY_INVENTORY_KEY =
    		"SELECT IP_ADDR, INST_IPADDR_ID, IP_HOSTNAME, IP_DOMAIN, IP_SUBNET, IP_GATEWAY, IP_PRIMARY_DNS," +
    		"        IP_SECONDARY_DNS, IS_DHCP, PERM_MAC_ADDRESS, IPV6_ADDRESS FROM TLMHW.IP_ADDR WHERE COMPUTER_SYS_ID=?";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPAddressDAO#create(java.util.List)
     */
    public void create(List ipAddresses) throws DAOException {
        // An empty list returns before any transaction or statement is touched; a null list throws
        // NullPointerException here.
        if (ipAddresses.isEmpty()) {
            return;
        }
        PreparedStatement insertStatement = null;
        // The current transaction must be a DB2Transaction; any other type fails this cast with
        // ClassCastException before the try block, so no statement is opened.
        DB2Transaction tx =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            int i;
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            Iterator iter = ipAddresses.iterator();
            while (iter.hasNext()) {
                // Reset for each element because every batch entry rebinds all twelve parameters
                // on the same statement.
                i = 1;  // Index of parameters starts at 1
                IPAddressProperties ipAddress = (IPAddressProperties) iter.next();
				insertStatement.setLong(i++, ipAddress.getId());
                // The length arguments passed to DB2Utility here are repeated in update, so a size
                // change must be made in both methods.
                DB2Utility.setString(insertStatement, i++,ipAddress.getAddress(), 40);
                insertStatement.setInt(i++, ipAddress.getIndex());
                DB2Utility.setOptString(insertStatement, i++, ipAddress.getHostname(), 64);
                DB2Utility.setOptString(insertStatement, i++, ipAddress.getDomain(), 64);
                DB2Utility.setOptString(insertStatement, i++, ipAddress.getSubnet(), 40);
                DB2Utility.setOptString(insertStatement, i++, ipAddress.getGateway(), 254);
                DB2Utility.setOptString(insertStatement, i++, ipAddress.getPrimaryDNS(), 40);
                DB2Utility.setOptString(insertStatement, i++, ipAddress.getSecondaryDNS(), 40);
                DB2Utility.setOptString(insertStatement, i++, ipAddress.getIsDHCP(), 1);
                DB2Utility.setOptString(insertStatement, i++, ipAddress.getPermanentMacAddress(), 64);
                DB2Utility.setOptString(insertStatement, i++, ipAddress.getIpv6Address(), 64);
                
                // addBatch records the current bindings, which lets the next loop pass overwrite
                // them for the next row.
                insertStatement.addBatch();
            }
            // All rows reach the database in one call; an SQLException from preparing, binding or
            // executing is wrapped in DB2DAOException.
            insertStatement.executeBatch();
        }
        catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        }
        finally {
            // Runs on success and on failure, so the statement is released even when the batch
            // fails; the connection stays open for the transaction.
            DB2Utility.close(insertStatement);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPAddressDAO#update(java.util.List)
     */
    public void update(List ipAddresses) throws DAOException {
        if (ipAddresses.isEmpty()) {
            return;
        }
        PreparedStatement updateStatement = null;
        DB2Transaction tx =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            int i;
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            Iterator iter = ipAddresses.iterator();
            while (iter.hasNext()) {
                // Worked order for one element: hostname binds to position 1, IPv6 address to 9,
                // then id to 10, address to 11 and index to 12, matching SQL_UPDATE.
                i = 1; // First parameter
                IPAddressProperties ipAddress = (IPAddressProperties) iter.next();
                DB2Utility.setOptString(updateStatement, i++, ipAddress.getHostname(), 64);
                DB2Utility.setOptString(updateStatement, i++, ipAddress.getDomain(), 64);
                DB2Utility.setOptString(updateStatement, i++, ipAddress.getSubnet(), 40);
                DB2Utility.setOptString(updateStatement, i++, ipAddress.getGateway(), 254);
                DB2Utility.setOptString(updateStatement, i++, ipAddress.getPrimaryDNS(), 40);
                DB2Utility.setOptString(updateStatement, i++, ipAddress.getSecondaryDNS(), 40);
                DB2Utility.setOptString(updateStatement, i++, ipAddress.getIsDHCP(), 1);
                DB2Utility.setOptString(updateStatement, i++, ipAddress.getPermanentMacAddress(), 64);
                DB2Utility.setOptString(updateStatement, i++, ipAddress.getIpv6Address(), 64);
				updateStatement.setLong(i++, ipAddress.getId());
                DB2Utility.setString(updateStatement, i++,ipAddress.getAddress(), 40);
                updateStatement.setInt(i++, ipAddress.getIndex());
                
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
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPAddressDAO#delete(java.util.List)
     */
    public void delete(List ipAddresses) throws DAOException {
        if (ipAddresses.isEmpty()) {
            return;
        }
        PreparedStatement deleteStatement = null;
        DB2Transaction tx =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            Iterator iter = ipAddresses.iterator();
            while (iter.hasNext()) {
                IPAddressProperties ipAddress = (IPAddressProperties) iter.next();
				// Fixed positions 1 to 3 match the WHERE clause; only the key is bound, so no
				// counter is needed.
				deleteStatement.setLong(1, ipAddress.getId());
                DB2Utility.setString(deleteStatement, 2, ipAddress.getAddress(), 40);
				deleteStatement.setInt(3, ipAddress.getIndex());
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
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IIPAddressDAO#findByComputer(long)
     */
    public List findByComputer(long computerId) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        int i;
        IPAddressProperties ipAddress = null;
        List ipAddresses = new ArrayList();
        DB2Transaction tx =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_INVENTORY_KEY);
            queryStatement.setLong(1, computerId);
            rs = queryStatement.executeQuery();
            // With no matching rows the loop never runs and an empty list is returned, not null.
            while (rs.next()) {
            	i = 1; // Column of the result set starts at 1
                ipAddress = new IPAddressProperties();
                // The id comes from the argument because the query omits COMPUTER_SYS_ID, so every
                // returned entry carries the same id.
                ipAddress.setId(computerId);
                // Reads follow the SELECT order: address at column 1, index at 2, then the nine
                // optional columns at 3 to 11.
                ipAddress.setAddress(rs.getString(i++));
                ipAddress.setIndex(rs.getInt(i++));
                ipAddress.setHostname(DB2Utility.getOptString(rs, i++));
                ipAddress.setDomain(DB2Utility.getOptString(rs, i++));
                ipAddress.setSubnet(DB2Utility.getOptString(rs, i++));
                ipAddress.setGateway(DB2Utility.getOptString(rs, i++));
                ipAddress.setPrimaryDNS(DB2Utility.getOptString(rs, i++));
                ipAddress.setSecondaryDNS(DB2Utility.getOptString(rs, i++));
                ipAddress.setIsDHCP(DB2Utility.getOptString(rs, i++));
                ipAddress.setPermanentMacAddress(DB2Utility.getOptString(rs, i++));
                ipAddress.setIpv6Address(DB2Utility.getOptString(rs, i++));
                ipAddresses.add(ipAddress);
            }
        }
        catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        }
        finally {
            // The result set is closed before the statement that produced it, on both success and
            // failure.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        return ipAddresses;
    }
}
