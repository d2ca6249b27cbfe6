package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * There is not an OID associated with this VO so we will not extend
 * PersistentVO.
 */
public class UserPreferenceDAO extends DAO {

	/**
	 * Copyright.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. "
			+ "All rights reserved.";

	/**
	 * With no column list, the three values bind in the table's own column order. They are user
	 * id, key and value, so the setters in insert must keep that order.
	 */
	private static final String SQL_INSERT = 
			  "INSERT INTO adm.user_preferences "
			+ "VALUES (?, ?, ?)";

	/**
	 * The select order fixes the positions createVOFromRSet reads: 1 user_id, 2 key, 3 value.
	 * Reordering here means changing both places.
	 */
	private static final String SQL_FIND = 
			  "SELECT up.user_id, up.key, up.value "
		    + "FROM adm.user_preferences up "
		    + "WHERE up.user_id = ? "
		    + "AND up.key = ?";

	/**
	 * The new value is placeholder 1, followed by the user_id and key pair that picks the row.
	 * update binds in exactly this order.
	 */
	private static final String SQL_UPDATE =
			  "UPDATE adm.user_preferences "
			+ "set value = ? "
			+ "WHERE user_id = ? "
			+ "AND key = ?";
	
	/**
	 * Constructor
	 */
	public UserPreferenceDAO() {
		super();
	}

	/**
	 * Unsupported method - do not call.
	 * 
	 * @see DAO#doInsert(java.sql.Connection, java.util.List)
	 * @param con - the connection to use for the insert call
	 * @param vosToInsert - the objects to be inserted
	 * @throws SlmException always
	 */
	protected void doInsert(final Connection con, final List<PersistentVO> vosToInsert)
			throws SlmException {
		// Every OID-based entry point of the base DAO throws. This table has no OID, so rows go
		// through insert, find and insertOrUpdate instead.
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Unsupported method - do not call.
	 * 
	 * @see DAO#doLoad(java.sql.Connection, long)
	 * @param con - the connection to use for the load call
	 * @param oid - the oid to be loaded
	 * @throws SlmException always
	 */
	protected PersistentVO doLoad(final Connection con, final long oid)
			throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Override the doUpdate because there is not an OID associated with this
	 * object for the Pattern to use.
	 * 
	 * @param con - the connection to use for the update call
	 * @param vosToUpdate - the objects to be updated
	 * @throws SlmException always
	 */
	protected void doUpdate(final Connection con, final List<PersistentVO> vosToUpdate)
			throws SlmException {
		throw new SlmException("CODIF0667E");
		
	}

	/**
	 * Insert the specified user preference.
	 * 
	 * @param vo the VO to insert
	 * @throws SlmException if a SQL error occurs or we get a SlmException
	 *            mapping an SQL Exception
	 */
	public void insert(final UserPreferenceVO vo) throws SlmException {
		
		PreparedStatement stmt = null;
		final Connection con = getConnection();
		try {
			stmt = con.prepareStatement(SQL_INSERT);
			// JDBC parameter indexes start at 1, and i++ hands out 1, 2, 3 in the order of the
			// placeholders.
			int i = 1;
			DB2Utility.setString(stmt, i++, vo.getUserId());
			DB2Utility.setString(stmt, i++, vo.getKey());
			DB2Utility.setString(stmt, i++, vo.getValue());
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Find a user preference given the user ID and the key.
	 *
	 * @param vo the vo containing the user id and the key to use
	 * @return the UserPreferenceVO representing the saved data or
	 *         <code>null</code> if it wasn't found
	 * @throws SlmException if a SQL error occurs or we get a SlmException
	 * mapping an SQL Exception
	 */
	public UserPreferenceVO find(final UserPreferenceVO vo) throws SlmException {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		UserPreferenceVO result = null;
		try {
			stmt = conn.prepareStatement(SQL_FIND);
			int i = 1;
			DB2Utility.setString(stmt, i++, vo.getUserId());
			DB2Utility.setString(stmt, i++, vo.getKey());
			
			rs = stmt.executeQuery();
			
			// Only the first matching row is read. Result stays null when no row has this user and
			// key.
			if (rs.next()) {
				result = createVOFromRSet(rs);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// The result set is closed before the statement that produced it.
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return result;
	}

	/**
	 * Populate the UserPreferenceVO object from a ResultSet.
	 * 
	 * @param rs The ResultSet
	 * @return The VO containing the data from the ResultSet
	 * @throws SQLException if a System error occurs
	 */
	private UserPreferenceVO createVOFromRSet(final ResultSet rs) throws SQLException {
		
		final UserPreferenceVO vo = new UserPreferenceVO();
		
		// Positions must match the SQL_FIND select list.
		int i = 1;
		vo.setUserId(DB2Utility.getString(rs, i++));
		vo.setKey(DB2Utility.getString(rs, i++));
		vo.setValue(DB2Utility.getString(rs, i++));
		
		return vo;
	}

	/**
	 * Upsert the specified UserPreferenceVO.  If there is not a record for
	 * the given user and key, insert the record, otherwise update it.
	 * 
	 * @param vo the VO to insert or update
	 * @throws SlmException if a SQL error occurs or we get a SlmException 
	 * mapping an SQL Exception
	 */
	public void insertOrUpdate(final UserPreferenceVO vo) throws SlmException {
		// Only userId and key of vo drive the lookup, and its value is ignored. An existing row is
		// therefore updated even when the stored value is already the same.
		UserPreferenceVO old = find(vo);
		if (old == null) {
			insert(vo);
		} else {
			update(vo);
		}
	}

	/**
	 * Updates the record with the same key values as the provided VO to the
	 * values in the VO.
	 * 
	 * @param vo the VO to be updated
	 * @throws SlmException if a SQL error occurs or we get a SlmException 
	 * mapping an SQL Exception
	 */
	private void update(final UserPreferenceVO vo) throws SlmException {
		
		PreparedStatement stmt = null;
		final Connection con = getConnection();
		try {
			stmt = con.prepareStatement(SQL_UPDATE);
			int i = 1;
			// The new value goes first, then the WHERE pair, following the placeholders in
			// SQL_UPDATE.
			DB2Utility.setString(stmt, i++, vo.getValue());
			DB2Utility.setString(stmt, i++, vo.getUserId());
			DB2Utility.setString(stmt, i++, vo.getKey());
			
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
	
	/**
	 * Value object to represent a user preference setting.
	 */
	public static final class UserPreferenceVO {

		/**
		 * There is no OID field; a row is identified by userId together with key.
		 */
		private String userId;
		private String key;
		private String value;

		/**
		 * Default Constructor.
		 */
		public UserPreferenceVO() {
			super();
		}

		/**
		 * Gets the userId.
		 * 
		 * @return The userId.
		 */
		public String getUserId() {
			return userId;
		}

		/**
		 * Gets the key.
		 * 
		 * @return The key.
		 */
		public String getKey() {
			return key;
		}

		/**
		 * Gets the value.
		 * 
		 * @return The value.
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the userId.
		 * 
		 * @param userId The userId to set.
		 */
		public void setUserId(final String userId) {
			this.userId = userId;
		}

		/**
		 * Sets the key.
		 * 
		 * @param key The key to set.
		 */
		public void setKey(final String key) {
			this.key = key;
		}

		/**
		 * Sets the value.
		 * 
		 * @param value The value to set.
		 */
		public void setValue(final String value) {
			this.value = value;
		}

		/**
		 * Provide a method to print out information about the vo.
		 * 
		 * @return String representation of the object
		 */
		public String toString() {
			final StringBuffer buf = new StringBuffer();
			buf.append("UserPreferenceVO: ");
			buf.append("userId=");
			buf.append(userId);
			buf.append(",key=");
			buf.append(key);
			buf.append(",value=");
			buf.append(value);
			return buf.toString();
		}
	}
}
