/*
 * Reads and writes rows of adm.excluded_targets, each linking a target (a node, agent or VM layer,
 * told apart by a type code) and a product to a start day, an end day, a reason code and a
 * comment. The protected doInsert, doUpdate and doDelete hooks work on a connection passed in by
 * the caller. The public methods take their own connection with getConnection and release it in
 * their finally blocks. Write methods queue rows and flush them every COMMIT_RATE rows and once
 * more at the end. Finders map each row to an ExcludedTargetsVO through createVoFromRS, which
 * relies on the column order fixed by ALL.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * getConnection, releaseConnection, trace and objectTypeIncorrectSlmException are used here
 * without being declared in this class, so they come from DAO.
 */
public class ExcludedTargetsDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
		+ "All rights reserved.";

	/* the max. number of records in the batch operations */
	private final int COMMIT_RATE = 150;

	/** Columns of the adm.excluded_targets table, separated by commas - for SELECT statement */
	private static final String ALL = "target_id, "
		+ "target_type, "
		+ "start_date, "
		+ "end_date, "
		+ "prod_id, "
		+ "reason, "
		+ "comment ";

	/**
	 * Placeholders 1 to 7 follow the column order target_id through comment, and every writer
	 * binds them in that order; excludeVmLayers reuses this statement for VM rows.
	 */
	private static final String SQL_INSERT = "INSERT INTO adm.excluded_targets ("
		+ "target_id, "
		+ "target_type, "
		+ "start_date, "
		+ "end_date, "
		+ "prod_id, "
		+ "reason, "
		+ "comment "
		+ ") VALUES (?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Only reason and comment change. The row is matched by target, type and product alone, so
	 * every date range stored for that triple receives the same values.
	 */
	private static final String SQL_UPDATE = "UPDATE adm.excluded_targets SET "
		+ "	reason = ?,     "
		+ "	comment = ?"
		+ " WHERE "
		+ "	target_id = ? AND       "
		+ "	target_type = ? AND       "
		+ "	prod_id = ?";
	
	/**
	 * Adds the date match, which puts start_date and end_date at placeholders 6 and 7 after the
	 * five placeholders of SQL_UPDATE.
	 */
	private static final String SQL_UPDATE_DATE_SENSITIVE=SQL_UPDATE+" AND start_date = ? AND end_date = ?";

	/**
	 * Matches by target, type and product only, so one queued delete removes every date range
	 * stored for that triple.
	 */
	private static final String SQL_DELETE = "DELETE FROM adm.excluded_targets WHERE "
		+ "	target_id = ? AND       "
		+ "	target_type = ? AND       "
		+ "	prod_id = ?";
	
	/**
	 * With the date match added, start_date and end_date are bound at placeholders 4 and 5.
	 */
	private static final String SQL_DELETE_DATE_SENSITIVE = SQL_DELETE +
		" AND start_date = ? AND end_date = ?";

	/**
	 * Selects the ALL column list, so createVoFromRS can read positions 1 to 7. More than one row
	 * can match when a triple has several date ranges.
	 */
	private static final String SQL_FIND_BY_TARGET_AND_PRODUCT = "SELECT "
		+ ALL + " FROM  "
		+ "	adm.excluded_targets WHERE "
		+ "	target_id = ? AND "
		+ "		target_type = ? AND "
		+ "		prod_id = ?";
	
	/**
	 * Joins to adm.vm so the caller passes a layer hash instead of a target id. Only the two dates
	 * are selected, because checkVmExclusion needs nothing else.
	 */
	private static final String SQL_FIND_EXCLUDED_VM = "SELECT "
		+ "	excluded_targets.start_date, "
		+ "	excluded_targets.end_date "
		+ "FROM adm.excluded_targets AS excluded_targets "
		+ "INNER JOIN adm.vm AS vm "
		+ "ON excluded_targets.target_id = vm.id "
		+ "WHERE vm.layer_hash = ? AND "
		+ "      excluded_targets.target_type = ? AND "
		+ "      excluded_targets.prod_id = ?";
	
	/**
	 * FOR UPDATE asks the database to lock the rows it reads until the surrounding transaction
	 * ends.
	 */
	private static final String SQL_FIND_BY_TARGET_AND_PRODUCT_WITH_LOCK = 
		SQL_FIND_BY_TARGET_AND_PRODUCT + " FOR UPDATE";
	
	/**
	 * Adds exact start and end day matching to the triple, so it returns at most the row for one
	 * specific date range.
	 */
	private static final String SQL_FIND_BY_TARGET_PRODUCT_AND_DATES_WITH_LOCK = "SELECT "
		+ ALL + " FROM  "
		+ "	adm.excluded_targets WHERE "
		+ "	target_id = ? AND "
		+ "		target_type = ? AND "
		+ "		prod_id = ? AND start_date = ? "
		+ " AND end_date = ? "
		+ " FOR UPDATE";
	
	/**
	 * Covers every product and date range of one target.
	 */
	private static final String SQL_FIND_BY_TARGET = "SELECT "
		+ ALL + " FROM  "
		+ "	adm.excluded_targets WHERE "
		+ "	target_id = ? AND "
		+ "		target_type = ? ";
	
	/**
	 * Covers every target type and every date range for one product id.
	 */
	private static final String SQL_FIND_BY_PRODUCT = "SELECT "
		+ ALL + " FROM  "
		+ "	adm.excluded_targets WHERE "
		+ "	prod_id = ?";

	/**
	 * Target type indicating Node
	 */
	public final static short TARGET_TYPE_NODE = 0;
	
	/**
	 * Target type indicating Agent
	 */
	public final static short TARGET_TYPE_AGENT = 1;
	
	/**
	 * Target type indicating VM layer
	 */
	public final static short TARGET_TYPE_VM = 2;
	
	/**
	 * Indicates that all products are excluded.
	 */
	public final static long ALL_PRODUCTS_EXCLUDED = -1L;
	
	/**
	 * Create the excluded target object
	 * @param rs ResultSet to read the excluded target VO from.
	 */
	private ExcludedTargetsVO createVoFromRS(ResultSet rs)
	throws SQLException {
		
		// Columns are read by position, so any SELECT passed in must list the seven ALL columns
		// first and in that order. Only comment is read through getOptString.
		ExcludedTargetsVO result = new ExcludedTargetsVO();

		result.setTargetId(DB2Utility.getLong(rs, 1));
		result.setTargetType(DB2Utility.getShort(rs, 2));
		result.setStartDate(DB2Utility.getDay(rs, 3));
		result.setEndDate(DB2Utility.getDay(rs, 4));
		result.setProdId(DB2Utility.getLong(rs, 5));
		result.setReason(DB2Utility.getShort(rs, 6));
		result.setComment(DB2Utility.getOptString(rs, 7));
		return result;
	}

	/**
	 * Loading by a single oid is not offered; every call throws SlmException. Use the finders,
	 * which key on target, type and product.
	 */
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Do the batch insert of excluded target VOs
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		
		PreparedStatement stmt = null;
		// Counts the rows queued since the last flush, not the rows processed in total.
		int index = 0; 
		try {
			stmt = con.prepareStatement(SQL_INSERT);
			
			for (PersistentVO pVO : pVOs) {
				ExcludedTargetsVO etpVO = null;
				// An element of any other type stops the loop with the exception from
				// objectTypeIncorrectSlmException. Batches sent before that element are not undone
				// here.
				if (pVO instanceof ExcludedTargetsVO) {
					etpVO = (ExcludedTargetsVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				DB2Utility.setLong(stmt, 1, etpVO.getTargetId());
				DB2Utility.setShort(stmt, 2, etpVO.getTargetType());
				DB2Utility.setDay(stmt, 3, etpVO.getStartDate());
				DB2Utility.setDay(stmt, 4, etpVO.getEndDate());
				DB2Utility.setLong(stmt, 5, etpVO.getProdId());
				DB2Utility.setShort(stmt, 6, etpVO.getReason());
				DB2Utility.setString(stmt, 7, etpVO.getComment());
				DB2Utility.addBatchUpdate(stmt);
				
				index++;
				// The counter resets after each flush, so for example 320 rows are flushed at 150,
				// at 300 (when the counter reaches 150 again), and then 20 rows by the final call.
				if (index % COMMIT_RATE == 0) {
					trace.jtrace("doInsert", "executing the batch of {0} operations.", index);
					DB2Utility.sendBatchUpdate(stmt);
					index = 0; 
				}
			}
			
			// Sends whatever is left. It still runs when nothing is left, for example after
			// exactly 300 rows or for an empty list.
			DB2Utility.sendBatchUpdate(stmt);
			
		} catch (SQLException sqle) {
			// SQL errors leave this method only as SlmException, converted by SqlUtility.
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			// Only the statement is closed. The connection belongs to the caller and stays open.
			DB2Utility.close(stmt);
		}
	}
	
	/**
	 * Do the batch update of excluded target VOs
	 */
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;
		int index = 0; 
		try {
			// Binds only target, type and product, so the dates on the VO are ignored. Use
			// updateAll_DateSensitive to change a single date range.
			stmt = con.prepareStatement(SQL_UPDATE);
			
			for (PersistentVO pVO : pVOs) {
				ExcludedTargetsVO etpVO = null;
				if (pVO instanceof ExcludedTargetsVO) {
					etpVO = (ExcludedTargetsVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				// The order follows SQL_UPDATE: the two SET values come first, then the three
				// WHERE keys.
				DB2Utility.setShort(stmt, 1,etpVO.getReason());
				DB2Utility.setString(stmt, 2,etpVO.getComment());
				DB2Utility.setLong(stmt, 3,etpVO.getTargetId());
				DB2Utility.setShort(stmt, 4,etpVO.getTargetType());
				DB2Utility.setLong(stmt, 5,etpVO.getProdId());
				DB2Utility.addBatchUpdate(stmt);
				
				index++;
				if (index % COMMIT_RATE == 0) {
					trace.jtrace("doUpdate", "executing the batch of {0} operations.", index);
					DB2Utility.sendBatchUpdate(stmt);
					index = 0; 
				}
			}

			DB2Utility.sendBatchUpdate(stmt);
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}
	
	/**
	 * Do the batch update of excluded target VOs, matching also their start and end dates
	 */
	public void updateAll_DateSensitive(List<ExcludedTargetsVO> vos) throws SlmException {
		// Unlike doUpdate, this method takes and releases its own connection. Its list is typed as
		// ExcludedTargetsVO, so no type check is needed.
		Connection con = getConnection();
		PreparedStatement stmt = null;
		int index = 0; 
		try {
			stmt = con.prepareStatement(SQL_UPDATE_DATE_SENSITIVE);
			
			for (ExcludedTargetsVO pVO : vos) {
				DB2Utility.setShort(stmt, 1,pVO.getReason());
				DB2Utility.setString(stmt, 2,pVO.getComment());
				DB2Utility.setLong(stmt, 3,pVO.getTargetId());
				DB2Utility.setShort(stmt, 4,pVO.getTargetType());
				DB2Utility.setLong(stmt, 5,pVO.getProdId());
				// The dates go to placeholders 6 and 7, after the five bindings shared with
				// doUpdate.
				DB2Utility.setDay(stmt,6,pVO.getStartDate());
				DB2Utility.setDay(stmt,7,pVO.getEndDate());
				DB2Utility.addBatchUpdate(stmt);
				
				index++;
				if (index % COMMIT_RATE == 0) {
					trace.jtrace("doUpdate", "executing the batch of {0} operations.", index);
					DB2Utility.sendBatchUpdate(stmt);
					index = 0; 
				}
			}

			DB2Utility.sendBatchUpdate(stmt);
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Each VO removes all date ranges for its target, type and product. Its dates play no part.
	 */
	protected void doDelete(Connection con, List<PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;
		int index = 0; 
		try {
			stmt = con.prepareStatement(SQL_DELETE);
			
			for (PersistentVO pVO : pVOs) {
				ExcludedTargetsVO etpVO = null;
				if (pVO instanceof ExcludedTargetsVO) {
					etpVO = (ExcludedTargetsVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				DB2Utility.setLong(stmt, 1, etpVO.getTargetId());
				DB2Utility.setShort(stmt, 2, etpVO.getTargetType());
				DB2Utility.setLong(stmt, 3, etpVO.getProdId());
				DB2Utility.addBatchUpdate(stmt);
				
				index++;
				if (index % COMMIT_RATE == 0) {
					trace.jtrace("doDelete", "executing the batch of {0} operations.", index);
					DB2Utility.sendBatchUpdate(stmt);
					index = 0; 
				}
			}
			
			DB2Utility.sendBatchUpdate(stmt);
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}
	
	/**
	 * Deletes exactly the date range given by each VO and manages its own connection.
	 */
	public void deleteAll_DateSensitive(List<? extends PersistentVO> VOs) throws SlmException {
		Connection con = getConnection();
		PreparedStatement stmt = null;
		int index = 0; 
		try {
			stmt = con.prepareStatement(SQL_DELETE_DATE_SENSITIVE);
			
			for (PersistentVO vo : VOs) {
				// There is no type check here; an element of another PersistentVO type ends the
				// loop with a ClassCastException.
				ExcludedTargetsVO pVO = (ExcludedTargetsVO) vo;
				DB2Utility.setLong(stmt, 1, pVO.getTargetId());
				DB2Utility.setShort(stmt, 2, pVO.getTargetType());
				DB2Utility.setLong(stmt, 3, pVO.getProdId());
				DB2Utility.setDay(stmt, 4, pVO.getStartDate());
				DB2Utility.setDay(stmt, 5, pVO.getEndDate());
				DB2Utility.addBatchUpdate(stmt);
				
				index++;
				if (index % COMMIT_RATE == 0) {
					trace.jtrace("doDelete", "executing the batch of {0} operations.", index);
					DB2Utility.sendBatchUpdate(stmt);
					index = 0; 
				}
			}
			
			DB2Utility.sendBatchUpdate(stmt);
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Always reports false. None of the columns this DAO reads or writes is a modification
	 * timestamp.
	 */
	public boolean isUsingLastModifiedDate() {
		return false;
	}

	/**
	 * For the given agents, the products each agent is excluded from in the report group by an
	 * exclusion still in force after the given time. Agents without exclusions get no entry.
	 */
	public Map<Long, Set<Long>> getExcludedProductsPerAgentByAgentIds(Timestamp after, Set<Long> agentIds,
			long reportGroupId) throws SlmException {
		Map<Long, Set<Long>> result = new HashMap<Long, Set<Long>>();
		// An empty id set returns an empty map before any connection or session table is created.
		if (agentIds.isEmpty()) {
			return result;
		}
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String agents = null;
		try {
			// The ids are written to a session table, and its name is concatenated into the query.
			// This lets the IN subquery hold any number of ids without one placeholder per id.
			agents = DAOUtil.createSessionTableWithLongAndReturnItsName(conn, agentIds);
			stmt = conn.prepareStatement("SELECT target_id, prod_id FROM adm.excluded_targets "
					+ " WHERE target_type = ? AND report_group_id = ? AND end_date > ? "
					+ " AND target_id IN (SELECT id FROM " + agents + ")");
			// 1 is the value of TARGET_TYPE_AGENT, so only agent exclusions are returned.
			DB2Utility.setShort(stmt, 1, (short) 1);
			DB2Utility.setLong(stmt, 2, reportGroupId);
			// The comparison is strict, so an exclusion whose end_date equals after is left out.
			DB2Utility.setGmtTimestamp(stmt, 3, after);
			rs = stmt.executeQuery();
			// Groups products by agent. For example, rows (5,10), (5,11) and (7,10) give
			// {5=[10,11], 7=[10]}.
			while (rs.next()) {
				Long agentId = Long.valueOf(DB2Utility.getLong(rs, 1));
				Set<Long> products = result.get(agentId);
				if (products == null) {
					products = new HashSet<Long>();
					result.put(agentId, products);
				}
				products.add(Long.valueOf(DB2Utility.getLong(rs, 2)));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			// The session table is dropped before the connection is released, so the drop runs on
			// the same connection that created it.
			DAOUtil.dropSessionTableByName(conn, agents);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * @return ExcludedTargetsVO structure if the record for given targetId, targetType and productId exists, 
	 * 		null otherwise.
	 */
	public ExcludedTargetsVO findByTargetAndProduct(long targetId, short targetType, long productId)
		throws SlmException {
		
		// Several rows can match when the triple has several date ranges. Only the first row
		// returned is used, and with no ORDER BY that row is not fixed.
		ExcludedTargetsVO result = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_TARGET_AND_PRODUCT);
			DB2Utility.setLong(stmt, 1, targetId);
			DB2Utility.setShort(stmt, 2, targetType);
			DB2Utility.setLong(stmt, 3, productId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = createVoFromRS(rs);
			}
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		return result;
	}
		
	/**
	 * Check if VM layer is excluded.
	 * 
	 * @param layerHash VM layer to check. 
	 * @param exclusionDate Exclusion date.
	 * @return True if excluded, False otherwise.
	 */
	public boolean checkVmExclusion(String layerHash, Date exclusionDate) 
		throws SlmException {	

		trace.debug("checkVmExclusion(" + layerHash + ", " + exclusionDate + ")");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_EXCLUDED_VM);
			DB2Utility.setString(stmt, 1, layerHash);
			DB2Utility.setShort(stmt, 2, TARGET_TYPE_VM);
			// Only rows that exclude all products count; rows tied to a single product are never
			// matched.
			DB2Utility.setLong(stmt, 3, ExcludedTargetsDAO.ALL_PRODUCTS_EXCLUDED);
			
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				Date startDate = DB2Utility.getDay(rs,1);
				Date endDate = DB2Utility.getDay(rs,2);
				
				// Both stored dates are compared with exclusionDate at day precision in UTC, so
				// the result is true only for a one-day exclusion on that day. A range from the
				// 1st to the 5th does not match the 3rd.
				if (DB2Utility.compareDatesWithDayPrecision(TimeZone.getTimeZone("UTC"), startDate, exclusionDate) == 0 &&
				    DB2Utility.compareDatesWithDayPrecision(TimeZone.getTimeZone("UTC"), endDate, exclusionDate) == 0	) {
					
					//VM has already been excluded
					return true;
				}
			}
			
			// Reached when no row exists or no row is a one-day match.
			return false;
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
		
	/**
	 * Exclude a list of VM layers.
	 *  
	 * @param vms List of VM layers to be excluded.
	 * @param exclusionDate Date to be excluded.
	 * @param reason Reason of exclusion.
	 */
	public void excludeVmLayers(List<VMDAO.VMVO> vms, Date exclusionDate, ExclusionReason reason) 
		throws SlmException {
	
		trace.debug("excludeVmLayers(List<VMDAO.VMVO> vms, Date exclusionDate, ExclusionReason reason)");
		PreparedStatement stmt = null;
		Connection con = null;
		
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_INSERT);

			for (VMDAO.VMVO vmVo : vms) {
				
				// Looks for an existing one-day, all-products row for this layer with the locking
				// finder before queuing an insert.
				ExcludedTargetsVO etVo = findByTargetProductAndDates_WithLock(
					vmVo.getOid(), TARGET_TYPE_VM, ExcludedTargetsDAO.ALL_PRODUCTS_EXCLUDED, 
					exclusionDate, exclusionDate);

				// A new row uses exclusionDate as both start and end day, the all-products marker,
				// the reason's short value and an empty comment.
				if (etVo == null) {
					DB2Utility.setLong(stmt, 1, vmVo.getOid());
					DB2Utility.setShort(stmt, 2, TARGET_TYPE_VM);
					DB2Utility.setDay(stmt, 3, exclusionDate);
					DB2Utility.setDay(stmt, 4, exclusionDate);
					DB2Utility.setLong(stmt, 5, ExcludedTargetsDAO.ALL_PRODUCTS_EXCLUDED);
					DB2Utility.setShort(stmt, 6, reason.shortValue());
					DB2Utility.setString(stmt, 7, "");
					DB2Utility.addBatchUpdate(stmt);
				} else {
					trace.jlog("excludeVmLayers()",
						"Layer with id=" + vmVo.getOid() + " is already excluded.");
				}
			}
			// All queued inserts are sent in one flush with no COMMIT_RATE split. The batch can be
			// empty when every layer was already excluded.
			DB2Utility.sendBatchUpdate(stmt);
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
	
	/**
	 * Same as findByTargetAndProduct, but locks the found row for update.
	 *
	 * @return ExcludedTargetsVO structure if the record for given targetId, targetType and productId exists, 
	 * 		null otherwise.
	 */
	public ExcludedTargetsVO findByTargetAndProduct_WithLock( long targetId, short targetType, long productId)
		throws SlmException {
		
		// Same lookup as findByTargetAndProduct, with FOR UPDATE added. If several date ranges
		// match, only the first row is mapped.
		ExcludedTargetsVO result = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_TARGET_AND_PRODUCT_WITH_LOCK);
			DB2Utility.setLong(stmt, 1, targetId);
			DB2Utility.setShort(stmt, 2, targetType);
			DB2Utility.setLong(stmt, 3, productId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = createVoFromRS(rs);
			}
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		return result;
	}
	
	/**
	 * Finds the record matching also the start and end dates and locks it for update.
	 *
	 * @return ExcludedTargetsVO structure if the record for given targetId, targetType, productId,
	 * 		startDate and endDate exists, null otherwise.
	 */
	public ExcludedTargetsVO findByTargetProductAndDates_WithLock( long targetId, short targetType, 
		long productId, Date startDate, Date endDate)
	throws SlmException {
	
	ExcludedTargetsVO result = null;
	PreparedStatement stmt = null;
	ResultSet rs = null;
	Connection con = null;

	try {
		con = getConnection();
		// Dates are bound with setDay, so the match is on the stored start and end days exactly as
		// bound.
		stmt = con.prepareStatement(SQL_FIND_BY_TARGET_PRODUCT_AND_DATES_WITH_LOCK);
		DB2Utility.setLong(stmt, 1, targetId);
		DB2Utility.setShort(stmt, 2, targetType);
		DB2Utility.setLong(stmt, 3, productId);
		DB2Utility.setDay(stmt, 4, startDate);
		DB2Utility.setDay(stmt, 5, endDate);
		rs = stmt.executeQuery();
		if (rs.next()) {
			result = createVoFromRS(rs);
		}
		
	} catch (SQLException e) {
		throw SqlUtility.sqlToSlmException(e);
	} finally {
		DB2Utility.close(rs);
		DB2Utility.close(stmt);
		releaseConnection(con);
	}
	
	return result;
	}
	
	
	/**
	 * @return list of ExcludedTargetsVO structures for given targetId and targetType,
	 * 		empty if none exist.
	 */
	public List<ExcludedTargetsVO> findByTarget(long targetId, short targetType)
		throws SlmException {
		
		ExcludedTargetsVO excludedTargetsVo=null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		// Collects every product and date range for the target. The list is empty, never null,
		// when nothing matches.
		List<ExcludedTargetsVO> result = new ArrayList<ExcludedTargetsVO>();

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_TARGET);
			DB2Utility.setLong(stmt, 1, targetId);
			DB2Utility.setShort(stmt, 2, targetType);
			rs = stmt.executeQuery();
			while (rs.next()) {
				excludedTargetsVo = createVoFromRS(rs);
				result.add(excludedTargetsVo);
				// Each loaded row is traced through ExcludedTargetsVO.toString.
				trace.trace("Loaded: "+excludedTargetsVo);
			}
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		return result;
	}
	
	/**
	 * @param productId 
	 * @return List<ExcludedTargetsVO> structure with all records for given productId.
	 */
	public List<ExcludedTargetsVO> findByProduct(long productId)
		throws SlmException {
		
		ExcludedTargetsVO excludedTargetsVo=null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		// Returns rows of every target type. Rows excluding all products appear only when
		// productId is ALL_PRODUCTS_EXCLUDED.
		List<ExcludedTargetsVO> result = new ArrayList<ExcludedTargetsVO>();

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_PRODUCT);
			DB2Utility.setLong(stmt, 1, productId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				excludedTargetsVo = createVoFromRS(rs);
				result.add(excludedTargetsVo);
				trace.trace("Loaded: "+excludedTargetsVo);
			}
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		return result;
	}
	
	/**
	 * Holds one table row. Its fields match the seven ALL columns, and createVoFromRS and the
	 * writers copy them to and from statement positions 1 to 7.
	 */
	public static class ExcludedTargetsVO extends PersistentVO {
	
		private long targetId;
		/**
		 * Compared in this DAO against the TARGET_TYPE_NODE, TARGET_TYPE_AGENT and TARGET_TYPE_VM
		 * codes.
		 */
		private short targetType;
		private Date startDate;
		private Date endDate;
		/**
		 * Holds ALL_PRODUCTS_EXCLUDED (-1) for rows that exclude every product, as excludeVmLayers
		 * writes them.
		 */
		private long prodId;
		/**
		 * Stored as a short. excludeVmLayers fills it from ExclusionReason.shortValue.
		 */
		private short reason;
		private String comment;

		/**
		 * Lists every field, including both dates, so the trace lines in findByTarget and
		 * findByProduct show the whole row.
		 */
		public String toString() {
			return "ExcludedTargetsVO: " +
					"targetId: " + targetId + ", " +
					"targetType: " + targetType + ", " +
					"startDate: " + startDate + ", " +
					"endDate: " + endDate + ", " +
					"prodId: " + prodId + ", " +
					"reason: " + reason + ", " +
					"comment: " + comment;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public Date getEndDate() {
			return endDate;
		}
		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}
		public long getProdId() {
			return prodId;
		}
		public void setProdId(long prodId) {
			this.prodId = prodId;
		}
		public short getReason() {
			return reason;
		}
		public void setReason(short reason) {
			this.reason = reason;
		}
		public Date getStartDate() {
			return startDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		public long getTargetId() {
			return targetId;
		}
		public void setTargetId(long targetId) {
			this.targetId = targetId;
		}
		public short getTargetType() {
			return targetType;
		}
		public void setTargetType(short targetType) {
			this.targetType = targetType;
		}
	}
}
