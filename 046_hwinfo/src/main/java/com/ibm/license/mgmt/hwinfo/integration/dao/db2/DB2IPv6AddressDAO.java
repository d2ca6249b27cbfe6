/*
 * Stores and reads the IPv6 address rows of TLMHW.IPV6_ADDR for computer systems. It
 * batch-inserts, batch-updates and batch-deletes lists of IPv6AddressProperties, and loads every
 * row for one computer. Each method takes the current DB2Transaction from
 * TransactionManagerFactory and prepares its statement on that transaction's connection, so its
 * work joins whatever transaction the caller holds; none of these methods commits. A row is
 * identified by computer id, address and INST_IPADDR_ID (the properties' id, address and index),
 * and every SQLException leaves as a DB2DAOException after the statement is closed.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.IPv6AddressProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IIPv6AddressDAO;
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

public class DB2IPv6AddressDAO implements IIPv6AddressDAO {

	final static String COPYRIGHT =
			"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private static ITracer tracer = LoggingHandler.getInstance().getTracer(
			DB2IPAddressDAO.class);

	// SQL statements
	private static String SQL_CREATE =
			"INSERT INTO TLMHW.IPV6_ADDR(COMPUTER_SYS_ID, IP_ADDR, INST_IPADDR_ID, IP_HOSTNAME,"
					+ "                           IP_DOMAIN, IP_SUBNET, IP_GATEWAY, IP_PRIMARY_DNS,"
					+ "                           IP_SECONDARY_DNS, IS_DHCP, PERM_MAC_ADDRESS, SCOPE, ADAPTER_NAME)"
					+ "         VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * The three key columns come last in the WHERE clause, so update binds the ten SET values at
	 * positions 1 to 10 and the keys at 11 to 13.
	 */
	private static String SQL_UPDATE =
			"UPDATE TLMHW.IPV6_ADDR SET IP_HOSTNAME=?, IP_DOMAIN=?, IP_SUBNET=?, IP_GATEWAY=?,"
					+ "                          IP_PRIMARY_DNS=?, IP_SECONDARY_DNS=?, IS_DHCP=?, PERM_MAC_ADDRESS=?,"
					+ "                         SCOPE=?, ADAPTER_NAME=? WHERE COMPUTER_SYS_ID=? AND IP_ADDR=? AND INST_IPADDR_ID=?";

	private static String SQL_DELETE =
			"DELETE FROM TLMHW.IPV6_ADDR WHERE COMPUTER_SYS_ID=? AND IP_ADDR=? AND INST_IPADDR_ID=?";

	/**
	 * Column order here fixes the read positions in findByComputer: IP_ADDR is 1, INST_IPADDR_ID
	 * is 2, and so on up to ADAPTER_NAME at 12.
	 */
	private static String SQL_FIND_BY_INVENTORY_KEY =
			"SELECT IP_ADDR, INST_IPADDR_ID, IP_HOSTNAME, IP_DOMAIN, IP_SUBNET, IP_GATEWAY, IP_PRIMARY_DNS,"
					+ "        IP_SECONDARY_DNS, IS_DHCP, PERM_MAC_ADDRESS, SCOPE, ADAPTER_NAME FROM TLMHW.IPV6_ADDR WHERE COMPUTER_SYS_ID=?";

	/**
	 * An empty list returns before any transaction or statement is touched; a null list fails on
	 * isEmpty with a NullPointerException.
	 */
	public void create(List ipAddresses) throws DAOException {
		if (ipAddresses.isEmpty())
			return;
		PreparedStatement insertStatement = null;
		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();
		try {
			insertStatement =
					tx.getConnection().prepareStatement(SQL_CREATE);
			Iterator iter = ipAddresses.iterator();
			while (iter.hasNext()) {
				// The counter restarts for each element, so every queued row binds positions 1 to
				// 13 afresh.
				int i = 1;
				IPv6AddressProperties ipAddress =
						(IPv6AddressProperties) iter.next();
				insertStatement.setLong(i++, ipAddress.getId());
				// The lengths passed with each string are repeated value for value in update, so a
				// change to one column's length must be made in both methods.
				DB2Utility.setString(insertStatement, i++, ipAddress
						.getAddress(), 40);
				insertStatement.setInt(i++, ipAddress.getIndex());
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getHostname(), 64);
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getDomain(), 64);
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getSubnet(), 40);
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getGateway(), 254);
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getPrimaryDNS(), 40);
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getSecondaryDNS(), 40);
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getIsDHCP(), 1);
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getPermanentMacAddress(), 64);
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getScope(), 64);
				DB2Utility.setOptString(insertStatement, i++, ipAddress
						.getAdapterName(), 64);
				insertStatement.addBatch();
			}

			// All queued rows go to DB2 in one executeBatch; the returned update counts are not
			// examined.
			insertStatement.executeBatch();

		}
		catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		}
		finally {
			// Runs on success and on failure, so the prepared statement never outlives the call.
			DB2Utility.close(insertStatement);
		}
	}

	/**
	 * Rows that match no key are not reported, since the batch's update counts are ignored.
	 */
	public void update(List ipAddresses) throws DAOException {
		if (ipAddresses.isEmpty())
			return;
		PreparedStatement updateStatement = null;
		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();

		try {
			updateStatement =
					tx.getConnection().prepareStatement(SQL_UPDATE);
			Iterator iter = ipAddresses.iterator();
			while (iter.hasNext()) {
				int i = 1;
				IPv6AddressProperties ipAddress =
						(IPv6AddressProperties) iter.next();

				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getHostname(), 64);
				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getDomain(), 64);
				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getSubnet(), 40);
				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getGateway(), 254);
				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getPrimaryDNS(), 40);
				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getSecondaryDNS(), 40);
				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getIsDHCP(), 1);
				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getPermanentMacAddress(), 64);
				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getScope(), 64);
				DB2Utility.setOptString(updateStatement, i++, ipAddress
						.getAdapterName(), 64);
				// After the ten SET binds i is 11, so the computer id lands at 11, the address at
				// 12 and the index at 13, matching the WHERE order.
				updateStatement.setLong(i++, ipAddress.getId());
				DB2Utility.setString(updateStatement, i++, ipAddress
						.getAddress(), 40);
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

	/**
	 * Only the three key fields of each element are used; the other properties are ignored.
	 */
	public void delete(List ipAddresses) throws DAOException {
		if (ipAddresses.isEmpty())
			return;
		PreparedStatement deleteStatement = null;
		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();
		try {
			deleteStatement =
					tx.getConnection().prepareStatement(SQL_DELETE);
			Iterator iter = ipAddresses.iterator();
			while (iter.hasNext()) {
				IPv6AddressProperties ipAddress =
						(IPv6AddressProperties) iter.next();
				// Fixed positions suffice here because each row binds exactly the same three
				// parameters, overwriting the previous row's values.
				deleteStatement.setLong(1, ipAddress.getId());
				DB2Utility.setString(deleteStatement, 2, ipAddress
						.getAddress(), 40);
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

	/**
	 * Returns a fresh list, empty when the computer has no rows, never null.
	 */
	public List findByComputer(long computerId) throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		IPv6AddressProperties ipAddress = null;
		List ipAddresses = new ArrayList();

		DB2Transaction tx =
				(DB2Transaction) TransactionManagerFactory
						.getTransactionManager().getTransaction();
		try {
			queryStatement =
					tx.getConnection().prepareStatement(
							SQL_FIND_BY_INVENTORY_KEY);
			queryStatement.setLong(1, computerId);
			rs = queryStatement.executeQuery();
			while (rs.next()) {
				int i = 1;
				ipAddress = new IPv6AddressProperties();
				// COMPUTER_SYS_ID is not selected, so the id is filled from the argument instead
				// of from the row.
				ipAddress.setId(computerId);
				ipAddress.setAddress(rs.getString(i++));
				ipAddress.setIndex(rs.getInt(i++));
				ipAddress.setHostname(DB2Utility.getOptString(rs, i++));
				ipAddress.setDomain(DB2Utility.getOptString(rs, i++));
				ipAddress.setSubnet(DB2Utility.getOptString(rs, i++));
				ipAddress.setGateway(DB2Utility.getOptString(rs, i++));
				ipAddress.setPrimaryDNS(DB2Utility.getOptString(rs, i++));
				ipAddress.setSecondaryDNS(DB2Utility.getOptString(rs, i++));
				ipAddress.setIsDHCP(DB2Utility.getOptString(rs, i++));
				ipAddress.setPermanentMacAddress(DB2Utility.getOptString(
						rs, i++));
				ipAddress.setScope(DB2Utility.getOptString(rs, i++));
				ipAddress.setAdapterName(DB2Utility.getOptString(rs, i++));
				ipAddresses.add(ipAddress);
			}

		}
		catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		}
		finally {
			// The result set is closed before the statement that produced it.
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}

		return ipAddresses;

	}

}
