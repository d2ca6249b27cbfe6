/*
 * Reads part-number data from the software catalog tables, joining products to part numbers
 * through their shared cc_id. One query collects the part numbers of a single product; the other
 * stages a set of part numbers in a session table and groups the matching live level-3 product ids
 * with their part numbers. Each public method opens its own connection and releases it in a
 * finally block. Insert, load and update all refuse with an SlmException, so this DAO only reads.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PartNumberDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd 2001,2012. All rights reserved.";
	
	private static final String SQL_GET_PART_NUMBERS_FOR_PRODUCT_ID = 
			"SELECT  part_number " +
			"FROM  swcat.swproduct p inner join swcat.part_number pn on p.cc_id = pn.cc_id WHERE  p.id = ?";
	
	// completed with an IN (...) clause at use
	private static final String SQL_GET_RELEASES_FOR_PART_NUMBERS = 
		"SELECT  pn.part_number,  p.id " +
		"FROM  swcat.part_number pn inner join swcat.swproduct p on pn.cc_id = p.cc_id WHERE  p.tree_level = 3 and p.deleted = 0 and pn.part_number ";
	
	/**
	 * Returns every part number linked to the product's cc_id; the set collapses duplicate rows,
	 * and an unmatched id gives an empty set.
	 */
	public Set<String> getPartNumbersForProduct(long productId) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Set<String> products = new HashSet<String>();
		try {
			con = getConnection();
			
			stmt = con.prepareStatement(SQL_GET_PART_NUMBERS_FOR_PRODUCT_ID);		
			DB2Utility.setLong(stmt, 1, productId);
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				products.add(DB2Utility.getString(rs, 1));
			}
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(con);
		}

		return products;
	}
	
	public Map<Long,Set<String>> getPartNumbersForReleasesByPartNumbers(Set<String> partNumbers) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Map<Long,Set<String>> releasePartNumberMap = new HashMap<Long, Set<String>>();
		String tempTableName = null;
		try {
			con = getConnection();
			// Staging the input in a session table lets the IN clause use a subquery, so the
			// statement text stays the same size however many part numbers are given.
			tempTableName = DAOUtil.createSessionTableWithStringsAndReturnItsName(con, 20, partNumbers);
			StringBuilder sql = new StringBuilder(SQL_GET_RELEASES_FOR_PART_NUMBERS).
					append(" IN ( ").
					append("SELECT string FROM ").
					append(tempTableName).
					append(")");
			
			stmt = con.prepareStatement(sql.toString());
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				String partNumber = DB2Utility.getString(rs, 1);
				Long productId = DB2Utility.getLong(rs, 2);
				// Groups part numbers by product id, creating each set on first sight; rows
				// (A,7),(B,7),(C,9) give {7:{A,B}, 9:{C}}.
				Set<String> set = releasePartNumberMap.get(productId);
				if (set == null) {
					set = new HashSet<String>();
					releasePartNumberMap.put(productId, set);
				}
				set.add(partNumber);
			}
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			// Dropped in finally, ahead of closing the statement and releasing the connection, so
			// the session table is removed on the failure path as well.
			DAOUtil.dropSessionTableByName(con, tempTableName);
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(con);
		}

		return releasePartNumberMap;
	}

	/**
	 * All three persistence hooks throw the same message code.
	 */
	@Override
	protected void doInsert(Connection c, List<PersistentVO> os)
			throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection c, long id) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection c, List<PersistentVO> os)
			throws SlmException {
		throw new SlmException("CODIF0667E");
	}
}
