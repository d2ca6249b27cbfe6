/*
 * Stores and reads rows of adm.inst_native_sw, each identified by the triple agent id, native id
 * and install path. The base DAO's batch hooks (doInsert, doUpdate, doDelete) work on a connection
 * the caller supplies: each prepares one statement, binds every VO into it and executes it as a
 * single batch. The public finders and deleteAllForAgent get and release their own connection. The
 * panel listing and its count build their SQL through FilterHelper and bind customer id and native
 * id in the same order, so the count covers the same rows as the listing. The purge overloads pass
 * a key-selection query and SQL_DELETE to PurgeUtility and return its count.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NativeSWareInstanceDAO extends DAO {

	/* ------------------------------------------------------------
	 * Main Methods
	 * ------------------------------------------------------------ */

	public static final int MAX_PATH_LENGTH = 512;
	
	/**
	 * Inserts a list of VOs in the database, in a batch.
	 * 
	 * @param con
	 *            the connection
	 * @param list
	 *            the list of NativeSWareInstanceVOs
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> list) throws SlmException {
		PreparedStatement psInsert = null;
		try {
			// One statement is prepared for the whole list and reused for each element.
			psInsert = con.prepareStatement(SQL_INSERT);
			for (PersistentVO vo : list) {
				NativeSWareInstanceVO instVO = null;
				// An element of another type throws before executeBatch is reached, so the rows
				// added so far are never executed; the finally block still closes the statement.
				if (vo instanceof NativeSWareInstanceVO) {
					instVO = (NativeSWareInstanceVO) vo;
					// Parameter order follows the SQL_INSERT column list: agent_id, native_id,
					// install_path.
					DB2Utility.setLong(psInsert, 1, instVO.agentId);
					DB2Utility.setLong(psInsert, 2, instVO.nativeId);
					DB2Utility.setOptString(psInsert, 3, instVO.installPath, NativeSWareInstanceDAO.MAX_PATH_LENGTH);
					psInsert.addBatch();
				} else {
					throw objectTypeIncorrectSlmException();
				}
			}
			// All rows go in one executeBatch call; with an empty list the loop adds nothing
			// before this call.
			psInsert.executeBatch();
		} catch (SQLException e) {
			trace.jerror("doInsert", e);
			// Only the statement is closed here; the connection belongs to the caller and stays
			// open.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(psInsert);
		}
	}

	@Override
	protected PersistentVO doLoad(Connection con, long id) throws SlmException {
		// Loading by a single long id is not offered for this table; every call throws this coded
		// exception.
		SlmException se = new SlmException("CODIF0667E");
		trace.jerror("doUpdate", se);
		throw se;
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> list) throws SlmException {
		PreparedStatement psUpdate = null;
		try {
			psUpdate = con.prepareStatement(SQL_UPDATE);
			for (PersistentVO vo : list) {
				NativeSWareInstanceVO instVO = null;
				if (vo instanceof NativeSWareInstanceVO) {
					instVO = (NativeSWareInstanceVO) vo;
					// Parameters follow SQL_UPDATE: the new path first, then agent id, native id
					// and the path that selects the row; both path parameters are bound from the
					// VO's installPath.
					DB2Utility.setOptString(psUpdate, 1, instVO.installPath, NativeSWareInstanceDAO.MAX_PATH_LENGTH);
					DB2Utility.setLong(psUpdate, 2, instVO.agentId);
					DB2Utility.setLong(psUpdate, 3, instVO.nativeId);
					DB2Utility.setOptString(psUpdate, 4, instVO.installPath, NativeSWareInstanceDAO.MAX_PATH_LENGTH);
					psUpdate.addBatch();
				} else {
					throw objectTypeIncorrectSlmException();
				}
			}
			psUpdate.executeBatch();
		} catch (SQLException e) {
			trace.jerror("doInsert", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(psUpdate);
		}
	}
	

	/* ------------------------------------------------------------
	 * Instance Methods
	 * ------------------------------------------------------------ */

	/**
	 * Delete all the native software instances for an agent
	 * 
	 * @param agentId
	 *            the agent id
	 */
	public void deleteAllForAgent(long agentId) throws SlmException {
		Connection con = null;
		PreparedStatement dstCmd = null;
		try {
			// This method gets its own connection, and the finally block returns it even when
			// preparing or executing fails.
			con = this.getConnection();
			dstCmd = con.prepareStatement(SQL_DELETE_ALL_FOR_AGENT);
			DB2Utility.setLong(dstCmd, 1, agentId);
			dstCmd.execute();
		} catch (SQLException e) {
			trace.jerror("deleteAllForAgent", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(dstCmd);
			this.releaseConnection(con);
		}
	}

	/**
	 * Retrieve a collection of NativeSWareInstanceVO that represent the native
	 * instances.
	 * 
	 * @param nativeId
	 *            the native sware id
	 * @param customerId
	 *            the customer Id
	 * @param filters
	 *            - the filters, including row start and row count
	 * @return a list that contains all the NativeSWareInstanceVO found in the DB.
	 * @throws SlmException
	 */
	public List<NativeSWareInstanceVO> findAllInstances(long nativeId, long customerId, UnrecognizedInstanceFilters filters) throws SlmException {
		List<NativeSWareInstanceVO> unregInstList = new ArrayList<NativeSWareInstanceVO>();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;

		try {
			con = this.getConnection();
			// FilterHelper adds the filter conditions after the outer "sware" subselect, so
			// filters see the aliased columns hostname, divName and osNameVersion rather than the
			// raw joined tables.
			ps = FilterHelper.createPreparedStatement(con,
					SQL_FIND_FOR_PANEL, "WHERE", filters);

			// The customer id is placeholder 1 because its condition sits in the agent join, which
			// comes before the native_id condition in the inner WHERE.
			DB2Utility.setLong(ps, 1, customerId);
			DB2Utility.setLong(ps, 2, nativeId);
			rs = ps.executeQuery();	
			// With null filters the limit stays at Integer.MAX_VALUE and every row is read.
			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				// absolute puts the cursor on row rowStart, and the first next() then moves one
				// row further. Example: rowStart 20 and rowCount 10 read rows 21 to 30; rowStart 0
				// puts the cursor before the first row, so reading starts at row 1.
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}

			// Run through the result set and create the unregInst
			int i = 0;
			// next() is evaluated before the counter. When i reaches rowCount the cursor has
			// already moved one row, but that row is not read.
			while (rs.next() && (i++) < rowCount) {
			NativeSWareInstanceVO unregInst = new NativeSWareInstanceVO();

			// Indexes follow the outer SELECT, where native_id comes before agent_id. The hostname
			// column fills ipAddress.
			unregInst.nativeId = DB2Utility.getLong(rs, 1);
			unregInst.agentId = DB2Utility.getLong(rs, 2);
			unregInst.installPath = DB2Utility.getOptString(rs, 3);
			unregInst.ipAddress = DB2Utility.getOptString(rs, 4);
			unregInst.divisionName = DB2Utility.getOptString(rs, 5);
			unregInst.osNameVersion = DB2Utility.getOptString(rs, 6);
			unregInstList.add(unregInst);
			}
		} catch (SQLException e) {
			trace.jerror("findAllInstances", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			this.releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}

		return unregInstList;
	}
	
	/**
	 * Returns the number of instances found
	 * 
	 * @param nativeId
	 *            the native sware id
	 * @param customerId
	 *            the customer Id
	 * @param filters
	 *            - the filters
	 * @return Number of the DB entries for that search
	 * @throws SlmException
	 */
	public int findAllInstances_count(long nativeId, long customerId, UnrecognizedInstanceFilters filters)
			throws SlmException {
		int count = 0;
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			con = this.getConnection();
			// The panel filters are wrapped so the count can use the same filter conditions
			// without their sort columns.
			FiltersContainer filtersCont = new FiltersContainer(filters);
			// sorting is not needed for the total count
			filtersCont.clearSortedColumns();
			
			// Uses the same subselect and the same two leading placeholders as SQL_FIND_FOR_PANEL.
			// Row start and row count are not applied, so the result is the total across all
			// pages.
			ps = FilterHelper.createPreparedStatement(con, SQL_COUNT_FOR_PANEL,
					"WHERE", filtersCont);
			DB2Utility.setLong(ps, 1, customerId);
			DB2Utility.setLong(ps, 2, nativeId);
			rs = ps.executeQuery();
			// count(1) without GROUP BY always yields exactly one row, and column 1 of that row is
			// read as the total.
			DB2Utility.forceNextResultSet(rs);
			count = DB2Utility.getInteger(rs, 1);
		} catch (SQLException e) {
			trace.jerror("findAllInstances", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			this.releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}
		return count;
	}
	
	/**
	 * Find all the Native Software instances for a specified Agent
	 * 
	 * @param agentId
	 * @return a List of NativeSWareInstanceVO or an empty List if none is found
	 */
	public List<NativeSWareInstanceVO> findAllForAgent(long agentId) throws SlmException {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		List<NativeSWareInstanceVO> idVOs = new ArrayList<NativeSWareInstanceVO>();

		try {
			con = this.getConnection();
			ps = con.prepareStatement(SQL_LOAD_ALL_FOR_AGENT);
			DB2Utility.setLong(ps, 1, agentId);
			rs = ps.executeQuery();
			// Indexes follow SQL_LOAD_ALL_FOR_AGENT (agent_id, native_id, install_path). An agent
			// with no rows gives an empty list.
			while (rs.next()) {
				NativeSWareInstanceVO idVO = new NativeSWareInstanceVO();
				idVO.agentId = DB2Utility.getLong(rs, 1);
				idVO.nativeId = DB2Utility.getLong(rs, 2);
				idVO.installPath = DB2Utility.getString(rs, 3);
				idVOs.add(idVO);
			}
		} catch (SQLException e) {
			trace.jerror("findAllForAgent", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			this.releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}

		return idVOs;
	}

	/**
	 * Return true if the (agent, native instance, install path) exists in the database.
	 * 
	 * @param idVO
	 *            - The Native Software Instance
	 * @return true if this idVO exists in the database
	 * @throws SlmException
	 */
	public boolean exists(NativeSWareInstanceVO idVO) throws SlmException {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		boolean exists = false;

		try {
			con = this.getConnection();
			// Binds the same key triple as SQL_DELETE and SQL_UPDATE's match condition, with the
			// same path limit.
			ps = con.prepareStatement(SQL_FIND);
			DB2Utility.setLong(ps, 1, idVO.agentId);
			DB2Utility.setLong(ps, 2, idVO.nativeId);
			DB2Utility.setOptString(ps, 3, idVO.installPath, NativeSWareInstanceDAO.MAX_PATH_LENGTH);
			rs = ps.executeQuery();
			// One matching row is enough; any further rows are not read.
			if (rs.next()) {
				exists = true;
			}
		} catch (SQLException e) {
			trace.jerror("find", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			this.releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}
		return exists;
	}
	
	@Override
	protected void doDelete(Connection con, List<PersistentVO> list) throws SlmException {
		PreparedStatement dstCmd = null;
		try {
		// Deletion uses the full key triple, so only exact (agent, native id, path) matches are
		// removed; the connection belongs to the caller.
		dstCmd = con.prepareStatement(SQL_DELETE);
			for (PersistentVO vo : list) {
				NativeSWareInstanceVO idVO = null;
				if (vo instanceof NativeSWareInstanceVO) {
					idVO = (NativeSWareInstanceVO) vo;
					DB2Utility.setLong(dstCmd, 1, idVO.agentId);
					DB2Utility.setLong(dstCmd, 2, idVO.nativeId);
					DB2Utility.setOptString(dstCmd, 3, idVO.installPath, NativeSWareInstanceDAO.MAX_PATH_LENGTH);
					dstCmd.addBatch();
				} else {
					throw objectTypeIncorrectSlmException();
				}
			}
			dstCmd.executeBatch();
		} catch (SQLException e) {
			trace.jerror("find", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(dstCmd);
		}
	}

	public int purge(long customerId) throws SlmException {
		PurgeUtility purge = new PurgeUtility();
		int countPurged = 0;

		// PurgeUtility gets the selection query with its single customer-id placeholder, described
		// by the one-entry array, and SQL_DELETE, whose three placeholders are described by the
		// three-entry array. The selected columns agent_id, native_id, install_path line up with
		// those placeholders.
		countPurged = purge.purge(
				SQL_SELECT_KEYS_FOR_DELETION
				, new int[] { 2 }
				, new Object[] {new Long(customerId)}
				, SQL_DELETE
				, new int[] { 2, 2, 1 }
				);		
		return countPurged;
	}

	public int purge(Long divisionId, Long agentId, long customerId) throws SlmException {
		PurgeUtility purge = new PurgeUtility();
		int countPurged = 0;

		// A division id takes precedence. The agent id is used only when the division id is null,
		// and if both are null CODDB2001E is thrown.
		if (null != divisionId) {
			// Values follow the selection placeholders, the division id and then the customer id,
			// with one array entry for each.
			countPurged = purge.purge(
					SQL_SELECT_KEYS_FOR_DELETION_WITH_DIVISION
					, new int[] { 2, 2 }
					, new Object[] {divisionId, new Long(customerId) }
					, SQL_DELETE
					, new int[] { 2, 2, 1 }
					);		
		} else if (null != agentId) {
			// Here the agent id fills the agent.id condition, which comes before the customer
			// condition in the selection query.
			countPurged = purge.purge(
					SQL_SELECT_KEYS_FOR_DELETION_WITH_AGENT_ID
					, new int[] { 2, 2 }
					, new Object[] {agentId, new Long(customerId) }
					, SQL_DELETE
					, new int[] { 2, 2, 1 }
					);		
		} else {
			throw new SlmException("CODDB2001E");
		}
		return countPurged;
	}

	/* ------------------------------------------------------------
	 * Inner Class
	 * ------------------------------------------------------------ */

	@SuppressWarnings("serial")
	public static class NativeSWareInstanceVO extends PersistentVO {
		/** the agent id */
		private long agentId;
		/** the native id */
		private long nativeId;
		/** the installation path */
		private String installPath;
		/** extra columns */
		private String ipAddress;
		/**
		 * osNameVersion, divisionName and ipAddress are filled only by findAllInstances; insert,
		 * update, delete and exists ignore them.
		 */
		private String osNameVersion;
		private String divisionName;

		public long getAgentId() {
			return agentId;
		}
		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}
		public String getInstallPath() {
			return installPath;
		}
		public void setInstallPath(String installPath) {
			this.installPath = installPath;
		}
		public long getNativeId() {
			return nativeId;
		}
		public void setNativeId(long nativeId) {
			this.nativeId = nativeId;
		}
		public String getDivisionName() {
			return divisionName;
		}
		public void setDivisionName(String divisionName) {
			this.divisionName = divisionName;
		}
		public String getIpAddress() {
			return ipAddress;
		}
		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}
		public String getOsNameVersion() {
			return osNameVersion;
		}
		public void setOsNameVersion(String osNameVersion) {
			this.osNameVersion = osNameVersion;
		}
		
		@Override
	    public String toString() {
	    	// Values are separated by spaces, and fields that were never set print as null.
	    	return agentId + " " + nativeId + " " + installPath+ " " + ipAddress+ " " + osNameVersion+ " " + divisionName;
	    }
	}
	

	/* ------------------------------------------------------------
	 * SQL Statements
	 * ------------------------------------------------------------ */
	
	private static final String SQL_DELETE_ALL_FOR_AGENT = "DELETE FROM adm.inst_native_sw WHERE agent_id = ?";
	
	/** the filter conditions are appended by FilterHelper */
	private static final String SQL_FIND_FOR_PANEL = 
		" SELECT sware.native_id,sware.agent_id, " +
		"\t\tsware.install_path, sware.hostname,sware.divName, sware.osNameVersion " +
		" FROM ( SELECT sware.native_id,sware.agent_id, " +
		"\t\tsware.install_path, agt.hostname, " +
		"\t\tdiv.name as divName, agt.os_version as osNameVersion " +
		" FROM adm.inst_native_sw sware " +
		" INNER JOIN adm.agent agt ON " +
		"\tsware.agent_id = agt.id " +
		"\tAND agt.customer_id = ?"+
		" INNER JOIN adm.division div ON "+
		"\tagt.division_id = div.id "+
		" WHERE sware.native_id = ? "+
		") sware";
	/** the filter conditions are appended by FilterHelper */
	private static final String SQL_COUNT_FOR_PANEL = 
		" SELECT count(1) FROM ( SELECT sware.native_id,sware.agent_id, " +
		"\t\tsware.install_path, agt.hostname, " +
		"\t\tdiv.name as divName, agt.os_version as osNameVersion " +
		" FROM adm.inst_native_sw sware " +
		" INNER JOIN adm.agent agt ON " +
		"\tsware.agent_id = agt.id " +
		"\tAND agt.customer_id = ?"+
		" INNER JOIN adm.division div ON "+
		"\tagt.division_id = div.id "+
		" WHERE sware.native_id = ? "+
		") sware";
	/** load all the native instances for an agent */
	private static final String SQL_LOAD_ALL_FOR_AGENT = "SELECT agent_id, native_id, install_path "
		+ " FROM adm.inst_native_sw "
		+ " WHERE agent_id = ?";
	/** the key is agent_id + native_id + install_path */
	private static final String SQL_FIND = "SELECT agent_id, native_id, install_path "
		+ " FROM ADM.inst_native_sw "
		+ " WHERE " 
		+ "\tagent_id = ? "
		+ "\tAND native_id = ?"
		+ "\tAND install_path = ?";

	/**
	 * Column order here fixes the parameter order used in doInsert.
	 */
	private static final String SQL_INSERT = " INSERT INTO adm.inst_native_sw (agent_id, native_id, install_path) "
		+ " VALUES (?,?,?)";
	
	/**
	 * The WHERE clause repeats the full key, so the row is found by its current install_path.
	 */
	private static final String SQL_UPDATE = " UPDATE adm.inst_native_sw SET install_path = ?"
		+ " WHERE " 
		+ "\tagent_id = ?"
		+ "\tAND native_id = ?"
		+ "\tAND install_path = ?"
		;

	/**
	 * Shared by doDelete and both purge overloads, which all bind the placeholders as agent_id,
	 * native_id, install_path.
	 */
	private static final String SQL_DELETE = "DELETE FROM adm.inst_native_sw"
		+ " WHERE " 
		+ "\tagent_id = ?"
		+ "\tAND native_id = ?"
		+ "\tAND install_path = ?"
		;


	/** select ids to delete for a customer - used with purge utility */
	private static final String SQL_SELECT_KEYS_FOR_DELETION =
		" SELECT agent_id, native_id, install_path "
		+ " FROM adm.inst_native_sw "
		+ " INNER JOIN adm.agent "
		+ " ON "
		+ " agent_id = id "
		+ " WHERE "
		+ " customer_id = ? "
		; 
		
	/** select ids to delete for a division - used with purge utility */
	private static final String SQL_SELECT_KEYS_FOR_DELETION_WITH_DIVISION =
		" SELECT agent_id, native_id, install_path "
		+ " FROM adm.inst_native_sw "
		+ " INNER JOIN adm.agent "
		+ " ON "
		+ " agent_id = id "
		+ " WHERE "
		+ " division_id = ? "
		+ " AND customer_id = ?"
		; 

	/** select ids to delete for an agent - used with purge utility */
	private static final String SQL_SELECT_KEYS_FOR_DELETION_WITH_AGENT_ID =
		" SELECT agent_id, native_id, install_path "
		+ " FROM adm.inst_native_sw "
		+ " INNER JOIN adm.agent "
		+ " ON "
		+ " agent_id = id "
		+ " WHERE "
		+ " id = ? "
		+ " AND customer_id = ?"
		; 

}
