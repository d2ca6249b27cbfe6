/*
 * Persists and queries software packages in the adm.native_sw table and their installations in
 * adm.inst_native_sw, using the getConnection, getNextOid, trace and tableName members this class
 * inherits from DAO. Each public query borrows a connection, binds its fixed parameters, maps
 * result columns by position into one of two nested value objects, and releases everything in
 * finally; any SQLException is rethrown as an SlmException. The panel listing and the filtered
 * agent listing each have a count method built from a matching query, and both page through
 * results by absolute cursor positioning. findMinMax, getByRange and updateStatus share the
 * unprocessed status: the first bounds the ids, the second reads an id range, and the third writes
 * a status and pattern back.
 */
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
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * <b>Title: </b> Native Software DAO.
 * </p>
 */
public class NativeSWareDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved."; //$NON-NLS-1$

	public static final int MAX_PACKAGE_NAME = 128;
	public static final int MAX_VENDOR = 128;
	public static final int MAX_PACKAGE_VERSION = 128;

	public static final short STATUS_IGNORED = 0; // recognized, but ignored
	public static final short STATUS_VALID = 1; // recognized
	public static final short STATUS_UNPROCESSED = 2; // not recognized yet

	private final static String SQL_ALL =
			" adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status"; //$NON-NLS-1$

	/**
	 * Column order here fixes the parameter positions bound in doInsert: 1 id, 2 package name, 3
	 * vendor, 4 version, 5 hidden flag, 6 status.
	 */
	private final static String SQL_INSERT =
			" INSERT INTO adm.native_sw ( " //$NON-NLS-1$
					+ " adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status" //$NON-NLS-1$
					+ " ) " //$NON-NLS-1$
					+ " VALUES (?,?,?,?,?,?)"; //$NON-NLS-1$

	/**
	 * doLoad maps these six columns by position, so the select list must stay in this order.
	 */
	private final static String SQL_LOAD =
			" SELECT  adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status" //$NON-NLS-1$
					+ " FROM adm.native_sw" //$NON-NLS-1$
					+ " WHERE id = ?"; //$NON-NLS-1$

	/**
	 * Exact match on all three name parts; findByName maps only the first row returned.
	 */
	private final static String SQL_FIND_BY_NAME =
			" SELECT  adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status" //$NON-NLS-1$
					+ " FROM adm.native_sw " //$NON-NLS-1$
					+ " WHERE " //$NON-NLS-1$
					+ " package_name = ? " //$NON-NLS-1$
					+ " AND vendor = ?" //$NON-NLS-1$
					+ " AND package_version = ?"; //$NON-NLS-1$

	/**
	 * Lists items with status 1, the value of STATUS_VALID, that have at least one installation on
	 * an agent of the bound customer; the inner joins drop items with no such installation. Rows
	 * are grouped per item, and numberOfInstances counts the joined installations, so an item
	 * installed on three of the customer's agents yields one row with 3. getAllForPanel reads the
	 * outer select of the derived table sware in its column order.
	 */
	private final static String SQL_LOAD_FOR_PANEL =
			" SELECT sware.id, sware.package_name, sware.vendor, sware.package_version "
					+ " ,sware.numberOfInstances as numberOfInstances, sware.is_hidden, sware.status "
					+ " FROM ( SELECT  adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status"
					+ " ,count(adm.inst_native_sw.native_id) as numberOfInstances FROM adm.native_sw "
					+ " INNER JOIN adm.inst_native_sw ON adm.native_sw.status = 1 " //$NON-NLS-1$
					+ "\tAND adm.native_sw.id = adm.inst_native_sw.native_id " //$NON-NLS-1$
					+ " INNER JOIN adm.agent agt " //$NON-NLS-1$
					+ " ON adm.inst_native_sw.agent_id = agt.id AND agt.customer_id = ?" //$NON-NLS-1$
					+ " GROUP BY adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status) sware " //$NON-NLS-1$

		;

	/**
	 * Repeats the panel grouping without the status column and counts the grouped rows, so an item
	 * with many installations adds 1 and the result is a number of distinct items, not
	 * installations.
	 */
	private final static String SQL_COUNT_FOR_PANEL =
			" SELECT count(1) " //$NON-NLS-1$
					+ "FROM (" //$NON-NLS-1$
					+ " SELECT adm.native_sw.id," //$NON-NLS-1$
					+ "package_name," //$NON-NLS-1$
					+ "vendor," //$NON-NLS-1$
					+ "package_version," //$NON-NLS-1$
					+ "is_hidden," //$NON-NLS-1$
					+ "count(adm.inst_native_sw.native_id) as numberOfInstances " //$NON-NLS-1$
					+ " FROM adm.native_sw " //$NON-NLS-1$
					+ " INNER JOIN adm.inst_native_sw ON adm.native_sw.status = 1 " //$NON-NLS-1$
					+ "\tAND adm.native_sw.id = adm.inst_native_sw.native_id " //$NON-NLS-1$
					+ " INNER JOIN adm.agent agt" //$NON-NLS-1$
					+ " ON adm.inst_native_sw.agent_id = agt.id AND agt.customer_id = ? " //$NON-NLS-1$
					+ " GROUP BY adm.native_sw.id,package_name,vendor,package_version,is_hidden" //$NON-NLS-1$
					+ ") AS CNT";

	private final static String SQL_LOAD_FOR_AGENT_SQL_FROM =
			" FROM ( SELECT  adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status" //$NON-NLS-1$
					+ " FROM adm.native_sw " //$NON-NLS-1$
					+ " INNER JOIN adm.inst_native_sw ON adm.native_sw.status = 1 " //$NON-NLS-1$
					+ "\tAND adm.native_sw.id = adm.inst_native_sw.native_id " //$NON-NLS-1$
					+ " INNER JOIN adm.agent agt " //$NON-NLS-1$
					+ " ON adm.inst_native_sw.agent_id = agt.id AND agt.id = ? " //$NON-NLS-1$
					+ " ) "; //$NON-NLS-1$

	/**
	 * Unlike the panel query this has no GROUP BY: each installation row of a status 1 item on the
	 * bound agent gives its own output row, and the outer select leaves out status.
	 */
	private final static String SQL_LOAD_FOR_AGENT =
			" SELECT sware.id, sware.package_name, sware.vendor, sware.package_version, sware.is_hidden " //$NON-NLS-1$
					+ " FROM ( SELECT  adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status" //$NON-NLS-1$
					+ " FROM adm.native_sw " //$NON-NLS-1$
					+ " INNER JOIN adm.inst_native_sw ON adm.native_sw.status = 1 " //$NON-NLS-1$
					+ "\tAND adm.native_sw.id = adm.inst_native_sw.native_id " //$NON-NLS-1$
					+ " INNER JOIN adm.agent agt " //$NON-NLS-1$
					+ " ON adm.inst_native_sw.agent_id = agt.id AND agt.id = ? " //$NON-NLS-1$
					+ " ) " //$NON-NLS-1$
					+ " sware "; //$NON-NLS-1$

	/**
	 * Counts the rows of the same inner agent query, that is installation rows rather than
	 * distinct items.
	 */
	private final static String SQL_COUNT_FOR_AGENT =
			" SELECT count(1) " //$NON-NLS-1$
					+ " FROM ( SELECT  adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status" //$NON-NLS-1$
					+ " FROM adm.native_sw " //$NON-NLS-1$
					+ " INNER JOIN adm.inst_native_sw ON adm.native_sw.status = 1 " //$NON-NLS-1$
					+ "\tAND adm.native_sw.id = adm.inst_native_sw.native_id " //$NON-NLS-1$
					+ " INNER JOIN adm.agent agt " //$NON-NLS-1$
					+ " ON adm.inst_native_sw.agent_id = agt.id AND agt.id = ? " //$NON-NLS-1$
					+ " ) " //$NON-NLS-1$
					+ " AS CNT"; //$NON-NLS-1$

	/**
	 * The LEFT OUTER JOIN keeps items with no installation rows, and count(i.native_id) skips the
	 * NULLs that join produces, so such an item counts 0 and is selected, while an item with two
	 * installations counts 2 and is kept.
	 */
	private final static String SQL_SELECT_KEYS_FOR_DELETION =
			" SELECT s.id, count(i.native_id) " //$NON-NLS-1$
					+ " FROM adm.native_sw s " //$NON-NLS-1$
					+ " LEFT OUTER JOIN adm.inst_native_sw i " //$NON-NLS-1$
					+ " ON  s.id = i.native_id " //$NON-NLS-1$
					+ " GROUP BY s.id " //$NON-NLS-1$
					+ " HAVING count(i.native_id) = 0"; //$NON-NLS-1$

	/**
	 * Takes one id per execution; purge declares the type of that parameter as NUMERIC.
	 */
	private final static String SQL_DELETE =
			" DELETE FROM adm.native_sw WHERE id = ?"; //$NON-NLS-1$

	/**
	 * Sets is_hidden for one id; markSelectedUnrecognizedSoftwareHidden binds it once per id in a
	 * batch.
	 */
	private final static String SQL_MARK_IMPORTANCE =
			" UPDATE adm.native_sw " //$NON-NLS-1$
					+ " SET " //$NON-NLS-1$
					+ " is_hidden = ? " //$NON-NLS-1$
					+ " WHERE " //$NON-NLS-1$
					+ " id = ?"; //$NON-NLS-1$

	/**
	 * Joins each installation on the bound agent to its package details with no status condition,
	 * so items of every status appear, one row per installation row.
	 */
	private final static String SQL_LOAD_ALL_FOR_AGENT =
			"SELECT  " //$NON-NLS-1$
					+ " ins.agent_id,  " //$NON-NLS-1$
					+ " ins.native_id,  " //$NON-NLS-1$
					+ " ins.install_path,  " //$NON-NLS-1$
					+ " ns.package_name,  " //$NON-NLS-1$
					+ " ns.vendor,  " //$NON-NLS-1$
					+ " ns.package_version" //$NON-NLS-1$
					+ " FROM adm.inst_native_sw ins" //$NON-NLS-1$
					+ " INNER JOIN adm.native_sw ns" //$NON-NLS-1$
					+ " ON ns.id = ins.native_id" //$NON-NLS-1$
					+ " WHERE" //$NON-NLS-1$
					+ " agent_id = ? "; //$NON-NLS-1$

	/**
	 * STATUS_UNPROCESSED is concatenated into the text when the class loads, so the query takes no
	 * parameters and follows any change to that constant.
	 */
	private final static String SQL_SELCT_MIN_MAX =
			" SELECT min(id), max(id) " //$NON-NLS-1$
					+ " FROM adm.native_sw " //$NON-NLS-1$
					+ " WHERE status = " + STATUS_UNPROCESSED; //$NON-NLS-1$

	/**
	 * BETWEEN includes both bounds: min 100 and max 199 select the unprocessed ids 100 through
	 * 199, and a min above max selects nothing.
	 */
	private final static String SQL_SELECT_BY_RANGE =
			" SELECT  adm.native_sw.id, package_name, vendor, package_version, is_hidden, adm.native_sw.status" //$NON-NLS-1$
					+ " FROM adm.native_sw " //$NON-NLS-1$
					+ " WHERE id BETWEEN ? AND ? " // IDs //$NON-NLS-1$
					+ " AND status = " + STATUS_UNPROCESSED; //$NON-NLS-1$

	/**
	 * Writes status and pattern together; updateStatus binds them as parameters 1 and 2 and the id
	 * as 3.
	 */
	private final static String SQL_UPDATE_STATUS =
			" UPDATE adm.native_sw " //$NON-NLS-1$
					+ " SET "
					+ "status = ?, " //$NON-NLS-1$
					+ " pattern = ? " //$NON-NLS-1$
					+ " WHERE "
					+ "id = ?"; //$NON-NLS-1$

	/**
	 * Names the table in the inherited tableName field.
	 */
	public NativeSWareDAO() {
		tableName = "adm.native_sw"; //$NON-NLS-1$
	}

	/**
	 * Queues one insert per item in a single batch and sends it only after the whole list has been
	 * walked; the connection belongs to the caller and is not released here.
	 */
	protected void doInsert(Connection connection, List<PersistentVO> daoList)
	throws SlmException {

		PreparedStatement statement = null;

		try {
			statement = connection.prepareStatement(SQL_INSERT);

			Object o;
			Iterator iter = daoList.iterator();
			while (iter.hasNext()) {
				o = iter.next();

				if (o instanceof NativeSWareVO) {
					NativeSWareVO vo = (NativeSWareVO) o;

					// Items for which isPersistent() is false get a fresh id from getNextOid; the
					// others are inserted under the oid they already carry.
					if (!vo.isPersistent()) {
						vo.setOid(getNextOid());
					}

					DB2Utility.setLong(statement, 1, vo.getOid());

					DB2Utility.setString(statement, 2, vo.getPackageName());

					DB2Utility.setOptString(statement, 3, vo.getVendor());

					DB2Utility.setOptString(statement, 4, vo.getPackageVersion());

					DB2Utility.setBoolean(statement, 5, vo.isHidden());

					DB2Utility.setOptShort(statement, 6, vo.getStatus());

					statement.addBatch();

				} else {
					// Any element that is not a NativeSWareVO throws before executeBatch runs, so
					// none of the rows queued so far are sent; the statement is still closed in
					// finally.
					throw objectTypeIncorrectSlmException();

				}

			}

			statement.executeBatch();
		} catch (SQLException ex) {
			trace.jerror("doInsert", ex); //$NON-NLS-1$

			// The SQL error is traced under the method name, then rethrown as an SlmException
			// built by SqlUtility.
			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			DB2Utility.close(statement);

		}
	}

	/**
	 * Loads one item by id on a connection the caller owns, reading the row without checking
	 * whether it exists.
	 */
	protected PersistentVO doLoad(Connection connection, long key)
	throws SlmException {

		PersistentVO result = null;

		PreparedStatement statement = null;
		ResultSet rs = null;
		NativeSWareVO vo = null;

		try {
			statement = connection.prepareStatement(SQL_LOAD);

			// WHERE id = ?
			DB2Utility.setLong(statement, 1, key);

			rs = statement.executeQuery();

			// Columns are read straight after this call with no rs.next() here, so it must leave
			// the cursor on the single row the key selects.
			DB2Utility.forceNextResultSet(rs);

			vo = new NativeSWareVO();

			//----------------------------------------
			// Get values from DB2

			// adm.native_sw.id
			vo.setOid(DB2Utility.getLong(rs, 1));

			// package_name
			vo.setPackageName(DB2Utility.getString(rs, 2));

			// vendor
			vo.setVendor(DB2Utility.getOptString(rs, 3));

			// package_version
			vo.setPackageVersion(DB2Utility.getOptString(rs, 4));

			// is_hidden
			vo.setHidden(DB2Utility.getBoolean(rs, 5));

			// adm.native_sw.status
			vo.setStatus(DB2Utility.getShort(rs, 6));

			// Use variable vo as a return value

			result = vo;

		} catch (SQLException ex) {
			trace.jerror("doLoad", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			DB2Utility.close(rs);

			DB2Utility.close(statement);

		}

		return result;

	}

	/**
	 * Generic updates are refused: every call traces and throws the CODIF0667E SlmException, and
	 * status, pattern and the hidden flag change only through updateStatus and
	 * markSelectedUnrecognizedSoftwareHidden.
	 */
	protected void doUpdate(Connection connection, List<PersistentVO> daoList)
	throws SlmException {

		SlmException ex = new SlmException("CODIF0667E");
		trace.jerror("doUpdate", ex); //$NON-NLS-1$

		throw ex;
	}

	/**
	 * Returns the item whose name, vendor and version match, or null when no row matches; it
	 * borrows its own connection and releases it in finally.
	 */
	public NativeSWareVO findByName(String packageName, String vendor,
			String packageVersion) throws SlmException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		NativeSWareVO itemFound = null;

		try {
			connection = getConnection();

			statement = connection.prepareStatement(SQL_FIND_BY_NAME);

			// package_name = ?
			DB2Utility.setString(statement, 1, packageName);

			// vendor = ?
			DB2Utility.setOptString(statement, 2, vendor);

			// package_version = ?
			DB2Utility.setOptString(statement, 3, packageVersion);

			rs = statement.executeQuery();

			//----------------------------------------
			//------------ Get Object Data ------------
			//----------------------------------------

			if (rs.next()) {
				// The index advances with each read, so the setter order must follow the select
				// list.
				itemFound = new NativeSWareVO();

				int index = 1;

				// adm.native_sw.id
				itemFound.setOid(DB2Utility.getLong(rs, index++));

				// package_name
				itemFound.setPackageName(DB2Utility.getString(rs, index++));

				// vendor
				itemFound.setVendor(DB2Utility.getOptString(rs, index++));

				// package_version
				itemFound.setPackageVersion(DB2Utility.getOptString(rs, index++));

				// is_hidden
				itemFound.setHidden(DB2Utility.getBoolean(rs, index++));

				// adm.native_sw.status
				itemFound.setStatus(DB2Utility.getShort(rs, index++));

			}

		} catch (SQLException ex) {
			trace.jerror("findByName", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			DB2Utility.close(rs);

			DB2Utility.close(statement);

			releaseConnection(connection);

		}

		return itemFound;

	}

	/**
	 * Returns one page of the customer's status 1 items with their installation counts, or every
	 * row when filters is null; the status column is selected but not mapped, so returned items
	 * keep the field's default.
	 */
	public List<NativeSWareVO> getAllForPanel(long customerId, UnrecognizedProductFilters filters)
	throws SlmException {

		PersistentVO vo = null;
		List<NativeSWareVO> voList = new ArrayList<NativeSWareVO>();

		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet rs = null;

		try {
			connection = getConnection();

			// FilterHelper builds the statement from the panel query, the WHERE keyword and the
			// filters; the customer placeholder inside the join is bound as parameter 1 below.
			statement = FilterHelper.createPreparedStatement(connection, SQL_LOAD_FOR_PANEL, "WHERE",
					filters);

			// agt.customer_id = ?
			DB2Utility.setLong(statement, 1, customerId);

			rs = statement.executeQuery();

			// Integer.MAX_VALUE stands for no page limit when filters is null.
			int rows = Integer.MAX_VALUE;

			if (filters != null) { // skip rows which are not displayed
				// absolute(n) leaves the cursor on row n, so the next rs.next() reads row n + 1:
				// rowStart 20 with rowCount 10 maps rows 21 to 30, and rowStart 0 puts the cursor
				// before the first row.
				rs.absolute(filters.getRowStart());

				rows = filters.getRowCount();
			}

			int rowsCounter = 0;
			// rs.next() runs before the counter test, so the loop stops after rowCount rows even
			// though the cursor has moved one row further; a rowCount of 0 adds nothing.
			while (rs.next() && (rowsCounter++ < rows)) {

				vo = new NativeSWareVO();

				int index = 1;

				// sware.id
				((NativeSWareVO) vo).setOid(DB2Utility.getLong(rs, index++));

				// sware.package_name
				((NativeSWareVO) vo).setPackageName(DB2Utility.getOptString(rs, index++));

				// sware.vendor
				((NativeSWareVO) vo).setVendor(DB2Utility.getOptString(rs, index++));

				// sware.package_version
				((NativeSWareVO) vo).setPackageVersion(DB2Utility.getOptString(rs,
						index++));

				//sware.numberOfInstances
				((NativeSWareVO) vo).setCount(DB2Utility.getInteger(rs, index++));

				//sware.is_hidden
				((NativeSWareVO) vo).setHidden(DB2Utility.getBoolean(rs, index++));

				voList.add((NativeSWareVO) vo);
			}

		} catch (SQLException ex) {
			trace.jerror("getAllForPanel", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			releaseConnection(connection);

			DB2Utility.close(rs);

			DB2Utility.close(statement);

		}

		return voList;
	}

	/**
	 * Counts the items the panel query lists for the customer, one per item rather than per
	 * installation.
	 */
	public int getAllForPanel_count(long customerId, UnrecognizedProductFilters filters)
	throws SlmException {
		int count = 0;

		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet rs = null;

		try {

			connection = getConnection();
			// Sort columns are cleared on the container wrapping the filters, since ordering does
			// not change a count, and the count statement is built from this container.
			FiltersContainer filtersCont = new FiltersContainer(filters);
			filtersCont.clearSortedColumns();

			statement = FilterHelper.createPreparedCountStatement(connection, SQL_COUNT_FOR_PANEL,
					"WHERE", filtersCont);

			// agt.customer_id = ?
			DB2Utility.setLong(statement, 1, customerId);

			rs = statement.executeQuery();

			// The single count row is read without a separate rs.next(), so this call must leave
			// the cursor on it.
			DB2Utility.forceNextResultSet(rs);

			count = DB2Utility.getInteger(rs, 1);

		} catch (SQLException ex) {
			trace.jerror("getAllForPanel", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			releaseConnection(connection);

			DB2Utility.close(rs);

			DB2Utility.close(statement);

		}

		return count;
	}

	/////////////////////////////////////Agent Based Methods///////////////////////////////////////
	
	/**
	 *  Returns all unrecognised software installed on the specified agent.
	 */
	public List<NativeSWareOnAgentVO> getAllForAgent(long agentId)
	throws SlmException {

		// Lists every installation row on the agent with its install path and package details,
		// with no paging or filters and for items of any status.
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement statement = null;
		List<NativeSWareOnAgentVO> result = new ArrayList<NativeSWareOnAgentVO>();

		try {
			connection = getConnection();

			statement = connection.prepareStatement(SQL_LOAD_ALL_FOR_AGENT);

			// agent_id = ?
			DB2Utility.setLong(statement, 1, agentId);

			rs = statement.executeQuery();

			// A fresh index per row keeps the reads aligned with the six columns of the select
			// list, agent and native ids first.
			while (rs.next()) {
				int i = 1;

				NativeSWareOnAgentVO itemFound = new NativeSWareOnAgentVO();

				// ins.agent_id
				itemFound.setAgentId(DB2Utility.getLong(rs, i++));

				// ins.native_id
				itemFound.setNativeId(DB2Utility.getLong(rs, i++));

				// ins.install_path
				itemFound.setInstallPath(DB2Utility.getString(rs, i++));

				// ns.package_name
				itemFound.setPackageName(DB2Utility.getString(rs, i++));

				// ns.vendor
				itemFound.setVendor(DB2Utility.getString(rs, i++));

				// ns.package_version
				itemFound.setPackageVersion(DB2Utility.getString(rs, i++));

				result.add(itemFound);

			}

		} catch (SQLException ex) {
			trace.jerror("getAllForAgent", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			releaseConnection(connection);

			DB2Utility.close(rs);

			DB2Utility.close(statement);

		}

		return result;

	}

	/**
	 *  Returns unrecognised software installed on the specified agent with filters
	 */
	
	public List<NativeSWareOnAgentVO> getAllForAgent(long agentId, UnrecognizedProductOnAgentFilters filters)
	throws SlmException {
		// Builds one page of the agent's installation rows for status 1 items, with the same
		// absolute-position paging and null-filters rule as getAllForPanel.
		List<NativeSWareOnAgentVO> gridVO = new ArrayList<NativeSWareOnAgentVO>();

		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet rs = null;

		try {

			connection = getConnection();

			statement = FilterHelper.createPreparedStatement(connection,
					SQL_LOAD_FOR_AGENT, "WHERE", filters);

			// agt.id = ?
			DB2Utility.setLong(statement, 1, agentId);

			rs = statement.executeQuery();

			int rows = Integer.MAX_VALUE;

			if (filters != null) { // skip rows which are not displayed
				rs.absolute(filters.getRowStart());

				rows = filters.getRowCount();
			}

			int rowsCounter = 0;
			while (rs.next() && (rowsCounter++ < rows)) {
				NativeSWareOnAgentVO vo = new NativeSWareOnAgentVO();

				int index = 1;
				// In this overload the native_sw id goes into oid, not nativeId, and agentId and
				// installPath stay at their defaults.
				vo.setOid(DB2Utility.getLong(rs, index++));
				vo.setPackageName(DB2Utility.getOptString(rs, index++));
				vo.setVendor(DB2Utility.getOptString(rs, index++));
				vo.setPackageVersion(DB2Utility.getOptString(rs, index++));
				vo.setHidden(DB2Utility.getBoolean(rs, index++));

				gridVO.add(vo);
			}

		} catch (SQLException ex) {
			trace.jerror("getAllForAgent", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			releaseConnection(connection);

			DB2Utility.close(rs);

			DB2Utility.close(statement);

		}

		return gridVO;

	}
	
	
	/**
	 * Counts rows of the agent query under the filters, each installation counting once, read from
	 * the single result row as in getAllForPanel_count.
	 */
	public int getAllForAgent_count(long agentId, UnrecognizedProductOnAgentFilters filters)
	throws SlmException {
		int count = 0;

		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet rs = null;

		try {

			connection = getConnection();
			FiltersContainer filtersCont = new FiltersContainer(filters);
			filtersCont.clearSortedColumns();

			statement = FilterHelper.createPreparedCountStatement(connection, SQL_COUNT_FOR_AGENT, "WHERE", filtersCont);

			// agt.id = ?
			DB2Utility.setLong(statement, 1, agentId);

			rs = statement.executeQuery();

			DB2Utility.forceNextResultSet(rs);

			count = DB2Utility.getInteger(rs, 1);

		} catch (SQLException ex) {
			trace.jerror("getAllForAgent_count", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			releaseConnection(connection);

			DB2Utility.close(rs);

			DB2Utility.close(statement);

		}

		return count;
	}


	/**
	 * Hands PurgeUtility a selection query with no parameters, hence the empty type and value
	 * arrays, and a delete taking one id typed NUMERIC; the value PurgeUtility returns is passed
	 * through unchanged.
	 */
	public int purge() throws SlmException {
		PurgeUtility purger = new PurgeUtility();

		int result = purger.purge(SQL_SELECT_KEYS_FOR_DELETION, new int[0],
				new Object[0], SQL_DELETE, new int[] { java.sql.Types.NUMERIC });

		return result;

	}

	/**
	 * Applies one flag to every id in values through a single batch on a connection this method
	 * borrows; is_hidden receives isVisible exactly as passed, so true stores true.
	 */
	public void markSelectedUnrecognizedSoftwareHidden(long[] values,
			boolean isVisible) throws SlmException {
		PreparedStatement statement = null;
		Connection connection = null;

		try {
			connection = getConnection();

			statement = connection.prepareStatement(SQL_MARK_IMPORTANCE);

			for (int i = 0; i < values.length; ++i) {
				// is_hidden = ?
				DB2Utility.setBoolean(statement, 1, isVisible);

				// id = ?
				DB2Utility.setLong(statement, 2, values[i]);

				// addBatch records the current bindings, so rebinding both parameters for each id
				// queues a distinct update per id.
				statement.addBatch();

			}

			statement.executeBatch();

		} catch (SQLException ex) {
			DB2Utility.traceSQLException(ex,
					"markSelectedUnrecognizedSoftwareHidden"); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);
		} finally {
			releaseConnection(connection);

			DB2Utility.close(statement);

		}
	}

	/**
	 * @return Min and Max IDs of Unrecognized Software Items for UNPROCESSED
	 *         status
	 */
	public Long[] findMinMax() throws SlmException {

		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet rs = null;

		// Slot 0 receives the lowest and slot 1 the highest unprocessed id.
		Long[] results = new Long[2];

		try {
			connection = getConnection();

			statement = connection.prepareStatement(SQL_SELCT_MIN_MAX);

			rs = statement.executeQuery();

			DB2Utility.forceNextResultSet(rs);

			int i = 0;

			// MIN and MAX over no matching rows still return one row of SQL NULLs, so both columns
			// are read with the optional getter into Long slots rather than primitives.
			results[i++] = DB2Utility.getOptLong(rs, 1);

			results[i++] = DB2Utility.getOptLong(rs, 2);

		} catch (SQLException ex) {
			trace.jerror("findMinMax", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			releaseConnection(connection);

			DB2Utility.close(rs);

			DB2Utility.close(statement);
		}

		return results;
	}

	/**
	 * Get Unprocessed Unrecognized Software Items
	 */
	public List<NativeSWareVO> getByRange(long min, long max)
	throws SlmException {

		// Reads full rows, status included, for each unprocessed item in the inclusive id range;
		// an empty list means none remain there.
		List<NativeSWareVO> result = new ArrayList();
		PersistentVO vo = null;

		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet rs = null;

		try {
			connection = getConnection();

			statement = connection.prepareStatement(SQL_SELECT_BY_RANGE);

			// id BETWEEN ? AND ?
			DB2Utility.setLong(statement, 1, min);
			DB2Utility.setLong(statement, 2, max);

			rs = statement.executeQuery();

			while (rs.next()) {
				vo = new NativeSWareVO();

				int i = 1;

				// adm.native_sw.id
				((NativeSWareVO) vo).setOid(DB2Utility.getLong(rs, i++));

				// package_name
				((NativeSWareVO) vo).setPackageName(DB2Utility.getString(rs, i++));

				// vendor
				((NativeSWareVO) vo).setVendor(DB2Utility.getOptString(rs, i++));

				// package_version
				((NativeSWareVO) vo).setPackageVersion(DB2Utility.getOptString(rs,
						i++));

				// is_hidden
				((NativeSWareVO) vo).setHidden(DB2Utility.getBoolean(rs, i++));

				// adm.native_sw.status
				((NativeSWareVO) vo).setStatus(DB2Utility.getShort(rs, i++));

				result.add((NativeSWareVO) vo);

			}

		} catch (SQLException ex) {
			trace.jerror("getByRange", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			releaseConnection(connection);

			DB2Utility.close(rs);

			DB2Utility.close(statement);

		}

		return result;
	}

	/**
	 * Update Status of Unrecognized Software Items
	 */
	public void updateStatus(List<NativeSWareVO> voList) throws SlmException {

		PreparedStatement statement = null;
		Connection connection = null;

		try {
			connection = getConnection();

			statement = connection.prepareStatement(SQL_UPDATE_STATUS);

			// Each item contributes its current status, pattern and oid; once a row leaves
			// STATUS_UNPROCESSED it no longer matches findMinMax or getByRange.
			for (NativeSWareVO vo : voList) {
				// status = ?
				DB2Utility.setShort(statement, 1, vo.getStatus());

				// pattern = ?
				DB2Utility.setOptString(statement, 2, vo.getPattern());

				// id = ?
				DB2Utility.setLong(statement, 3, vo.getOid());

				statement.addBatch();

			}

			// All updates go out in one batch on the connection this method borrows and releases.
			statement.executeBatch();

		} catch (SQLException ex) {
			trace.jerror("updateStatus", ex); //$NON-NLS-1$

			throw SqlUtility.sqlToSlmException(ex);

		} finally {
			releaseConnection(connection);

			DB2Utility.close(statement);

		}
	}

	//////////////////////// Static class data objects ///////////////////////////
	
	public static class NativeSWareVO extends PersistentVO {

		/**
		 * A new item starts with count 0, hidden false and status STATUS_UNPROCESSED until setters
		 * or a query fill the fields in.
		 */
		private String packageName = null;

		private String packageVersion = null;

		private String vendor = null;

		/**
		 * Number of installations of this item
		 */
		private int count;

		/**
		 * Specifies whether the item is hidden in lists
		 */
		private boolean hidden;

		/**
		 * Defines whether this item is recognized or not
		 */
		private short status = STATUS_UNPROCESSED;

		/**
		 * Written to the pattern column by updateStatus; no select in this class reads it back.
		 */
		private String pattern;

		/**
		 * Joins oid, name, version, vendor, count, status and pattern with spaces; null fields
		 * print as null.
		 */
		public String toString() {
			return oid + " " + packageName + ' ' + packageVersion + ' ' + vendor + ' ' + count + ' ' + status + ' '
					+ pattern;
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

		/**
		 * Public setter for the inherited oid, used when mapping rows and by doInsert when it
		 * assigns a new id.
		 */
		public void setOid(long i) {
			this.oid = i;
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
	 * Carries one installation of a package on an agent; equality and hashing use only the install
	 * path and the three name parts.
	 */
	public static class NativeSWareOnAgentVO extends PersistentVO {
		private long agentId;
		/**
		 * Filled only by the unfiltered getAllForAgent, from the installation row's native_id.
		 */
		private long nativeId = 0;
		private String installPath;
		private String packageName;
		private String packageVersion;
		private String vendor;
		private boolean hidden;

		public String toString() {
			return oid + " " + packageName + ' ' + packageVersion + ' ' + vendor;
		}

		/**
		 * Combines the four fields with multiplier 31, counting null as 0; agentId, nativeId, oid
		 * and hidden are left out, as in equals, so equal objects hash alike.
		 */
		public int hashCode() {
			final int PRIME = 31;
			int result = 1;
			result = PRIME * result
			+ ((installPath == null) ? 0 : installPath.hashCode());
			result = PRIME * result
			+ ((packageName == null) ? 0 : packageName.hashCode());
			result = PRIME
			* result
			+ ((packageVersion == null) ? 0 : packageVersion
					.hashCode());
			result = PRIME * result
			+ ((vendor == null) ? 0 : vendor.hashCode());
			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// The exact class comparison means an instance of a subclass never equals an instance
			// of this class.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final NativeSWareOnAgentVO other = (NativeSWareOnAgentVO) obj;
			// Each of the four fields must be null on both sides or equal by String.equals, so two
			// rows from different agents with the same path and package details are equal and
			// collapse to one entry in a HashSet.
			if (installPath == null) {
				if (other.installPath != null) {
					return false;
				}
			} else if (!installPath.equals(other.installPath)) {
				return false;
			}
			if (packageName == null) {
				if (other.packageName != null) {
					return false;
				}
			} else if (!packageName.equals(other.packageName)) {
				return false;
			}
			if (packageVersion == null) {
				if (other.packageVersion != null) {
					return false;
				}
			} else if (!packageVersion.equals(other.packageVersion)) {
				return false;
			}
			if (vendor == null) {
				if (other.vendor != null) {
					return false;
				}
			} else if (!vendor.equals(other.vendor)) {
				return false;
			}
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

		public void setOid(long i) {
			this.oid = i;
		}

		public boolean isHidden() {
			return hidden;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}
	}
}
