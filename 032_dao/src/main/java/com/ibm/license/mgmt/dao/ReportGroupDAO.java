package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

/**
 * ReportGroupDAO.java
 * 
 * DAO for report groups
 * 
 * 
 */
public class ReportGroupDAO extends DAO {

	final static String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";

	/**
	 * Database table name.
	 */
	public static final String tableName = "ADM.REPORT_GROUP";
	public static final String fullViewName = "ADM.REPORT_GROUP_FULL_V";

	/**
	 * The trailing comma lets each query append its own sixth column. The order must match
	 * createVOFromResultSet.
	 */
	private static final String ALL = "ID, NAME, DESCRIPTION, IS_DEFAULT, CREATION_TIME, ";

	/**
	 * The full view also includes deleted groups and gives their real DELETED_TIME.
	 */
	private static final String SQL_SELECT_ALL = "  SELECT " //
			+ ALL //
			+ "  DELETED_TIME FROM " //
			+ fullViewName //
			+ "";

	/**
	 * List of all active report groups
	 */
	private static final String SQL_SELECT_ACTIVE = "  SELECT " //
			+ ALL //
			+ " '9999-12-31 00:00:00.000000' FROM " //
			+ tableName //
			+ "";

	/**
	 * The leading spaces are required, since these conditions are appended directly after a table
	 * or view name.
	 */
	private static final String SQL_LOAD_DEFAULT = "  WHERE " //
			+ "\tIS_DEFAULT = 1 ";

	/**
	 * Condition selecting one report group by ID.
	 * 
	 */
	private static final String SQL_LOAD_ONE = "  WHERE " //
			+ "\tID = ? ";

	/**
	 * Insert report group
	 * 
	 */
	private static final String SQL_INSERT = "insert into " //
			+ tableName //
			+ "(" //
			+ "NAME" //
			+ ", " + "DESCRIPTION" //
			+ ", " + "IS_DEFAULT" //
			+ ") values(?, ?, ?)";

	/**
	 * Sets the database table name of this DAO
	 * 
	 */
	public ReportGroupDAO() {
		// The base DAO uses this name for its generic operations.
		super.tableName = ReportGroupDAO.tableName;
	}

	/**
	 * Finds all the report groups
	 * 
	 * @return a <code>List</code> of <code>ReportGroupVO</code>
	 * 
	 * @exception SlmException
	 *                in case of problems
	 */
	public List<ReportGroupVO> findAll() throws SlmException {
		trace.jdebug("findAll", "entry");
		List<ReportGroupVO> groups = loadMultipleVO(SQL_SELECT_ALL, ReportGroupVO.class);
		return groups;
	}

	/**
	 * Finds all the report groups (excluding the deleted ones)
	 * 
	 * @return a <code>List</code> of <code>ReportGroupVO</code>
	 * 
	 * @exception SlmException
	 *                in case of problems
	 */
	public List<ReportGroupVO> findAllActive() throws SlmException {
		trace.jdebug("findAllActive", "entry");
		List<ReportGroupVO> groups = loadMultipleVO(SQL_SELECT_ACTIVE, ReportGroupVO.class);
		return groups;
	}

	/**
	 * Finds default report group
	 * 
	 * @return ReportGroupVO with default report group
	 * 
	 * @exception SlmException
	 *                in case of problems
	 */
	public ReportGroupVO findDefault() throws SlmException {
		trace.jdebug("findAll", "entry");
		// Searches active groups only, so a deleted default group is not returned.
		return (ReportGroupVO) loadVO(SQL_SELECT_ACTIVE + SQL_LOAD_DEFAULT);
	}

	/**
	 * Throws exception since this DAO doesn't support loading by this method
	 * 
	 * @param con
	 *            not used
	 * 
	 * @param reportGroupId
	 *            irrelevant
	 * 
	 * @exception SlmException
	 *                in all cases
	 */
	protected PersistentVO doLoad(Connection con, long reportGroupId)
			throws SlmException {
		// Loading by ID goes through getById instead.
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Load a report group by ID.
	 * 
	 * @param reportGroupId
	 *            ID of the group to load
	 * 
	 * @return the report group with the specified ID
	 * 
	 * @exception SlmException
	 *                in case of problems
	 */
	public ReportGroupVO getById(long reportGroupId)
			throws SlmException {
		// Reads the full view, so deleted groups are found as well.
		return (ReportGroupVO) loadVO(SQL_SELECT_ALL + SQL_LOAD_ONE, reportGroupId);
	}

	/**
	 * Insert report group in the database.
	 * 
	 * @param con
	 *            Connection with the database where the row is inserted
	 * 
	 * @param pVOs
	 *            values to insert into the row in the database
	 * 
	 * @exception SlmException
	 *                SQLException translated into Exception
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.prepareStatement(SQL_INSERT,
					Statement.RETURN_GENERATED_KEYS);

			// Every element must be a ReportGroupVO. On the first one that is not, this method
			// throws without undoing rows already inserted for earlier elements.
			for (PersistentVO pVO : pVOs) {
				ReportGroupVO vo = null;
				if (pVO instanceof ReportGroupVO) {
					vo = (ReportGroupVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}

				// The binding order must match the column list of SQL_INSERT.
				int i = 1;
				DB2Utility.setOptString(stmt, i++, vo.name);
				DB2Utility.setOptString(stmt, i++, vo.description);
				DB2Utility.setBoolean(stmt, i++, vo.isDefault);

				stmt.executeUpdate();
				// The generated ID is written back into each VO. The key result set is closed on
				// every pass, and the finally block covers a failure partway through the loop.
				rs = stmt.getGeneratedKeys();
				DB2Utility.forceNextResultSet(rs);
				vo.oid = rs.getLong(1);
				DB2Utility.close(rs);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
		}
	}

	/**
	 * Throws exception since this DAO doesn't support update
	 * 
	 * @param con
	 *            not used
	 * 
	 * @param pVOs
	 *            irrelevant
	 * 
	 * @exception SlmException
	 *                in all cases
	 */
	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Get entity from ResultSet.
	 * 
	 * The <code>ResultSet</code> is positioned correctly.
	 * 
	 * @param rset
	 *            ResultSet with data to load the object
	 * 
	 * @exception SQLException
	 *                in case of problems with JDBC
	 */
	@Override
	protected PersistentVO createVOFromResultSet(ResultSet rset)
			throws SQLException {
		// Reads columns in the order ID, NAME, DESCRIPTION, IS_DEFAULT, CREATION_TIME, deleted
		// time. This matches ALL plus the appended column.
		int i = 1;
		ReportGroupVO vo = new ReportGroupVO();
		vo.setId(DB2Utility.getLong(rset, i++));
		vo.setName(DB2Utility.getString(rset, i++));
		vo.setDescription(DB2Utility.getOptString(rset, i++));
		vo.setDefault(DB2Utility.getBoolean(rset, i++));
		vo.setCreationTime(DB2Utility.getDateTime(rset, i++));
		vo.setDeletedTime(DB2Utility.getDateTime(rset, i++));

		return vo;
	}

	/**
	 * This class is the Value Object containing information from one row of
	 * <code>ReportGroupDAO.tableName</code> database table.
	 */
	public static class ReportGroupVO extends PersistentVO {

		private String name;
		private String description;
		private boolean isDefault;
		private Date creationTime;
		private Date deletedTime;

		/* Column getters and setters */

		public long getId() {
			return oid;
		}

		public void setId(long id) {
			this.oid = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public boolean isDefault() {
			return isDefault;
		}

		public void setDefault(boolean isDefault) {
			this.isDefault = isDefault;
		}

		public Date getCreationTime() {
			return creationTime;
		}

		public void setCreationTime(Date creationTime) {
			this.creationTime = creationTime;
		}

		public void setDeletedTime(Date deletedTime) {
			this.deletedTime = deletedTime;
		}

		public Date getDeletedTime() {
			return deletedTime;
		}

		/* toString() */

		/**
		 * Returns contents of this class in a informative form.
		 * 
		 * @return contents of this class in a informative form.
		 */
		public String toString() {
			return "ReportGroupVO: " + "id: " + oid + ", " + "name: " + name
					+ ", " + "description: " + description + ", " + "isDefault"
					+ ": " + isDefault + ", " + "creationTime: "
					+ creationTime + ", " + "deletedTime: " + deletedTime;

		}

	}
}
