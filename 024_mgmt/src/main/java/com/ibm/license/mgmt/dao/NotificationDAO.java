/*
 * Stores customer email notification records in adm.notification, one row per record holding id,
 * email, a subscription bit mask, customer id and an optional name. Inserts and updates run on the
 * caller's connection, one statement execution per value object in the list. Each insert first
 * counts rows with the same customer and case-folded email and fails with CODIF8124E if any exist,
 * then takes an oid from getNextOid and stores it on the value object. Loads and lookups open
 * their own connection through getConnection and release it in finally.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NotificationDAO extends DAO {

	static final String COPYRIGHT =
		"(C) Copyright Acme Widgets Inc. 2001,2010. All rights reserved.";
	
	/**
	 * Value object for one row; the oid inherited from PersistentVO is filled by the DAO on insert
	 * and load.
	 */
	public static class NotificationVO extends PersistentVO {
		private String email;
		/**
		 * Bit mask of subscribed notification kinds, tested bitwise by
		 * isExistNotificationForSubscription.
		 */
		private int subscriptions;
		private long customerId;
		private String name;
		
		public long getCustomerId() {
			return customerId;
		}
		
		public void setCustomerId(long newCustomerId) {
			customerId = newCustomerId;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String newEmail) {
			email = newEmail;
		}
	
		public String getName() {
			return name;
		}

		public void setName(String newName) {
			name = newName;
		}
		
		
		public int getSubscriptions() {
			return subscriptions;
		}
		
		public void setSubscriptions (int newSubscriptions) {
			subscriptions = newSubscriptions;
		}
		
		/**
		 * Leaves out name and subscriptions, so two records can print the same text.
		 */
		public String toString() {
			return "Email: " + email + " customer id: "+ customerId; 
		}
	}

	/**
	 * The column order here fixes the positional indexes 1 to 5 used by every insert setter and
	 * every result getter below, so reordering it shifts all of them.
	 */
	private static final String ALL =
		" id, "
			+ " email_address, "
			+ " subscriptions, "
			+ " customer_id, "
			+ " name ";

	private static final String SQL_SELECT_BY_CUSTOMER =
		" SELECT "
			+ ALL
			+ " FROM adm.notification "
			+ " WHERE "
			+ " customer_id = ?";
	
	/**
	 * Distinct subscription masks of a customer; only used to check whether
	 * a given subscription exists.
	 */
	private static final String SQL_SELECT_SUBSCRIPTIONS_BY_CUSTOMER =
		"SELECT DISTINCT "
			+ "\tsubscriptions "
			+ "FROM "
			+ "\tadm.notification "
			+ "WHERE  "
			+ "\tcustomer_id = ? ";

	private static final String SQL_INSERT =
		" INSERT INTO adm.notification ("
			+ ALL
			+ " ) VALUES "
			+ " (?,?,?,?,?)";

	/**
	 * Placeholder order is email, subscriptions, customer, name, then id, which doUpdate binds as
	 * indexes 1 to 5.
	 */
	private static final String SQL_UPDATE =
		" UPDATE adm.notification "
			+ " SET"
			+ " email_address = ?, subscriptions = ?, customer_id = ?, name = ? WHERE "
			+ " id = ? ";

	private static final String SQL_FIND_BY_ID =
		" SELECT "
			+ ALL
			+ " FROM adm.notification "
			+ " WHERE "
			+ " id = ? ";

	private static final String SQL_COUNT_BY_EMAIL = 
		" SELECT "
			+"   count(*) "
			+" FROM "
			+"   adm.notification "
			+" WHERE "
			+"   customer_id = ? "
			+"   AND UPPER(email_address) = ?" ;

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(Connection, List)
	 */
	protected void doInsert(Connection connection, List<PersistentVO> voList)
		throws SlmException {

		PreparedStatement statement = null;
		
		try {
			statement = connection.prepareStatement(SQL_INSERT);
			
			for (PersistentVO vo : voList) {
				if (vo instanceof NotificationVO) {
					NotificationVO nVo = (NotificationVO) vo;

					/*
					 * Reject a notification whose email (case-insensitive) already
					 * exists for the same customer.
					 */
					validateUserEmailNotExists(connection, nVo);
					
					// The oid is taken only after validation passes, so a rejected record never
					// consumes one.
					long oid = getNextOid();
					
					DB2Utility.setLong(statement, 1, oid);
					DB2Utility.setString(statement, 2, nVo.email);
					DB2Utility.setInteger(statement, 3, nVo.subscriptions);
					DB2Utility.setLong(statement, 4, nVo.customerId);
					DB2Utility.setOptString(statement, 5, nVo.name);
		
					statement.execute();
					
					// Assigned after execute succeeds, so a failed insert leaves the value
					// object's oid unchanged.
					nVo.oid = oid;
				} else {
					// Rows earlier in the list have already been executed on the connection when
					// this is thrown.
					throw objectTypeIncorrectSlmException();
				}
			}
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(statement);
		}
	}
	
	private void validateUserEmailNotExists(Connection connection, NotificationVO vo)
	throws SQLException, SlmException {
		
		PreparedStatement checkExistence = null;
		ResultSet rs = null;
		
		try {
			checkExistence = connection.prepareStatement(SQL_COUNT_BY_EMAIL);
			DB2Utility.setLong(checkExistence, 1, vo.customerId);
			DB2Utility.setString(checkExistence, 2, vo.getEmail().toUpperCase());

			rs = checkExistence.executeQuery();
			
			// Moves to the single row that count(*) always returns.
			DB2Utility.forceNextResultSet(rs);
			
			int count = DB2Utility.getInteger(rs, 1);
			
			if(count != 0){
				throw new SlmException("CODIF8124E", new Object[] { vo.getName(), vo.getEmail() });
			}
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(checkExistence);
		}
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doLoad(Connection, long)
	 */
	protected PersistentVO doLoad(Connection connection, long oid)
		throws SlmException {

		PreparedStatement statement = null;
		
		ResultSet rs = null;
		// This method reads through its own connection from getConnection rather than the
		// connection argument, and releases it in finally.
		Connection connect = null;
		NotificationVO vo = null;
		try {
			connect = getConnection();
			statement = connect.prepareStatement(SQL_FIND_BY_ID);
			
			DB2Utility.setLong(statement, 1, oid);

			rs = statement.executeQuery();
			// Moves to the row for this id before any column is read.
			DB2Utility.forceNextResultSet(rs);
			
			vo = new NotificationVO();
			
			vo.oid = DB2Utility.getLong(rs, 1);
			vo.setEmail(DB2Utility.getString(rs, 2));
			vo.setSubscriptions(DB2Utility.getInteger(rs, 3));
			vo.setCustomerId(DB2Utility.getLong(rs, 4));
			vo.setName(DB2Utility.getOptString(rs, 5));
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			releaseConnection(connect);
		}
		return vo;
	}
	
	protected void doUpdate(Connection connection, List<PersistentVO> voList) throws SlmException {
		
		PreparedStatement statement = null;
		NotificationVO nVo = null;
		
		try {
			for (PersistentVO vo : voList) {		
				try {
					// Each item gets a fresh statement that the inner finally closes, so the
					// statement of the failing iteration is closed before the outer catch runs.
					statement = connection.prepareStatement(SQL_UPDATE);
	
					if (vo instanceof NotificationVO) {
						nVo = (NotificationVO) vo;
	
						DB2Utility.setString(statement, 1, nVo.email);
						DB2Utility.setInteger(statement, 2, nVo.subscriptions);
						DB2Utility.setLong(statement, 3, nVo.customerId);
						DB2Utility.setOptString(statement, 4, nVo.name);
						DB2Utility.setLong(statement, 5, nVo.oid);
			
						statement.execute();	
					} else {
						throw objectTypeIncorrectSlmException();
					}
				} finally {		
					DB2Utility.close(statement);
				}
			}
		} catch (SQLException e) {
			// An SQL failure is first turned into an SlmException so its error code can be
			// inspected.
			SlmException se = SqlUtility.sqlToSlmException(e);
			// CODDB2003E is reported with the same duplicate message insert uses, naming the last
			// record cast in the loop.
			if(se.getErrorCode().equals("CODDB2003E"))
				throw new SlmException("CODIF8124E", new Object[] { nVo.getName(), nVo.getEmail() });
			else
				throw se;
		}
	 }

	public NotificationDAO() {
		// Sets the tableName field inherited from DAO to this table.
		tableName = "adm.notification";
	}

	/*
	 * This table does not use the last_modified_date column.
	 * @return boolean
	 */
	public boolean isUsingLastModifiedDate() {
		
		return false;
	}
	
	public List<NotificationVO> findByCustomer(long customerId) throws SlmException {
		
		List<NotificationVO> result = new ArrayList<NotificationVO>();
		
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection connect = null;
		NotificationVO vo = null;
		
		try {
			connect = getConnection();
			statement = connect.prepareStatement(SQL_SELECT_BY_CUSTOMER);
	
			DB2Utility.setLong(statement, 1, customerId);
	
			rs = statement.executeQuery();
	
			// No matching rows yields an empty list, never null.
			while (rs.next()) {
				vo = new NotificationVO();
	
				vo.oid = DB2Utility.getLong(rs, 1);
				vo.setEmail(DB2Utility.getString(rs, 2));
				vo.setSubscriptions(DB2Utility.getInteger(rs, 3));
				vo.setCustomerId(DB2Utility.getLong(rs, 4));
				vo.setName(DB2Utility.getOptString(rs, 5));
	
				result.add(vo);
			}
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			releaseConnection(connect);
		}
		return result;
	}
	
	/**
	 * Checks whether any notification of the given customer has all bits of
	 * the given subscription set.
	 */
	public boolean isExistNotificationForSubscription(long customerId, int subscription) throws SlmException {
		
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection connection = null;
		
		boolean result = false;
		
		try {
			connection = getConnection();
			statement = connection.prepareStatement(SQL_SELECT_SUBSCRIPTIONS_BY_CUSTOMER);
	
			DB2Utility.setLong(statement, 1, customerId);
	
			rs = statement.executeQuery();
	
			// Iteration stops at the first matching mask, so later rows are not read.
			while (rs.next() && !result) {
				
				int subscriptions = DB2Utility.getInteger(rs, 1);
				
				// True only when every requested bit is set: stored mask 5 (binary 101) with
				// request 4 gives 5 & 4 = 4, a match, but request 6 gives 5 & 6 = 4, not 6, so no
				// match. A request of 0 matches as soon as the customer has any row.
				if((subscriptions & subscription) == subscription){
					/*
					 * Subscription selected for given customer
					 */
					result = true;
				}
			}
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			releaseConnection(connection);
		}
	
		return result;
	}
}
