package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for packages managed as native software ("Unrecognized software products").
 */
public class NativeSWareDAO extends DAO {
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/** package name column size MAX_PACKAGE_NAME chars */
	public static final int MAX_PACKAGE_NAME = 255;

	/** vendor column size MAX_VENDOR chars */
	public static final int MAX_VENDOR = 128;

	/** package version column size MAX_PACKAGE_VERSION chars */
	public static final int MAX_PACKAGE_VERSION = 128;

	/** values of the status column */
	public static final short STATUS_IGNORED = 0;
	/**
	 * Status values are concatenated into the SQL text as literals, so changing one changes what
	 * the stored queries select. The panel and agent queries show only VALID rows.
	 */
	public static final short STATUS_VALID = 1;
	/**
	 * This is the default status of a new NativeSWareVO. findMinMax and getByRange select only
	 * rows with this value.
	 */
	public static final short STATUS_UNPROCESSED = 2;

	/**
	 * List all fields of the table, prefixed with table name
	 */
	private static final String SQL_ALL =
	" adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status";

	/**
	 * Insert a new row into the table
	 */
	private static final String SQL_INSERT =
	" INSERT INTO adm.native_sw ( "
			+ " adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status" + " ) "
			+ " VALUES (?,?,?,?,?,?)";

	/**
	 * Fetch single row from table by id
	 */
	private static final String SQL_LOAD =
	" SELECT " + " adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status"
			+ " FROM adm.native_sw" + " WHERE id = ?";

	/**
	 * Fetch single row from table by a natural key
	 */
	private static final String SQL_FIND_BY_NAME =
	" SELECT " + " adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status"
			+ " FROM adm.native_sw" + "  WHERE" + "  package_name = ? "
			+ " AND (vendor = ? OR (vendor IS NULL AND CAST(? AS VARCHAR(" + MAX_VENDOR + ")) IS NULL))"
			+ " AND (package_version = ? OR (package_version IS NULL AND CAST(? AS VARCHAR("
			+ MAX_PACKAGE_VERSION + ")) IS NULL))";

	/**
	 * Fetch valid records together with their number of installations, filtered by the front-end
	 */
	private static final String SQL_LOAD_FOR_PANEL =
	" WITH tempPI(native_id, instances) AS "
			+ " ( SELECT native_id, count(1) FROM adm.inst_native_sw prod_inv GROUP BY native_id ) "
			+ " SELECT sware.id, sware.package_name, sware.vendor, sware.package_version "
			+ " ,sware.numberOfInstances as numberOfInstances, sware.is_hidden, sware.status "
			+ " FROM ( SELECT " + " adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status "
			+ ", tempPI.instances as numberOfInstances" + " FROM tempPI AS tempPI "
			+ " INNER JOIN adm.native_sw ON adm.native_sw.status = " + NativeSWareDAO.STATUS_VALID
			+ " 	AND adm.native_sw.id = tempPI.native_id )" + " sware ";

	/**
	 * Counts the records fetched by SQL_LOAD_FOR_PANEL
	 */
	private static final String SQL_COUNT_FOR_PANEL =
	" WITH tempPI(native_id, instances) AS " + " ( SELECT native_id, count(1) FROM adm.inst_native_sw prod_inv "
			+ "GROUP BY native_id ) " + " SELECT count(1) FROM (" + " SELECT adm.native_sw.id,package_name,"
			+"vendor,package_version,"
			+"is_hidden,"
			+"tempPI.instances as numberOfInstances "
			+" FROM tempPI AS tempPI "
			+ " INNER JOIN adm.native_sw ON adm.native_sw.status = " + NativeSWareDAO.STATUS_VALID
			+  " 	AND adm.native_sw.id = tempPI.native_id )" + " AS CNT";

	/**
	 * Query part retrieving all valid packages that were installed on the input agent. Used by SQL_COUNT_FOR_AGENT
	 */
	private static final String SQL_LOAD_FOR_AGENT_SQL_FROM =
		" FROM ( SELECT " + " adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status"
				+ " FROM adm.native_sw "
				+ " INNER JOIN adm.inst_native_sw ON adm.native_sw.status = " + NativeSWareDAO.STATUS_VALID
				+ " 	AND adm.native_sw.id = adm.inst_native_sw.native_id " + " INNER JOIN adm.agent agt "
				+ " ON adm.inst_native_sw.agent_id = agt.id AND agt.id = ? " + " ) ";

	/**
	 * Fetch records with filter, that is, using a filter retrieve all valid packages that were installed on the
	 * input agent.
	 */
	private static final String SQL_LOAD_FOR_AGENT =
	" SELECT sware.id, sware.package_name, sware.vendor, sware.package_version, sware.is_hidden "
			+ " FROM ( SELECT " + " adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status"
			+ " FROM adm.native_sw " + " INNER JOIN adm.inst_native_sw ON adm.native_sw.status = "
			+ NativeSWareDAO.STATUS_VALID + " 	AND adm.native_sw.id = adm.inst_native_sw.native_id "
			+ " INNER JOIN adm.agent agt " + " ON adm.inst_native_sw.agent_id = agt.id AND agt.id = ? " + " ) "
			+ " sware ";

	/** Count records fetched by SQL_LOAD_FOR_AGENT */
	private static final String SQL_COUNT_FOR_AGENT =
	" SELECT count(1) " + SQL_LOAD_FOR_AGENT_SQL_FROM + " AS CNT";

	/**
	 * Selects the ids of all native software packages having no installation in adm.inst_native_sw
	 */
	private static final String SQL_SELECT_KEYS_FOR_DELETION =
	" SELECT s.id, count(i.native_id) " + " FROM adm.native_sw s "
			+ " LEFT OUTER JOIN adm.inst_native_sw i " + " ON  s.id = i.native_id " + " GROUP BY s.id "
			+ " HAVING count(i.native_id) = 0";

	/**
	 * Delete a native software package from the database
	 */
	private static final String SQL_DELETE = " DELETE FROM adm.native_sw WHERE id = ?";

	/**
	 * This sets only is_hidden. Parameter 1 is the flag and parameter 2 the package id.
	 */
	private static final String SQL_MARK_IMPORTANCE =
	" UPDATE adm.native_sw "
			+ " SET "
			+ " is_hidden = ? " 
			+ " WHERE " 
			+ " id = ?";

	/**
	 * Fetches all installed software (only the info)
	 */
	private static final String SQL_LOAD_ALL_FOR_AGENT =
			"SELECT " + "  ins.agent_id, " + "  ins.native_id, " + "  ins.install_path, " + "  ns.package_name, "
					+ "  ns.vendor, " + "  ns.package_version " + "FROM adm.inst_native_sw ins " + "INNER JOIN "
					+ "adm.native_sw" + " ns ON ns.id = ins.native_id " + "WHERE agent_id = ? ";

	/**
	 * returns the minimum and maximum id of the unprocessed rows of the native software table
	 */
	private static final String SQL_SELCT_MIN_MAX =
	" SELECT min(id), max(id) " + " FROM adm.native_sw "
			+ " WHERE status = " + NativeSWareDAO.STATUS_UNPROCESSED;

	/**
	 * Select data from Native_sw that have status UNPROCESSED, in given range
	 */
	private static final String SQL_SELECT_BY_RANGE =
	" SELECT " + " adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status" + " FROM "
			+ "adm.native_sw" + " " + " WHERE id BETWEEN ? AND ? " + " AND status = " + NativeSWareDAO.STATUS_UNPROCESSED;

	/**
	 * status and pattern are written together. The parameters are status, pattern, then id.
	 */
	private static final String SQL_UPDATE_STATUS =
	" UPDATE adm.native_sw "
			+ " SET status = ?, " + " pattern = ? "
			+ " WHERE id = ?";

	/**
	 * The base DAO works on this table name.
	 */
	public NativeSWareDAO() {
		tableName = "adm.native_sw";
	}

	protected void doInsert(Connection con, List<PersistentVO> persistentVOs) throws SlmException {
		PreparedStatement stmt = null;
		NativeSWareVO vo = null;
		try {
			stmt = con.prepareStatement(SQL_INSERT);
			for (PersistentVO persistentVO : persistentVOs) {
				if (persistentVO instanceof NativeSWareVO) {
					vo = (NativeSWareVO) persistentVO;
					// A VO that is already persistent keeps its oid. Only a new one draws a fresh
					// id from getNextOid.
					if (!vo.isPersistent()) {
						vo.oid = getNextOid();
					}
					// oid,
					DB2Utility.setLong(stmt, 1, vo.oid);
					// package_name,
					DB2Utility.setString(stmt, 2, vo.packageName);
					// vendor
					DB2Utility.setOptString(stmt, 3, vo.vendor);
					// package_version
					DB2Utility.setOptString(stmt, 4, vo.packageVersion);
					// is_hidden
					DB2Utility.setBoolean(stmt, 5, vo.hidden);
					// status
					DB2Utility.setOptShort(stmt, 6, vo.status);
				} else {
					// The exception is thrown before executeBatch, so this call writes no row of
					// the list, not even rows already added to the batch.
					throw objectTypeIncorrectSlmException();
				}
				stmt.addBatch();
			}
			// All rows of the list go to the database in this single batch.
			stmt.executeBatch();
		} catch (SQLException e) {
			trace.jerror("doInsert", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		NativeSWareVO vo = null;
		try {
			stmt = con.prepareStatement(SQL_LOAD);
			DB2Utility.setLong(stmt, 1, oid);

			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			// 1 - ID
			// 2 - package_name, 3 - vendor, 4 - package_version
			// 5 - is_hidden, 6 - status
			vo = new NativeSWareVO();
			// Columns are read in the select order of SQL_LOAD.
			vo.oid = DB2Utility.getLong(rs, 1);
			vo.packageName = DB2Utility.getString(rs, 2);
			vo.vendor = DB2Utility.getOptString(rs, 3);
			vo.packageVersion = DB2Utility.getOptString(rs, 4);
			vo.hidden = DB2Utility.getBoolean(rs, 5);
			vo.status = DB2Utility.getShort(rs, 6);
		} catch (SQLException e) {
			trace.jerror("doLoad", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return vo;
	}

	/**
	 * This always throws. In this DAO, rows change only through updateStatus and
	 * markSelectedUnrecognizedSoftwareHidden.
	 */
	protected void doUpdate(Connection con, List<PersistentVO> persistentVOs) throws SlmException {
		// updates are not supported by this data access object
		SlmException e = new SlmException("CODIF0667E");
		trace.jerror("doUpdate", e);
		throw e;
	}

	/**
	 * Returns instance of NativeSWareVO for a packageName, vendor and packageVersion given as arguments
	 * 
	 * @param packageName
	 *            package name of the instance
	 * @param vendor
	 *            vendor of the instance
	 * @param packageVersion
	 *            version of the instance
	 * @return returns null if the instance with a given name does not exists
	 */
	public NativeSWareVO findByName(String packageName, String vendor, String packageVersion) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		NativeSWareVO vo = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_NAME);
			// package_name,
			DB2Utility.setString(stmt, 1, packageName);
			// vendor,
			DB2Utility.setOptString(stmt, 2, vendor);
			DB2Utility.setOptString(stmt, 3, vendor);
			// package_version
			DB2Utility.setOptString(stmt, 4, packageVersion);
			DB2Utility.setOptString(stmt, 5, packageVersion);
			rs = stmt.executeQuery();
			// Only the first matching row is used, and null is returned when none matches.
			if (rs.next()) {
				// 1 - ID
				// 2 - package_name, 3 - vendor, 4 - package_version
				// 5 - is_hidden, 6 - status
				vo = new NativeSWareVO();
				vo.oid = DB2Utility.getLong(rs, 1);
				vo.packageName = DB2Utility.getString(rs, 2);
				vo.vendor = DB2Utility.getOptString(rs, 3);
				vo.packageVersion = DB2Utility.getOptString(rs, 4);
				vo.hidden = DB2Utility.getBoolean(rs, 5);
				vo.status = DB2Utility.getShort(rs, 6);
			}
		} catch (SQLException e) {
			trace.jerror("findByName", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return vo;
	}

	/**
	 * Loads the valid records together with their number of installations
	 * 
	 * @param customerId
	 *            id of the customer (not used by the query)
	 * @param filters
	 *            list of filter(s) and sorting orders specified by front-end
	 * @return list of records presented in the table
	 * @see SQL_LOAD_FOR_PANEL
	 */
	public List<NativeSWareVO> getAllForPanel(long customerId, UnrecognizedProductFilters filters) throws SlmException {
		List<NativeSWareVO> list = new ArrayList<NativeSWareVO>();
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = FilterHelper.createPreparedStatement(con, SQL_LOAD_FOR_PANEL, "WHERE", filters);

			rs = stmt.executeQuery();

			// Without filters, every row is read.
			int rowCount = Integer.MAX_VALUE;
			// If there are set filters and sorted columns
			// then set the first fetch row and count of returned rows
			if (filters != null) {
				// Paging is done on the cursor, not in SQL. The query returns every matching row,
				// and absolute(rowStart) moves past the first rowStart rows, so the following
				// next() lands on row rowStart + 1. A rowStart of 0 places the cursor before the
				// first row.
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			int count = 0;
			// rs.next() is tested before count++, so count grows only for rows that exist. Once
			// count reaches rowCount, one more row is fetched but not read. With rowStart 20 and
			// rowCount 10, the rows returned are 21 to 30.
			while (rs.next() && (count++ < rowCount)) {
				NativeSWareVO vo = new NativeSWareVO();
				// Column 5 is the installation count from tempPI and column 6 is is_hidden,
				// following the panel query's select list. Because of the inner join with tempPI,
				// only packages with at least one installation appear.
				vo.oid = DB2Utility.getLong(rs, 1);
				vo.packageName = DB2Utility.getOptString(rs, 2);
				vo.vendor = DB2Utility.getOptString(rs, 3);
				vo.packageVersion = DB2Utility.getOptString(rs, 4);
				vo.count = DB2Utility.getInteger(rs, 5);
				vo.hidden = DB2Utility.getBoolean(rs, 6);				
				list.add(vo);
			}
		} catch (SQLException e) {
			trace.jerror("getAllForPanel", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return list;
	}

	/**
	 * Gets the number of records loaded by getAllForPanel.
	 * 
	 * @param customerId
	 *            Id of provided customer
	 * @param filters
	 *            Filter for record(s).
	 * @see SQL_COUNT_FOR_PANEL
	 */
	public int getAllForPanel_count(long customerId, UnrecognizedProductFilters filters) throws SlmException {
		int result = 0;
		PreparedStatement stmt = null;
		Connection con = null;

		ResultSet rs = null;
		try {
			con = getConnection();
			// Sort order cannot change a count, so sorted columns are cleared. This is done on a
			// new container, not on the caller's filters object.
			FiltersContainer filtersCopy = new FiltersContainer(filters);
			filtersCopy.clearSortedColumns();
			stmt = FilterHelper.createPreparedCountStatement(con, SQL_COUNT_FOR_PANEL, "WHERE", filtersCopy);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			result = DB2Utility.getInteger(rs, 1);
		} catch (SQLException e) {
			trace.jerror("getAllForPanel", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return result;
	}

	/**
	 * Loads all records of NativeSW Software for a specific agent
	 * 
	 * @param id
	 *            ID of agent
	 * @return list of records
	 * @see SQL_LOAD_ALL_FOR_AGENT
	 */
	public List<NativeSWareOnAgentVO> getAllForAgent(long id) throws SlmException {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		List<NativeSWareOnAgentVO> list = new ArrayList<NativeSWareOnAgentVO>();
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_LOAD_ALL_FOR_AGENT);
			// id
			DB2Utility.setLong(stmt, 1, id);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The column index restarts at 1 for each row and follows the select order of
				// SQL_LOAD_ALL_FOR_AGENT.
				int i = 1;
				// 1 - agent_id, 2 - native_id, 3 - install_path, 4 - package_name, 5 - vendor, 6 - package_version
				NativeSWareOnAgentVO vo = new NativeSWareOnAgentVO();
				// agent_id,
				vo.setAgentId(DB2Utility.getLong(rs, i++));
				// NativeSW id
				vo.setNativeId(DB2Utility.getLong(rs, i++));
				// install_path,
				vo.setInstallPath(DB2Utility.getString(rs, i++));
				// package_name,
				vo.setPackageName(DB2Utility.getString(rs, i++));
				// vendor,
				vo.setVendor(DB2Utility.getString(rs, i++));
				// package_version
				vo.setPackageVersion(DB2Utility.getString(rs, i++));
				list.add(vo);
			}
		} catch (SQLException e) {
			trace.jerror("getAllForAgent", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return list;
	}

	/**
	 * Loads the valid packages installed on the given agent, using the front-end filters
	 * 
	 * @param id
	 *            id of the agent. Only packages installed on this agent will be retrieved
	 * @param filters
	 *            list of filter(s) and sorting orders specified by front-end
	 * @return list of records presented in the table
	 * @see SQL_LOAD_FOR_AGENT
	 */
	public List<NativeSWareOnAgentVO> getAllForAgent(long id, UnrecognizedProductOnAgentFilters filters)
			throws SlmException {
		List<NativeSWareOnAgentVO> list = new ArrayList<NativeSWareOnAgentVO>();
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = FilterHelper.createPreparedStatement(con, SQL_LOAD_FOR_AGENT, "WHERE", filters);
			// id
			DB2Utility.setLong(stmt, 1, id);
			rs = stmt.executeQuery();

			int rowCount = Integer.MAX_VALUE;
			// If there are set filters and sorted columns
			// then set the first fetch row and count of returned rows
			if (filters != null) {
				// This is the same cursor paging as getAllForPanel: rows rowStart + 1 up to
				// rowStart + rowCount are read.
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			int count = 0;
			while (rs.next() && (count++ < rowCount)) {
				NativeSWareOnAgentVO vo = new NativeSWareOnAgentVO();
				// SQL_LOAD_FOR_AGENT returns id, name, vendor, version and is_hidden only. oid
				// takes the native_sw id, while agentId, nativeId and installPath stay unset.
				vo.oid = DB2Utility.getLong(rs, 1);
				vo.packageName = DB2Utility.getOptString(rs, 2);
				vo.vendor = DB2Utility.getOptString(rs, 3);
				vo.packageVersion = DB2Utility.getOptString(rs, 4);				
				vo.hidden = DB2Utility.getBoolean(rs, 5);
				list.add(vo);
			}
		} catch (SQLException e) {
			trace.jerror("getAllForAgent", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return list;
	}

	/**
	 * Gets the number of valid packages installed on the given agent.
	 * 
	 * @param id
	 *            id of the agent
	 * @param filters
	 *            Filter for record(s).
	 * @see SQL_COUNT_FOR_AGENT
	 */
	public int getAllForAgent_count(long id, UnrecognizedProductOnAgentFilters filters) throws SlmException {
		int result = 0;
		PreparedStatement stmt = null;
		Connection con = null;

		ResultSet rs = null;
		try {
			con = getConnection();
			// Sorted columns are cleared on a new container rather than on the caller's filters
			// object, since a count needs no sort order.
			FiltersContainer filtersCopy = new FiltersContainer(filters);
			filtersCopy.clearSortedColumns();
			stmt = FilterHelper.createPreparedCountStatement(con, SQL_COUNT_FOR_AGENT, "WHERE", filtersCopy);
			// The agent id placeholder sits inside the FROM subquery, ahead of any clause appended
			// after it, so it is parameter 1. It is bound only after the statement is built.
			DB2Utility.setLong(stmt, 1, id);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			result = DB2Utility.getInteger(rs, 1);
		} catch (SQLException e) {
			trace.jerror("getAllForAgent_count", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return result;
	}

	/**
	 * Deletes all rows having no more InvNativeSW relation
	 * 
	 * @return number of deleted rows
	 */
	public int purge() throws SlmException {
		// Candidates are packages with no row in adm.inst_native_sw. The LEFT OUTER JOIN with
		// count(i.native_id) = 0 finds them because COUNT of a column skips the NULLs the outer
		// join produces.
		PurgeUtility util = new PurgeUtility();
		int numberOfRowsDeleted = 0;
		// The key query has no placeholders, so no source types or values are passed.
		int[] sourceTypes = {};
		Object[] sourceValues = {};
		// The delete statement has one placeholder, the package id, hence one entry in
		// deleteTypes.
		int[] deleteTypes = { 2 };
		numberOfRowsDeleted = util.purge(SQL_SELECT_KEYS_FOR_DELETION, sourceTypes, sourceValues, SQL_DELETE,
				deleteTypes);
		return numberOfRowsDeleted;
	}

	/**
	 * Changes the visibility of the given unrecognized products.
	 * 
	 * @param productIds
	 *            array of product ids that are to be updated
	 * @param isHiddenFlag
	 *            visibility flag, if true then the product will be hidden, if false then it will be visible.
	 * @see SQL_MARK_IMPORTANCE
	 */
	public void markSelectedUnrecognizedSoftwareHidden(long[] productIds, boolean isHiddenFlag) throws SlmException {
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_MARK_IMPORTANCE);
			// Every id gets the same flag and its own batch entry. An empty array sends an empty
			// batch.
			for (int i = 0; i < productIds.length; i++) {
				// is_hidden
				DB2Utility.setBoolean(stmt, 1, isHiddenFlag);
				// where
				// id
				DB2Utility.setLong(stmt, 2, productIds[i]);
				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "markSelectedUnrecognizedSoftwareHidden");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(stmt);
		}
	}

	public Long[] findMinMax() throws SlmException {
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		// Index 0 holds the minimum id and index 1 the maximum id of the UNPROCESSED rows.
		Long[] result = new Long[2];
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_SELCT_MIN_MAX);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			// MIN and MAX return NULL when no row is UNPROCESSED, which is why both are read with
			// getOptLong.
			result[0] = DB2Utility.getOptLong(rs, 1);
			result[1] = DB2Utility.getOptLong(rs, 2);
		} catch (SQLException e) {
			trace.jerror("findMinMax", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return result;
	}

	/**
	 * Retrieves all NativeSWare that have status = UNPROCESSED, in a given id range
	 */
	public List<NativeSWareVO> getByRange(long firstOid, long lastOid) throws SlmException {
		List<NativeSWareVO> ret = new ArrayList<NativeSWareVO>();

		// Fetch range that comes in the method's arguments
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_SELECT_BY_RANGE);
			// range of oids to fetch
			DB2Utility.setLong(stmt, 1, firstOid);
			DB2Utility.setLong(stmt, 2, lastOid);

			rs = stmt.executeQuery();

			int i;
			while (rs.next()) {
				i = 1;
				NativeSWareVO vo = new NativeSWareVO();
				// id
				vo.oid = DB2Utility.getLong(rs, i++);
				// package_name, vendor, package_version
				vo.packageName = DB2Utility.getString(rs, i++);
				vo.vendor = DB2Utility.getOptString(rs, i++);
				vo.packageVersion = DB2Utility.getOptString(rs, i++);
				// is_hidden, status
				vo.hidden = DB2Utility.getBoolean(rs, i++);
				vo.status = DB2Utility.getShort(rs, i++);
				ret.add(vo);
			}
		} catch (SQLException e) {
			trace.jerror("getByRange", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return ret;
	}

	/**
	 * updates status and pattern for every vo in voList
	 */
	public void updateStatus(List<NativeSWareVO> voList) throws SlmException {
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_UPDATE_STATUS);
			// Each VO's oid must be the id of an existing row. An id with no row updates nothing.
			for (NativeSWareVO vo: voList) {
				// status
				DB2Utility.setShort(stmt, 1, vo.getStatus());
				// pattern
				DB2Utility.setOptString(stmt, 2, vo.getPattern());
				// where
				DB2Utility.setLong(stmt, 3, vo.getOid());
				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException e) {
			trace.jerror("updateStatus", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(stmt);
		}

	}

	/**
	 * This is a row of adm.native_sw. status starts as UNPROCESSED, so a VO inserted without
	 * setting it enters the table unprocessed. count is filled only by getAllForPanel. pattern is
	 * written by updateStatus, and none of the loads here reads it back.
	 */
	public static class NativeSWareVO extends PersistentVO {
		// oid - id of the "Unrecognized Software" record
		private String packageName;
		/** package's version */
		private String packageVersion;
		/** package's vendor */
		private String vendor;
		/** number of installations of this product*/
		private int count;
		/** is this unrecognized product to be hidden in accumulated views */
		private boolean hidden;
		/** status of this native_sw, STATUS_UNPROCESSED when it first enters the table  */
		private short status = NativeSWareDAO.STATUS_UNPROCESSED;
		/** pattern column, written together with the status */
		private String pattern;

		public String toString() {
			return oid + " " + packageName + ' ' + packageVersion + ' ' + vendor + ' ' + count + ' ' + status + ' ' + pattern;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getPackageVersion() {
			return packageVersion;
		}

		public void setPackageVersion(String packageVersion) {
			this.packageVersion = packageVersion;
		}

		public String getVendor() {
			return vendor;
		}

		public void setVendor(String vendor) {
			this.vendor = vendor;
		}

		public void setOid(long oid) {
			this.oid = oid;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public boolean isHidden() {
			return hidden;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

		public short getStatus() {
			return status;
		}

		public void setStatus(short status) {
			this.status = status;
		}

		public String getPattern() {
			return pattern;
		}

		public void setPattern(String pattern) {
			this.pattern = pattern;
		}

	}

	/**
	 * This is an installation of a package on an agent. Equality and hash use only install path,
	 * name, version and vendor. agentId, nativeId, oid and hidden are ignored, so the same package
	 * at the same path on two agents compares equal.
	 */
	public static class NativeSWareOnAgentVO extends PersistentVO {
		/** agent_id - id of the agent the package is installed on */
		private long agentId;
		/** native_id - id of the native software package */
		private long nativeId = 0;
		/** installation path of the package */
		private String installPath;
		// package_name
		private String packageName;
		// package_version
		private String packageVersion;
		// vendor
		private String vendor;
		//is_hidden
		private boolean hidden;

		public String toString() {
			return oid + " " + packageName + ' ' + packageVersion + ' ' + vendor ;
		}

		/**
		 * This must use the same four fields as equals, or equal objects could hash apart. A null
		 * field adds 0, so two VOs whose four fields are all null both hash to 31^4 = 923521.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// using install path, name, version and vendor as combined key
			result = prime * result + ((installPath == null) ? 0 : installPath.hashCode());
			result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
			result = prime * result + ((packageVersion == null) ? 0 : packageVersion.hashCode());
			result = prime * result + ((vendor == null) ? 0 : vendor.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			NativeSWareOnAgentVO other = (NativeSWareOnAgentVO) obj;
			// For each of the four fields, two null values count as equal.
			if (installPath == null) {
				if (other.installPath != null)
					return false;
			} else if (!installPath.equals(other.installPath))
				return false;
			if (packageName == null) {
				if (other.packageName != null)
					return false;
			} else if (!packageName.equals(other.packageName))
				return false;
			if (packageVersion == null) {
				if (other.packageVersion != null)
					return false;
			} else if (!packageVersion.equals(other.packageVersion))
				return false;
			if (vendor == null) {
				if (other.vendor != null)
					return false;
			} else if (!vendor.equals(other.vendor))
				return false;
			return true;
		}

		public long getAgentId() {
			return agentId;
		}
		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}
		public long getNativeId() {
			return nativeId;
		}
		public void setNativeId(long nativeId) {
			this.nativeId = nativeId;
		}
		public String getInstallPath() {
			return installPath;
		}
		public void setInstallPath(String installPath) {
			this.installPath = installPath;
		}
		public String getPackageName() {
			return packageName;
		}
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		public String getPackageVersion() {
			return packageVersion;
		}
		public void setPackageVersion(String packageVersion) {
			this.packageVersion = packageVersion;
		}
		public String getVendor() {
			return vendor;
		}
		public void setVendor(String vendor) {
			this.vendor = vendor;
		}
		public void setOid(long oid) {
			this.oid = oid;
		}
		public boolean isHidden() {
			return hidden;
		}
		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}
	}
}
