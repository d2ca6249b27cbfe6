/*
 * Persists and queries rows of adm.excluded_targets, each of which ties a target (an id plus a
 * node, agent or VM type code) to a product id, a start day, an end day, a reason code and a
 * comment. The overridden doInsert, doUpdate and doDelete hooks use the connection they are given
 * and send work in batches of COMMIT_RATE rows followed by the remainder. The public
 * date-sensitive variants, the finders and the VM helpers take their own connection from the base
 * class and release it in finally. Every row read goes through createVoFromRS, so its column order
 * must match ALL. excludeVmLayers pairs a locking lookup with a batched insert to add single-day,
 * all-products VM exclusions, and checkVmExclusion tests for exactly that shape.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ExcludedTargetsDAO extends DAO {

	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. "
			+ "All rights reserved.";

	/**
	 * Number of operations in a single batch.
	 */
	private final int COMMIT_RATE = 150;

	/**
	 * Column order shared by SQL_INSERT, every SELECT built from it and createVoFromRS; reordering
	 * it shifts every positional parameter and getter index that depends on it.
	 */
	private final static String ALL = "target_id, target_type, start_date, end_date, prod_id, "
			+ "reason, comment ";

	/**
	 * Seven placeholders are bound in ALL order: target_id, target_type, start_date, end_date,
	 * prod_id, reason, comment.
	 */
	private final static String SQL_INSERT = "INSERT INTO adm.excluded_targets ("
			+ ALL + ") VALUES (?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Matches on target and product only, so every date range stored for that pair receives the
	 * same reason and comment; parameters are reason, comment, then the three keys.
	 */
	private final static String SQL_UPDATE = "UPDATE adm.excluded_targets SET "
			+ "	reason = ?, "
			+ "    	comment = ? "
			+ "WHERE "
			+ "	target_id = ? AND "
			+ "      	target_type = ? AND "
			+ "      	prod_id = ?";
	/**
	 * Same as SQL_UPDATE, plus two trailing placeholders that require an exact start_date and
	 * end_date match, so only one date range is touched.
	 */
	private final static String SQL_UPDATE_DATE_SENSITIVE = "UPDATE adm.excluded_targets SET "
		+ "	reason = ?, "
		+ "    	comment = ? "
		+ "WHERE "
		+ "	target_id = ? AND "
		+ "      	target_type = ? AND "
		+ "      	prod_id = ? AND start_date = ? AND end_date = ?";
	/**
	 * Removes every date range of the target/product pair in one statement.
	 */
	private final static String SQL_DELETE = "DELETE FROM adm.excluded_targets WHERE "
			+ "	target_id = ? AND "
			+ "      	target_type = ? AND "
			+ "      	prod_id = ?";
	/**
	 * Removes only the row whose start and end dates equal the two trailing parameters.
	 */
	private final static String SQL_DELETE_DATE_SENSITIVE = "DELETE FROM adm.excluded_targets WHERE "
		+ "	target_id = ? AND "
		+ "      	target_type = ? AND "
		+ "      	prod_id = ? AND start_date = ? AND end_date = ?";
	/**
	 * There is no ORDER BY, so when several rows match, which one the single-result finders return
	 * is up to the database.
	 */
	private final static String SQL_FIND_BY_TARGET_AND_PRODUCT = "SELECT "
			+ ALL + " FROM " + " 	adm.excluded_targets WHERE "
			+ "	target_id = ? AND " + "		target_type = ? AND "
			+ "		prod_id = ?";

	/**
	 * Reads only the two date columns of exclusions whose target id joins to adm.vm.id, filtered
	 * by the VM's layer_hash, the target type and the product id, bound in that order.
	 */
	private final static String SQL_FIND_EXCLUDED_VM =
		"SELECT "
		+ "	excluded_targets.start_date, "
		+ "	excluded_targets.end_date "
		+ "FROM adm.excluded_targets AS excluded_targets "
		+ "INNER JOIN adm.vm AS vm ON excluded_targets.target_id = vm.id "
		+ "WHERE vm.layer_hash = ? AND "
		+ "      excluded_targets.target_type = ? AND "
		+ "      excluded_targets.prod_id = ?";
	
	/**
	 * FOR UPDATE locks the rows read for the rest of the surrounding transaction; parameters are
	 * the same three as the plain finder.
	 */
	private final static String SQL_FIND_BY_TARGET_AND_PRODUCT_WITH_LOCK = ""
			+ SQL_FIND_BY_TARGET_AND_PRODUCT + " FOR UPDATE";
	
	/**
	 * Appends two date placeholders, bound fourth and fifth, to the target/product filter before
	 * the lock clause.
	 */
	private final static String SQL_FIND_BY_TARGET_PRODUCT_AND_DATES_WITH_LOCK = ""
		+ SQL_FIND_BY_TARGET_AND_PRODUCT + " AND start_date = ? "
		+ " AND end_date = ? " + " FOR UPDATE";

	
	/**
	 * Returns every product and date range for one target; two parameters.
	 */
	private final static String SQL_FIND_BY_TARGET = "SELECT "
		+ ALL + " FROM " + " 	adm.excluded_targets WHERE "
		+ "	target_id = ? AND " + "		target_type = ? ";
	
	/**
	 * Returns every target and date range excluded for one product id.
	 */
	private final static String SQL_FIND_BY_PRODUCT = "SELECT "
		+ ALL + " FROM " + " 	adm.excluded_targets WHERE "
		+ "	prod_id = ?";
	
	
	/**
	 * Codes stored in target_type; TARGET_TYPE_VM is the type the VM helpers read and write.
	 */
	public static final short TARGET_TYPE_NODE = 0;
	public static final short TARGET_TYPE_AGENT = 1;
	public static final short TARGET_TYPE_VM = 2;

	/**
	 * prod_id value meaning the exclusion covers every product; excludeVmLayers writes it and
	 * checkVmExclusion filters on it.
	 */
	public static final long ALL_PRODUCTS_EXCLUDED = -1;
	
	/**
	 * Creates ExcludedTargetsVO object from result set position pointed by the
	 * result set object.
	 */
	private ExcludedTargetsVO createVoFromRS(ResultSet rs) throws SQLException {
		ExcludedTargetsVO obj = new ExcludedTargetsVO();
		// JDBC column indexes start at 1; the getter sequence below must follow the ALL list
		// exactly.
		int next = 1;

		obj.setTargetId(DB2Utility.getLong(rs, next++));
		obj.setTargetType(DB2Utility.getShort(rs, next++));
		obj.setStartDate(DB2Utility.getDay(rs, next++));
		obj.setEndDate(DB2Utility.getDay(rs, next++));
		obj.setProdId(DB2Utility.getLong(rs, next++));
		obj.setReason(DB2Utility.getShort(rs, next++));
		obj.setComment(DB2Utility.getOptString(rs, next++));

		return obj;
	}

	/**
	 * Rows here are identified by target, type, product and dates rather than a single oid, so
	 * loading by oid is rejected and every call throws.
	 */
	@Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
	    // Not used. 
	    throw new SlmException("CODIF0667E");
    }
	
	/**
	 * Inserts each VO as a new row; a list element of any other type aborts the loop with an
	 * exception, after any earlier full batches have already been sent.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> vos)
			throws SlmException {

		PreparedStatement stmt = null;

		int next = 0;
		int recordsToBeUpdated = 0;

		try {
			stmt = con.prepareStatement(SQL_INSERT);
			for (PersistentVO candidate : vos) {
				ExcludedTargetsVO vo = null;
				if (candidate instanceof ExcludedTargetsVO) {
					vo = (ExcludedTargetsVO) candidate;
				} else {
					throw objectTypeIncorrectSlmException();
				}

				// Set the insertion parameters.
				next = 1;

				DB2Utility.setLong(stmt, next++, vo.getTargetId());
				DB2Utility.setShort(stmt, next++, vo.getTargetType());
				DB2Utility.setDay(stmt, next++, vo.getStartDate());
				DB2Utility.setDay(stmt, next++, vo.getEndDate());
				DB2Utility.setLong(stmt, next++, vo.getProdId());
				DB2Utility.setShort(stmt, next++, vo.getReason());
				DB2Utility.setString(stmt, next++, vo.getComment());

				DB2Utility.addBatchUpdate(stmt);
				// The pre-increment counts this row before the test, so the 150th row triggers a
				// send and the counter restarts; with 320 rows, sends happen at 150 and 300 and
				// the final send carries 20.
				if (++recordsToBeUpdated % COMMIT_RATE == 0) {
					trace.jtrace("doInsert",
					"executing the batch of {0} operations.",
					recordsToBeUpdated);
					DB2Utility.sendBatchUpdate(stmt);
					recordsToBeUpdated = 0;
				}
			}
			// Flushes rows queued since the last full batch; it still runs when nothing is queued,
			// such as for an empty list or exactly 150 rows.
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException e) {
			// The connection belongs to the caller and is not released here; only the statement is
			// closed.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Rewrites reason and comment for every row matching each VO's target, type and product; the
	 * VO's dates are neither used nor changed.
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> vos)
			throws SlmException {
		PreparedStatement stmt = null;
		int next = 0;
		int recordsToBeUpdated = 0;
		try {
			stmt = con.prepareStatement(SQL_UPDATE);
			for (PersistentVO candidate : vos) {
				ExcludedTargetsVO vo = null;
				if (candidate instanceof ExcludedTargetsVO) {
					vo = (ExcludedTargetsVO) candidate;
				} else {
					throw objectTypeIncorrectSlmException();
				}

				// Set the update parameters. The set-value parameters go first,
				// in the order of appearance in the statement, then the
				// identifiers.
				next = 1;

				DB2Utility.setShort(stmt, next++, vo.getReason());
				DB2Utility.setString(stmt, next++, vo.getComment());
				DB2Utility.setLong(stmt, next++, vo.getTargetId());
				DB2Utility.setShort(stmt, next++, vo.getTargetType());
				DB2Utility.setLong(stmt, next++, vo.getProdId());

				DB2Utility.addBatchUpdate(stmt);
				if (++recordsToBeUpdated % COMMIT_RATE == 0) {
					trace.jtrace("doUpdate",
							"executing the batch of {0} operations.",
							recordsToBeUpdated);
					DB2Utility.sendBatchUpdate(stmt);
					recordsToBeUpdated = 0;
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}
	
	/**
	 * This is same method as doUpdate, but date sensitive
	 */
	public void updateAll_DateSensitive(List<ExcludedTargetsVO> vos)
			throws SlmException {
		// Unlike doUpdate, this takes its own connection and releases it in finally, including
		// when a statement fails.
		Connection con = getConnection();
		PreparedStatement stmt = null;
		int next = 0;
		int batchCount = 0;

		try {
			stmt = con.prepareStatement(SQL_UPDATE_DATE_SENSITIVE);
			for (ExcludedTargetsVO vo : vos) {
				// Set the update parameters. The set-value parameters go first,
				// in the order of appearance in the statement, then the
				// identifiers.
				next = 1;

				DB2Utility.setShort(stmt, next++, vo.getReason());
				DB2Utility.setString(stmt, next++, vo.getComment());
				DB2Utility.setLong(stmt, next++, vo.getTargetId());
				DB2Utility.setShort(stmt, next++, vo.getTargetType());
				DB2Utility.setLong(stmt, next++, vo.getProdId());
				// Dates are bound sixth and seventh and must equal the stored days; a VO whose
				// dates differ matches no row, and the batch result is not checked here.
				DB2Utility.setDay(stmt, next++, vo.startDate);
				DB2Utility.setDay(stmt, next++, vo.endDate);

				DB2Utility.addBatchUpdate(stmt);
				++batchCount;
				if (batchCount % COMMIT_RATE == 0) {
					trace.jtrace("doUpdate",
							"executing the batch of {0} operations.",
							batchCount);
					DB2Utility.sendBatchUpdate(stmt);
					batchCount = 0;
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Each VO deletes all rows for its target/product pair, whatever their dates.
	 */
	@Override
	protected void doDelete(Connection con, List<PersistentVO> vos)
			throws SlmException {
		PreparedStatement stmt = null;
		int next = 0;
		int recordsToBeUpdated = 0;

		try {
			stmt = con.prepareStatement(SQL_DELETE);
			for (PersistentVO candidate : vos) {
				ExcludedTargetsVO vo = null;
				if (candidate instanceof ExcludedTargetsVO) {
					vo = (ExcludedTargetsVO) candidate;
				} else {
					throw objectTypeIncorrectSlmException();
				}

				// Set the deletion conditions.
				next = 1;

				DB2Utility.setLong(stmt, next++, vo.getTargetId());
				DB2Utility.setShort(stmt, next++, vo.getTargetType());
				DB2Utility.setLong(stmt, next++, vo.getProdId());

				DB2Utility.addBatchUpdate(stmt);
				if (++recordsToBeUpdated % COMMIT_RATE == 0) {
					trace.jtrace("doDelete",
							"executing the batch of {0} operations.",
							recordsToBeUpdated);
					DB2Utility.sendBatchUpdate(stmt);
					recordsToBeUpdated = 0;
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}

	}
	
	/**
	 * This is same method as DoDelete but date sensitive
	 */
	public void deleteAll_DateSensitive(List<ExcludedTargetsVO> vos)
			throws SlmException {
		// Takes and releases its own connection, unlike doDelete which uses the caller's.
		Connection con = getConnection();
		PreparedStatement stmt = null;
		int next = 0;
		int batchCount = 0;

		try {
			stmt = con.prepareStatement(SQL_DELETE_DATE_SENSITIVE);
			for (ExcludedTargetsVO vo : vos) {
				// Set the deletion conditions.
				next = 1;

				DB2Utility.setLong(stmt, next++, vo.getTargetId());
				DB2Utility.setShort(stmt, next++, vo.getTargetType());
				DB2Utility.setLong(stmt, next++, vo.getProdId());
				// Dates are bound fourth and fifth, after the three keys, matching the trailing
				// predicate.
				DB2Utility.setDay(stmt, next++, vo.startDate);
				DB2Utility.setDay(stmt, next++, vo.endDate);

				DB2Utility.addBatchUpdate(stmt);
				++batchCount;
				if (batchCount % COMMIT_RATE == 0) {
					trace.jtrace("doDelete",
							"executing the batch of {0} operations.",
							batchCount);
					DB2Utility.sendBatchUpdate(stmt);
					batchCount = 0;
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

	}

	/**
	 * Tells the DAO base that this table carries no last-modified date.
	 */
	@Override
	public boolean isUsingLastModifiedDate() {
		return false;
	}

	// ==========================FINDERS====================================

	/**
	 * Loads a exclusion rule based on the provided target id, target type and
	 * product id. If several records match, the first one is returned; if none
	 * matches, null is returned.
	 * 
	 * @return exclusion rule based on the parameters.
	 */
	public ExcludedTargetsVO findByTargetAndProduct(long targetId,
			short targetType, long prodId) throws SlmException {
		// Stays null when no row matches, which is what the method returns in that case.
		ExcludedTargetsVO obj = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;

		int next = 1;

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_TARGET_AND_PRODUCT);

			DB2Utility.setLong(stmt, next++, targetId);
			DB2Utility.setShort(stmt, next++, targetType);
			DB2Utility.setLong(stmt, next++, prodId);
			rs = stmt.executeQuery();
			// Only the first row is read; any further matches are ignored.
			if (rs.next()) {
				obj = createVoFromRS(rs);
			}
		} catch (SQLException t) {
			throw SqlUtility.sqlToSlmException(t);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return obj;
	}
	
	/**
	 * Checks if the VM belonging to the layer is excluded for all products
	 * exactly on the given day.
	 */
	public boolean checkVmExclusion(String layerHash, Date date) throws SlmException {
		trace.debug("checkVmExclusion(" + layerHash + ", " + date + ")");
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		try {			
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_EXCLUDED_VM);
			DB2Utility.setString(stmt, 1, layerHash);
			// Fixing the type to VM and the product to the all-products marker means per-product
			// VM exclusions never count here.
			DB2Utility.setShort(stmt, 2, ExcludedTargetsDAO.TARGET_TYPE_VM);
			DB2Utility.setLong(stmt, 3, ExcludedTargetsDAO.ALL_PRODUCTS_EXCLUDED);
			
			rs = stmt.executeQuery();			
			// Scans every row for the layer and returns on the first whose start and end both fall
			// on the given day; a row spanning day D to D+1 does not count even when date is D.
			while (rs.next()) {
				Date startExclusionDate = DB2Utility.getDay(rs, 1);
				Date endExclusionDate = DB2Utility.getDay(rs, 2);				
				// Both comparisons use UTC, so day boundaries do not depend on the server's
				// default time zone.
				if (DB2Utility.compareDatesWithDayPrecision
						(TimeZone.getTimeZone("UTC"), startExclusionDate, date) == 0 &&
						DB2Utility.compareDatesWithDayPrecision
						(TimeZone.getTimeZone("UTC"), endExclusionDate, date) == 0) {
					
					return true;
				}
			}			
			// Reached when no row exists, or when no row is a single-day entry on that date.
			return false;
			
		} catch (SQLException t) {
			throw SqlUtility.sqlToSlmException(t);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}		
	}
	
	/**
	 * Creates an "Exclude on date" entry for all VMs in the list that are not
	 * excluded on that date yet.
	 */
	public void excludeVmLayers(List<VMDAO.VMVO> vms, Date exclusionDate, ExclusionReason reason) 
			throws SlmException 
	{
		trace.debug("excludeVmLayers(List<VMDAO.VMVO> vms, Date exclusionDate, ExclusionReason reason)");
		
		PreparedStatement statement = null;
		Connection con = null;
		try {			
			// One connection and one insert statement serve all VMs, while each existence check
			// opens its own connection through the locking finder.
			con = getConnection();
			statement = con.prepareStatement(SQL_INSERT);			
			int next;
			
			for (VMDAO.VMVO vm : vms) {
				
				// Checks stored rows only; rows queued earlier in this batch are not yet in the
				// table, so a VM that appears twice in the list is not filtered by this check.
				if (findByTargetProductAndDates_WithLock(vm.getOid(), ExcludedTargetsDAO.TARGET_TYPE_VM, 
						ExcludedTargetsDAO.ALL_PRODUCTS_EXCLUDED, exclusionDate, exclusionDate) == null) {
					next = 1;
					DB2Utility.setLong(statement, next++, vm.getOid());
					DB2Utility.setShort(statement, next++, ExcludedTargetsDAO.TARGET_TYPE_VM);
					// Start and end are both the exclusion date, making a single-day entry of the
					// shape checkVmExclusion recognises.
					DB2Utility.setDay(statement, next++, exclusionDate);
					DB2Utility.setDay(statement, next++, exclusionDate);
					DB2Utility.setLong(statement, next++, ExcludedTargetsDAO.ALL_PRODUCTS_EXCLUDED);
					DB2Utility.setShort(statement, next++, reason.shortValue());
					// The comment is stored as an empty string rather than null.
					DB2Utility.setString(statement, next++, "");
					
					DB2Utility.addBatchUpdate(statement);
				} else {
					// the entry already exists, do not insert
					trace.jlog("excludeVmLayers()", "Layer with id=" + vm.getOid() + " is already excluded.");
				}
			}
			
			// There is no COMMIT_RATE chunking here: all qualifying VMs go in one batch, sent once
			// even when nothing was queued.
			DB2Utility.sendBatchUpdate(statement);
			
		} catch (SQLException t) {
			throw SqlUtility.sqlToSlmException(t);
		} finally {
			DB2Utility.close(statement);
			releaseConnection(con);
		}	
	}
	
	
	
	/**
	 * Loads a exclusion rule based on the provided target id, target type and
	 * product id - it locks the selected records. If several records match,
	 * the first one is returned; if none matches, null is returned.
	 * 
	 * @return exclusion rule based on the parameters.
	 */
	public ExcludedTargetsVO findByTargetAndProduct_WithLock(long targetId,
			short targetType, long prodId) throws SlmException {
		ExcludedTargetsVO obj = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;

		int next = 1;

		try {
			// The FOR UPDATE lock belongs to this connection's transaction, so how long it lasts
			// depends on how getConnection and releaseConnection manage that transaction.
			con = getConnection();
			stmt = con
					.prepareStatement(SQL_FIND_BY_TARGET_AND_PRODUCT_WITH_LOCK);

			DB2Utility.setLong(stmt, next++, targetId);
			DB2Utility.setShort(stmt, next++, targetType);
			DB2Utility.setLong(stmt, next++, prodId);
			rs = stmt.executeQuery();
			// Only the first locked row is mapped; null is returned when none match.
			if (rs.next()) {
				obj = createVoFromRS(rs);
			}
		} catch (SQLException t) {
			throw SqlUtility.sqlToSlmException(t); 
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return obj;
	}
	
	
	/**
	 * Loads a exclusion rule based on the provided target id, target type,
	 * product id, start date and end date - it locks the selected records. If
	 * several records match, the first one is returned; if none matches, null
	 * is returned.
	 * 
	 * @return exclusion rule based on the parameters.
	 */
	public ExcludedTargetsVO findByTargetProductAndDates_WithLock(long targetId,
			short targetType, long prodId, Date startDate, Date endDate) throws SlmException {
		ExcludedTargetsVO obj = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;

		int next = 1;

		try {
			con = getConnection();
			stmt = con
					.prepareStatement(SQL_FIND_BY_TARGET_PRODUCT_AND_DATES_WITH_LOCK);

			DB2Utility.setLong(stmt, next++, targetId);
			DB2Utility.setShort(stmt, next++, targetType);
			DB2Utility.setLong(stmt, next++, prodId);
			// The date parameters follow the three key parameters, matching the order in which the
			// query string was built.
			DB2Utility.setDay(stmt, next++, startDate);
			DB2Utility.setDay(stmt, next++, endDate);
			rs = stmt.executeQuery();
			if (rs.next()) {
				obj = createVoFromRS(rs);
			}
		} catch (SQLException t) {
			throw SqlUtility.sqlToSlmException(t); 
		} finally {

			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return obj;
	}
	
	/**
	 * Finds all entries matching the specified target id and target type.
	 * 
	 * @return exclusion rules based on the parameters.
	 */
	public List<ExcludedTargetsVO> findByTarget(long targetId, short targetType) 
			throws SlmException {
		ExcludedTargetsVO obj = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;

		int next = 1;

		// Callers get an empty list, never null, when the target has no exclusions.
		List<ExcludedTargetsVO> result = new ArrayList<ExcludedTargetsVO>();
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_TARGET);

			DB2Utility.setLong(stmt, next++, targetId);
			DB2Utility.setShort(stmt, next++, targetType);		
			rs = stmt.executeQuery();
			while (rs.next()) {
				obj = createVoFromRS(rs);
				result.add(obj);
				// Each row is traced through the VO's toString.
				trace.trace("Loaded: " + obj);
			}
		} catch (SQLException t) {
			throw SqlUtility.sqlToSlmException(t);
		} finally {

			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * Finds all entries matching the specified product id.
	 * 
	 * @return exclusion rules based on the parameters.
	 */
	public List<ExcludedTargetsVO> findByProduct(long prodId) 
			throws SlmException {
		ExcludedTargetsVO obj = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;

		int next = 1;

		// Callers get an empty list when nothing is excluded for the product.
		List<ExcludedTargetsVO> result = new ArrayList<ExcludedTargetsVO>();
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_PRODUCT);

			DB2Utility.setLong(stmt, next++, prodId);		
			rs = stmt.executeQuery();
			while (rs.next()) {
				obj = createVoFromRS(rs);
				result.add(obj);
				trace.trace("Loaded: " + obj);
			}
		} catch (SQLException t) {
			throw SqlUtility.sqlToSlmException(t);
		} finally {

			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}
	/**
	 * Represents a database record contents in the memory.
	 */
	public static class ExcludedTargetsVO extends PersistentVO {
		/**
		 * targetId names a node, agent or VM according to targetType; for VMs it is matched
		 * against adm.vm.id. prodId may hold ALL_PRODUCTS_EXCLUDED.
		 */
		private long targetId; 
		private short targetType;
		private Date startDate;
		private Date endDate;
		private long prodId;
		private short reason;
		private String comment;

		/**
		 * Used by the finders' trace output; null dates or comment print as "null".
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("ExcludedTargetsVO: ");
			sb.append("targetId: ").append(targetId).append(", ");
			sb.append("targetType: ").append(targetType).append(", ");
			sb.append("startDate: ").append(startDate).append(", ");
			sb.append("endDate: ").append(endDate).append(", ");
			sb.append("prodId: ").append(prodId).append(", ");
			sb.append("reason: ").append(reason).append(", ");
			sb.append("comment: ").append(comment);

			return sb.toString();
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
