/*
 * Stores and reads rows of the adm.aggr_pending table, each marking a target, product and date
 * range that still needs aggregation for either the main task or the other task, chosen by the
 * main_aggr_task flag. AggrPendingVO holds one row; createVoFromRS and the batch writers doInsert,
 * doUpdate and doDelete map it to the shared column list ALL and to the seven-column key used by
 * the key-based statements. insertAll and insertAllForLateData look up existing rows through
 * findAutomatically before writing, so a pending range is moved or replaced instead of being added
 * twice. findByMainAggrTask expands stored ranges into a day-by-day map, and deleteRecalculated
 * and updateRecalculated trim rows created before a given timestamp. The finders open and release
 * their own connection, while the recalculation and day-map methods work on a connection passed in
 * by the caller.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.Range;
import com.ibm.license.mgmt.dao.util.RangePersistentVO;
import com.ibm.license.mgmt.dao.util.SortedDateListForPersistentVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AggrPendingDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Number of statements added to a batch in doInsert, doUpdate and doDelete before it is sent;
	 * whatever remains is sent once after the loop.
	 */
	private final int COMMIT_RATE = 150;

	/* ---------------------------------------------------------------- */
	/* Static constants. */
	/* ---------------------------------------------------------------- */
	public static final short RECALC_TARGET_INCLUDE_EXCLUDE = 0;
	public static final short RECALC_BUNDLING_CHANGED_INVENTORY = 1;
	public static short RECALC_INSTANCE_SPLIT = 2;
	
	public static final int RECALCULATION_MAIN_THREAD = 1;
	public static final int RECALCULATION_SEPARATE_THREAD = 0;

	/* ---------------------------------------------------------------- */
	/* Nested classes. */
	/* ---------------------------------------------------------------- */

	/**
	 * Value object for the AggrPending table.
	 */
	public static class AggrPendingVO extends PersistentVO implements Cloneable {
		/**
		 * These defaults (prodId 0, targetType 1, include true) only matter for a VO built with
		 * new and filled by hand; createVoFromRS overwrites every field from the row.
		 */
		private long prodId = 0;
		private long targetId = 0;
		private short targetType = 1;
		/**
		 * Compared with the RECALC_ constants; value RECALC_TARGET_INCLUDE_EXCLUDE together with
		 * targetType 1 and prodId -1 makes isCausedByVmClassification true.
		 */
		private short recalcType;

		/**
		 * Written by insert and update but not part of the key, equals or hashCode, so two VOs
		 * that differ only in include are equal.
		 */
		private boolean include = true;
		private boolean mainAggrTask;
		/**
		 * Both dates are bound and read as days through DB2Utility setDay and getDay; they count
		 * towards equality and lookup only for VOs caused by VM classification.
		 */
		private Date startDate;
		private Date endDate = null;
		private long customerId;
		private long prodInvId = 0;

		/**
		 * All three fields checked here are also compared in equals, so two VOs equal on their
		 * basic parameters always give the same answer, which keeps equals symmetric.
		 */
		public boolean isCausedByVmClassification() {
			//this only happens if we recalculate using the vm classification
			return recalcType == RECALC_TARGET_INCLUDE_EXCLUDE && targetType == 1 && prodId == -1;
		}

		@Override
		public Object clone() {
			try {
				// super.clone copies fields shallowly; copying the two Date fields lets the
				// clone's dates change without touching the original's.
				AggrPendingVO vo = (AggrPendingVO) super.clone();
				vo.startDate = startDate == null ? null : (Date) startDate.clone();
				vo.endDate = endDate == null ? null : (Date) endDate.clone();
				return vo;
			} catch (CloneNotSupportedException e) {
				// This should never happen
				throw new InternalError(e.toString());
			}
		}

		@Override
		public int hashCode() {
			// Hashes the same seven fields equals compares, then the dates only for
			// VM-classification VOs; other VOs hash two nulls, so VOs that equals treats as equal
			// despite different dates still get the same hash.
			int hashCode = 23;
			hashCode = HashCodeUtil.hash( hashCode, targetId );
			hashCode = HashCodeUtil.hash( hashCode, targetType );
			hashCode = HashCodeUtil.hash( hashCode, prodId );
			hashCode = HashCodeUtil.hash( hashCode, mainAggrTask );
			hashCode = HashCodeUtil.hash( hashCode, recalcType );
			hashCode = HashCodeUtil.hash( hashCode, customerId );
			hashCode = HashCodeUtil.hash( hashCode, prodInvId );

			if (isCausedByVmClassification()) {
				hashCode = HashCodeUtil.hash(hashCode, startDate);
				hashCode = HashCodeUtil.hash(hashCode, endDate);
			} else {
				hashCode = HashCodeUtil.hash( hashCode, (Date)null );
				hashCode = HashCodeUtil.hash( hashCode, (Date)null );
			}

			return hashCode;
		}

		@Override
		public boolean equals(Object o) {
			if( o instanceof AggrPendingVO ) {
				AggrPendingVO apVO = (AggrPendingVO)o;

				// The seven fields compared here are the same columns as the WHERE clause of
				// SQL_UPDATE, SQL_DELETE and SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK, so equal VOs
				// address the same rows.
				boolean basicParametersEqual =
					EqualsUtil.areEqual( targetId, apVO.targetId ) &&
					EqualsUtil.areEqual( targetType, apVO.targetType ) &&
					EqualsUtil.areEqual( prodId, apVO.prodId ) &&
					EqualsUtil.areEqual( mainAggrTask, apVO.mainAggrTask ) &&
					EqualsUtil.areEqual( recalcType, apVO.recalcType ) && 
					EqualsUtil.areEqual( customerId, apVO.customerId ) && 
					EqualsUtil.areEqual( prodInvId, apVO.prodInvId );

				boolean datesEqual = EqualsUtil.areEqual( startDate, apVO.startDate ) &&
					EqualsUtil.areEqual( endDate, apVO.endDate );

				// Dates decide equality only for VM-classification VOs, matching the choice
				// findAutomatically makes between the finder with dates and the one without.
				if (isCausedByVmClassification()) {
					return basicParametersEqual && datesEqual;
				} else {
					return basicParametersEqual;
				}
			} else {
				return false;
			}
		}

		@Override
		public String toString() {

			return new StringBuilder()
					.append("AggrPendingVO: ")
					.append("prodId: ").append(prodId).append(", ")
					.append("targetId: ").append(targetId).append(", ")
					.append("targetType: ").append(targetType).append(", ")
					.append("recalcType: ").append(recalcType).append(", ")
					.append("include: ").append(include).append(", ")
					.append("mainAggrTask: ").append(mainAggrTask).append(", ")
					.append("startDate: ").append(startDate).append(", ")
					.append("endDate: ").append(endDate).append(", ")
					.append("customerId: ").append(customerId).append(", ")
					.append("prodInvId: ").append(prodInvId).append(" ")
					.toString();
		}

		/**
		 * @return Returns the endDate.
		 */
		public Date getEndDate() {
			return this.endDate;
		}

		/**
		 * @param endDate
		 *            The endDate to set.
		 */
		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}

		/**
		 * @return Returns the include.
		 */
		public boolean getInclude() {
			return this.include;
		}

		/**
		 * @param include
		 *            The include to set.
		 */
		public void setInclude(boolean include) {
			this.include = include;
		}

		/**
		 * @return Returns the mainAggrTask.
		 */
		public boolean isMainAggrTask() {
			return this.mainAggrTask;
		}

		/**
		 * @param mainAggrTask
		 *            The mainAggrTask to set.
		 */
		public void setMainAggrTask(boolean mainAggrTask) {
			this.mainAggrTask = mainAggrTask;
		}

		/**
		 * @return Returns the prodId.
		 */
		public long getProdId() {
			return this.prodId;
		}

		/**
		 * @param prodId
		 *            The prodId to set.
		 */
		public void setProdId(long prodId) {
			this.prodId = prodId;
		}

		/**
		 * @return Returns the startDate.
		 */
		public Date getStartDate() {
			return this.startDate;
		}

		/**
		 * @param startDate
		 *            The startDate to set.
		 */
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}

		/**
		 * @return Returns the targetId.
		 */
		public long getTargetId() {
			return this.targetId;
		}

		/**
		 * @param targetId
		 *            The targetId to set.
		 */
		public void setTargetId(long targetId) {
			this.targetId = targetId;
		}

		/**
		 * @return Returns the targetType.
		 */
		public short getTargetType() {
			return this.targetType;
		}

		/**
		 * @param targetType
		 *            The targetType to set.
		 */
		public void setTargetType(short targetType) {
			this.targetType = targetType;
		}

		/**
		 * @return Returns the recalcType.
		 */
		public short getRecalcType() {
			return this.recalcType;
		}

		/**
		 * @param recalcType
		 * 			   The recalcType to set.
		 */
		public void setRecalcType(short recalcType) {
			this.recalcType = recalcType;
		}
		
		/**
		 * @return Returns the customerId
		 */
		public long getCustomerId() {
			return this.customerId;
		}
		
		/**
		 * @param customerId
		 *            The customerId to set.
		 */
		public void setCustomerId( long customerId ) {
			this.customerId = customerId;
		}
		
		/**
		 * @return Returns the prodInvId
		 */
		public long getProdInvId() {
			return this.prodInvId;
		}
		
		/**
		 * @param prodInvId
		 *            The prodInvId to set.
		 */
		public void setProdInvId( long prodInvId ) {
			this.prodInvId = prodInvId;
		}
	} /* end of class AggrPendingVO */

	/*---------------------------------------------------------------------*/
	/* SQL */
	/*---------------------------------------------------------------------*/
	private static final String ALL = 
		"prod_id, "
			+ "target_id, " + "target_type, " + "include, "
			+ "main_aggr_task, " + "start_date, " + "end_date,"
			+ "recalc_type, " + "customer_id, " + "prod_inv_id ";

	/**
	 * The ten placeholders take the ten columns of ALL in the same order; creation_time is not set
	 * by this statement, although the two recalculation statements filter on it.
	 */
	private static final String SQL_INSERT = "INSERT INTO "
			+ "adm.aggr_pending"
			+ " ("
			+ ALL
			+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Only include and the two dates change; rows are picked by the seven key columns, so the key
	 * of a stored row can't be changed through doUpdate.
	 */
	private static final String SQL_UPDATE =
		"UPDATE " + 
		"\t" + "adm.aggr_pending" +
		" SET " +
		" " +
		"\t\tinclude = ?" + 
		",    start_date = ?" +
		",    end_date = ? " +
		"WHERE " +
		"\t\ttarget_id = ? " + 
		"AND    target_type = ? " + 
		"AND    prod_id = ? " + 
		"AND    main_aggr_task = ? " +
		"AND \trecalc_type = ? " +
		"AND \tcustomer_id = ? " + 
		"AND \tprod_inv_id = ? ";

	/**
	 * Matches on the key alone, with no dates, so one delete removes every stored row with that
	 * key whatever its range.
	 */
	private static final String SQL_DELETE =
		/* ---------------------------------------------------------------- */
		/*
		 * Delete single pending aggregation entry based on target-product-mainAgrrTask.
		 */
		/* ---------------------------------------------------------------- */
		"DELETE FROM " + 
		"\t" + "adm.aggr_pending" +
		" WHERE " + 
		"\t\ttarget_id = ? " +
		"AND    target_type = ? " +
		"AND    prod_id = ? " +
		"AND    main_aggr_task = ? " +
		"AND \trecalc_type = ? " +
		"AND \tcustomer_id = ? " + 
		"AND \tprod_inv_id = ? ";

	/**
	 * Run by deleteRecalculated for one task flag: removes rows whose range ends on or before the
	 * given bound and that were created before the given timestamp, so rows added after that
	 * timestamp survive.
	 */
	private static final String SQL_DELETE_RECALCULATED =
		/* ---------------------------------------------------------------- */
		/*
		 * Delete from period that have already been aggregated.
		 */
		/* ---------------------------------------------------------------- */
		"DELETE FROM " + 
		"\t" + "adm.aggr_pending" +
		" WHERE " +
		"\t   main_aggr_task = ? " +
		"AND \tend_date <= ? " + 
		"AND    creation_time < ? ";

	/**
	 * Run by updateRecalculated: rows that start exactly on the processed day get the new start
	 * value, again only when created before the given timestamp.
	 */
	private static final String SQL_UPDATE_RECALCULATED =
		/* ---------------------------------------------------------------- */
		/* Shift start date to the next day */
		/* ---------------------------------------------------------------- */
		"UPDATE " + 
		"\t" + "adm.aggr_pending" + 
		" SET " +
		" " +
		" start_date = ? " +
		"WHERE " +
		"\t   main_aggr_task = ? " +
		"AND \tstart_date = ? " +
		"AND    creation_time < ? ";

	/**
	 * Columns come back in ALL's order, which createVoFromRS reads by position.
	 */
	private static final String SQL_FIND_BY_MAINAGGRTASK = 
		/* ---------------------------------------------------------------- */
		/*
		 * Select all entries that need aggregation. Entries are sorted by start
		 * date (and then by creation date and then by productId), so that they
		 * are handled in correct order.
		 */
		/* ---------------------------------------------------------------- */
		"  SELECT " + 
		ALL +
		"FROM " + 
		"adm.aggr_pending" +
		" WHERE " +
		"main_aggr_task = ? " + 
		"ORDER BY " +
		" " +
		" start_date, " +
		"  creation_time, " +
		"  prod_id ";
	
	/**
	 * The day is bound as the second parameter; BETWEEN is inclusive, so rows starting or ending
	 * on that day both match.
	 */
	private static final String SQL_FIND_BY_DAY_AND_MAINAGGRTASK = 
		/* ---------------------------------------------------------------- */
		// Load aggregation pending entries covering a given day
		/* ---------------------------------------------------------------- */
		"SELECT " + 
		ALL +
		" FROM " +
		" " + 
		"adm.aggr_pending" + 
		" WHERE " +
		"main_aggr_task = ? " +
		"AND " +
		"\t   ? BETWEEN start_date AND end_date";

	/**
	 * Used by findAutomatically for every VO not caused by VM classification; any dates of the VO
	 * are ignored.
	 */
	private static final String SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK =
		"SELECT " + 
		ALL +
		" FROM " +
		"\t" + "adm.aggr_pending" +
		" WHERE " + 
		" " + 
		"\ttarget_id = ? " +
		"AND    target_type = ? " +
		"AND    prod_id = ? " +
		"AND    main_aggr_task = ? " +
		"AND \trecalc_type = ? " +
		"AND \tcustomer_id = ? " + 
		"AND \tprod_inv_id = ? ";
	
	/**
	 * Same key as SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK plus an exact start and end day;
	 * findAutomatically uses it for VM-classification VOs, whose rows differ only by dates.
	 */
	private static final String SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK_DATES = 
		"SELECT " + 
		ALL +
		" FROM " +
		"\t" + "adm.aggr_pending" +
		" WHERE " + 
		" " + 
		"\ttarget_id = ? " + 
		"AND    target_type = ? " +
		"AND    prod_id = ? " +
		"AND    main_aggr_task = ? " +
		"AND \trecalc_type = ? " +
		"AND \tcustomer_id = ? " + 
		"AND \tprod_inv_id = ?  " +
		"AND \tstart_date = ? " +
		"AND \tend_date = ? ";
	
	/*---------------------------------------------------------------------*/
	/* Logic. */
	/*---------------------------------------------------------------------*/

	@Override
	public boolean isUsingLastModifiedDate() {
		return false;
	}

	/* ---------------------------------------------------------------- */
	/*
	 * Create value object for AggrPending table.
	 */
	/* ---------------------------------------------------------------- */
	private AggrPendingVO createVoFromRS(ResultSet rs) throws SQLException {
		// Reads columns by position, so the setter order here must stay the same as the column
		// order in ALL; changing one without the other breaks every finder.
		AggrPendingVO result = new AggrPendingVO();
		int col = 1;
		result.setProdId(DB2Utility.getLong(rs, col++));
		result.setTargetId(DB2Utility.getLong(rs, col++));
		result.setTargetType(DB2Utility.getShort(rs, col++));
		result.setInclude(DB2Utility.getBoolean(rs, col++));
		result.setMainAggrTask(DB2Utility.getBoolean(rs, col++));
		result.setStartDate(DB2Utility.getDay(rs, col++));
		result.setEndDate(DB2Utility.getDay(rs, col++));
		result.setRecalcType(DB2Utility.getShort(rs, col++));
		result.setCustomerId(DB2Utility.getLong(rs, col++));
		result.setProdInvId(DB2Utility.getLong(rs, col++));
		return result;
	}

	/* ---------------------------------------------------------------- */
	/*
	 * Insert data from list of DAOVOs into aggregation pending table.
	 */
	/* ---------------------------------------------------------------- */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		PreparedStatement stmt = null;
		// Counts statements added since the last send and goes back to zero after each send.
		int index = 0;
		try {
			stmt = con.prepareStatement(SQL_INSERT);
			for (PersistentVO pVO : pVOs) {
				AggrPendingVO etpVO = null;
				// Any element that is not an AggrPendingVO stops the loop with
				// objectTypeIncorrectSlmException; the statement is still closed in the finally
				// block.
				if (pVO instanceof AggrPendingVO) {
					etpVO = (AggrPendingVO) pVO;
					// Parameters follow the column order of ALL, as SQL_INSERT expects.
					int parPos = 1;
					DB2Utility.setLong(stmt, parPos++, etpVO.getProdId());
					DB2Utility.setLong(stmt, parPos++, etpVO.getTargetId());
					DB2Utility.setShort(stmt, parPos++, etpVO.getTargetType());
					DB2Utility.setBoolean(stmt, parPos++, etpVO.getInclude());
					DB2Utility.setBoolean(stmt, parPos++, etpVO
							.isMainAggrTask());
					DB2Utility.setDay(stmt, parPos++, etpVO.getStartDate());
					DB2Utility.setDay(stmt, parPos++, etpVO.getEndDate());
					DB2Utility.setShort(stmt, parPos++, etpVO.getRecalcType());
					DB2Utility.setLong(stmt, parPos++, etpVO.getCustomerId());
					DB2Utility.setLong(stmt, parPos++, etpVO.getProdInvId()); 				
					DB2Utility.addBatchUpdate(stmt);
					// With 320 VOs, batches of 150 go out after the 150th and 300th statement, and
					// the send after the loop carries the remaining 20.
					if (++index % this.COMMIT_RATE == 0) {
						// Flush & commit
						trace.jtrace("doInsert", "executing the batch of {0} operations.", index);
						DB2Utility.sendBatchUpdate(stmt);
						index = 0;
					}
				} else {
					throw objectTypeIncorrectSlmException();
				}
			}
			// Sends the statements added since the last full batch.
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException sqle) {
			// SQLException is turned into SlmException; the finally block closes the statement on
			// both the normal and the failing path.
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	} /* end of doInsert */

	
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		// Rows have no lookup by oid here; they are found only through the key-based finders.
		throw new SlmException( "CODIF0667E" ); // operation not supported
	}

	/* ---------------------------------------------------------------- */
	/*
	 * Update data from list of DAOVOs in aggregation pending table.
	 */
	/* ---------------------------------------------------------------- */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		PreparedStatement stmt = null;
		int index = 0;
		try {
			stmt = con.prepareStatement(SQL_UPDATE);
			for (PersistentVO pVO : pVOs) {
				AggrPendingVO etpVO = null;
				if (pVO instanceof AggrPendingVO) {
					etpVO = (AggrPendingVO) pVO;
					// The first three parameters are the new values for the SET clause, the next
					// seven the key for the WHERE clause, in SQL_UPDATE's order.
					int parPos = 1;
					DB2Utility.setBoolean(stmt, parPos++, etpVO.getInclude());
					DB2Utility.setDay(stmt, parPos++, etpVO.getStartDate());
					DB2Utility.setDay(stmt, parPos++, etpVO.getEndDate());
					DB2Utility.setLong(stmt, parPos++, etpVO.getTargetId());
					DB2Utility.setShort(stmt, parPos++, etpVO.getTargetType());
					DB2Utility.setLong(stmt, parPos++, etpVO.getProdId());
					DB2Utility.setBoolean(stmt, parPos++, etpVO.isMainAggrTask());
					DB2Utility.setShort(stmt, parPos++, etpVO.getRecalcType());
					DB2Utility.setLong(stmt, parPos++, etpVO.getCustomerId());
					DB2Utility.setLong(stmt, parPos++, etpVO.getProdInvId()); 				
					
					DB2Utility.addBatchUpdate(stmt);
					// Same batching as doInsert: a send every COMMIT_RATE statements and one more
					// after the loop.
					if (++index % this.COMMIT_RATE == 0) {
						// Flush & commit
						trace.jtrace("doUpdate", "executing the batch of {0} operations.", index);
						DB2Utility.sendBatchUpdate(stmt);
						index = 0;
					}
				} else {
					throw objectTypeIncorrectSlmException();
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	} /* end of doUpdate */

	@Override
	protected void doDelete(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		PreparedStatement stmt = null;
		int index = 0;
		
		try {
			stmt = con.prepareStatement(SQL_DELETE);
			for (PersistentVO pVO : pVOs) {
				AggrPendingVO etpVO = null;
				if (pVO instanceof AggrPendingVO) {
					etpVO = (AggrPendingVO) pVO;
					// Only the seven key columns are bound; dates play no part, so deleting a
					// VM-classification VO removes every row sharing its key.
					int parPos = 1;
					DB2Utility.setLong(stmt, parPos++, etpVO.getTargetId());
					DB2Utility.setShort(stmt, parPos++, etpVO.getTargetType());
					DB2Utility.setLong(stmt, parPos++, etpVO.getProdId());
					DB2Utility.setBoolean(stmt, parPos++, etpVO.isMainAggrTask());
					DB2Utility.setShort(stmt, parPos++, etpVO.getRecalcType());
					DB2Utility.setLong(stmt, parPos++, etpVO.getCustomerId());
					DB2Utility.setLong(stmt, parPos++, etpVO.getProdInvId()); 				

					DB2Utility.addBatchUpdate(stmt);
					if (++index % this.COMMIT_RATE == 0) {
						// Flush & commit
						trace.jtrace("doDelete", "executing the batch of {0} operations.", index);
						DB2Utility.sendBatchUpdate(stmt);
						index = 0;
					}					
				} else {
					throw objectTypeIncorrectSlmException();
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	} /* end of doDelete */

	/**
	 * The map key is a target id and each list holds new VOs for it; stored rows and new VOs are
	 * merged through SortedDateListForPersistentVO and the outcome is written as deletes followed
	 * by inserts.
	 */
	public void insertAllForLateData(Map<Long, List<PersistentVO>> pVOMap) throws SlmException {
		List<PersistentVO> voInsertList = new ArrayList<PersistentVO>();
		List<PersistentVO> voDeleteList = new ArrayList<PersistentVO>();
		
		for (Iterator<Long> iterator = pVOMap.keySet().iterator(); iterator.hasNext();) {
			Long targetId = iterator.next();
			List<PersistentVO> currentlyProcessedList = pVOMap.get(targetId);
			SortedDateListForPersistentVO sortedList = new SortedDateListForPersistentVO();
			
			// Only the first VO of each list drives the lookup, so its key fields (and its dates
			// for a VM-classification VO) stand for the whole list; an empty list makes get(0)
			// throw.
			List<AggrPendingVO> listFromDB = findAutomatically((AggrPendingVO)currentlyProcessedList.get(0));
			for (AggrPendingVO vo : listFromDB) {
				// Stored rows enter the sorted list flagged persistent; both their dates must be
				// non-null, or getTime throws NullPointerException.
				sortedList.add(new RangePersistentVO(new Timestamp(vo.getStartDate().getTime()), new Timestamp(vo.getEndDate().getTime()), vo, true));
			}

			for (PersistentVO perVo : currentlyProcessedList) {
				AggrPendingVO vo = (AggrPendingVO)perVo;
				// New VOs enter flagged non-persistent; they too need both dates set.
				sortedList.add(new RangePersistentVO(new Timestamp(vo.getStartDate().getTime()), new Timestamp(vo.getEndDate().getTime()), vo, false));
			}
			
			for (Iterator<Range> rangeIterator = sortedList.iterator(); rangeIterator.hasNext();) {
				RangePersistentVO r = (RangePersistentVO) rangeIterator.next();
				// Only ranges that did not come from the table become inserts, and each takes the
				// start and end that the sorted list gives the range, which can differ from the
				// dates the caller set.
				if (!r.isPersistent()) {
					AggrPendingVO vo = (AggrPendingVO)r.getVo();
					vo.setStartDate(r.getStartTime());
					vo.setEndDate(r.getEndTime());
					voInsertList.add(vo);
				}
			}
			
			// Stored rows that the sorted list reports for removal are collected across all
			// targets.
			voDeleteList.addAll(sortedList.getPrersistentVOToDelete());
			
		}
		
		Connection con = null;
		try {
			// Deletes run before inserts on one connection; SQL_DELETE matches by key alone, so
			// deleting after inserting would also remove the new rows that share the key.
			con = getConnection();
			doDelete(con, voDeleteList);
			doInsert(con, voInsertList);
		} finally {
			releaseConnection(con);
		}
	}

	/* ---------------------------------------------------------------- */
	/*
	 * Insert data from list of DAOVOs into aggregation pending table. If the
	 * pending task already exists, then only change of start date is performed.
	 * The beginning of new aggregation pending entry is no newer than beginning
	 * of old entry.
	 */
	/* ---------------------------------------------------------------- */
	@Override
	public void insertAll(List<PersistentVO> pVOList) throws SlmException {
		Connection con = null;
		try {
			con = getConnection();

			List<PersistentVO> voUpdateList = new ArrayList<PersistentVO>();
			List<PersistentVO> voInsertList = new ArrayList<PersistentVO>();

			/* Find out which items already exist in the database */
			for (PersistentVO persistentVO : pVOList) {
				AggrPendingVO currentVO = (AggrPendingVO)persistentVO;
				List<AggrPendingVO> tempAggrPending;

				// findAutomatically opens and releases its own connection for each VO, apart from
				// con.
				tempAggrPending = findAutomatically(currentVO);

				// No stored row with this key (or with these dates for a VM-classification VO)
				// means the VO is inserted whole.
				if ((tempAggrPending == null)
						|| (tempAggrPending.size() == 0)) {
					/* Add whole item - as brand new */
					voInsertList.add(currentVO);
				} else {
					/* Entry exist. Just alter start date */
					Date newStart = currentVO.getStartDate();
					// Only the first matching row is compared. Example: stored start day 5 and new
					// start day 3 gives an update; new start day 5 or day 7 is skipped, so a
					// pending start only ever moves earlier.
					Date exStart = ((AggrPendingVO) tempAggrPending.get(0))
							.getStartDate();

					if (exStart.after(newStart)) {
						// The update writes the new VO's include flag and end date as well as its
						// start date.
						voUpdateList.add(currentVO);
					} else {
						trace.jdebug( "insertAll", "skipping record (it is already in the database): " + currentVO );
					}
				}
			}

			// All inserts run before all updates, both on con.
			doInsert(con, voInsertList);
			doUpdate(con, voUpdateList);
		} catch (SlmException ex) {
			// On failure every VO of the input list gets oid 0, including ones never written, and
			// the exception is passed on.
			for (PersistentVO pVO : pVOList) {
				pVO.oid = 0;
			}
			throw ex;
		} finally {
			releaseConnection(con);
		}
	}

	/* ---------------------------------------------------------------- */
	/*
	 * Delete entries that have already been recalculated.
	 */
	/* ---------------------------------------------------------------- */
	public void deleteRecalculated(Connection con, boolean mainAggrTask,
			DateValue aggrDate, Timestamp currentTimestamp) throws SlmException {

		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_DELETE_RECALCULATED);
			int paramCount = 1;

			DB2Utility.setBoolean(stmt, paramCount++, mainAggrTask);
			// The end-date bound is the value getGmtLastMidNightTimestamp returns for aggrDate;
			// currentTimestamp bounds creation_time.
			DB2Utility.setGmtTimestamp(stmt, paramCount++, aggrDate.getGmtLastMidNightTimestamp() );
			DB2Utility.setGmtTimestamp(stmt, paramCount++, currentTimestamp);
			
			// Runs on the caller's connection and nothing here commits.
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/* ---------------------------------------------------------------- */
	/*
	 * Update entries that have already been recalculated (shift start to the next day).
	 */
	/* ---------------------------------------------------------------- */
	public void updateRecalculated(Connection con, boolean mainAggrTask,
			DateValue aggrDate, Timestamp currentTimestamp) throws SlmException {

		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_UPDATE_RECALCULATED);
			int paramCount = 1;

			// Parameters in SQL_UPDATE_RECALCULATED's order: the new start from
			// getGmtNextMidNightTimestamp, the task flag, the processed day from
			// getGmtLastMidNightTimestamp, then the creation_time bound.
			DB2Utility.setGmtTimestamp(stmt, paramCount++, aggrDate.getGmtNextMidNightTimestamp() );
			DB2Utility.setBoolean(stmt, paramCount++, mainAggrTask);
			DB2Utility.setGmtTimestamp(stmt, paramCount++, aggrDate.getGmtLastMidNightTimestamp() );
			DB2Utility.setGmtTimestamp(stmt, paramCount++, currentTimestamp);
			
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}
	/* ---------------------------------------------------------------- */
	/*
	 * Finds pending aggregation entries by main task flag. Results are
	 * returned in a map with date as key and Reference to a map (indexed by
	 * productID) containing lists of application pending.
	 */
	/* ---------------------------------------------------------------- */
	public Map<Date, Map<Long, List<AggrPendingVO>>> findByMainAggrTask(Connection con,
			boolean mainAggrTask, Date firstToAggrDate) throws SlmException {

		// A TreeMap keeps the day keys ascending, so callers walk the days in date order.
		Map<Date, Map<Long, List<AggrPendingVO>>> resultMap =
			new TreeMap<Date, Map<Long, List<AggrPendingVO>>>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AggrPendingVO aggrPendingVO;

		// 24 hours × 60 minutes × 60 seconds × 1000 ms.
		int millisInDay = 86400000;

		try {
			stmt = con.prepareStatement(SQL_FIND_BY_MAINAGGRTASK);

			DB2Utility.setBoolean(stmt, 1, mainAggrTask);
			rs = stmt.executeQuery();

			while ( rs.next() ) {
				aggrPendingVO = createVoFromRS(rs);

				// Each row is expanded into one entry per day, stepping from startDate while the
				// day is not after endDate and still before firstToAggrDate. Example: a range from
				// day 1 to day 3 with firstToAggrDate on day 3 gives entries for day 1 and day 2;
				// a row starting on or after firstToAggrDate gives none.
				Map<Long, List<AggrPendingVO>> prodForDay = null;
				List<AggrPendingVO> records = null;

				/* extract record for every day in valid range */

				while (! aggrPendingVO.getStartDate().after(aggrPendingVO.getEndDate()) &&
						aggrPendingVO.getStartDate().before(firstToAggrDate) ) {

					/* go find (or create) matching day in map */

					if ( resultMap.containsKey( aggrPendingVO.getStartDate() ) ) {
						// Day keys are the VOs' start Date values, looked up by Date equality, so
						// two rows share a day entry only when their start times match to the
						// millisecond.
						prodForDay =
							resultMap.get( aggrPendingVO.getStartDate() );
					} else {
						prodForDay =
							new HashMap<Long, List<AggrPendingVO>>();
					}
					if ( prodForDay.containsKey( aggrPendingVO.getProdId() ) ) {
						records = prodForDay.get(aggrPendingVO.getProdId());
					} else {
						records = new ArrayList<AggrPendingVO>();
					}

					// The list and the product map are put back each time so that newly created
					// ones get registered; putting back existing ones changes nothing.
					records.add(aggrPendingVO);
					prodForDay.put(aggrPendingVO.getProdId(), records);
					resultMap.put( aggrPendingVO.getStartDate(), prodForDay );

					/* copy record and shift it by one day */

					aggrPendingVO = (AggrPendingVO) aggrPendingVO.clone();
					aggrPendingVO.setStartDate(new Date(aggrPendingVO.getStartDate().getTime() + millisInDay));
				}
			}
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return resultMap;
	}

	/* ---------------------------------------------------------------- */
	/*
	 * Finds aggregation pending entry automatically, depending on whether the entry was caused by change in VM classification or all of the instances in inventory were affected
	 */
	/* ---------------------------------------------------------------- */
	public List<AggrPendingVO> findAutomatically(AggrPendingVO vo) throws SlmException {
		// Mirrors equals: VM-classification VOs are matched with their dates, all others by key
		// only.
		if ( vo.isCausedByVmClassification() ) {
			return findByTargetProductMainAgrrTaskAndDates(vo.getTargetId(), vo.getTargetType(), vo.getProdId(), vo.isMainAggrTask(), vo.getRecalcType(), vo.getCustomerId(), vo.getProdInvId(), vo.getStartDate(), vo.getEndDate());
		} else {
			return findByTargetProductAndMainAgrrTask(vo.getTargetId(), vo.getTargetType(), vo.getProdId(), vo.isMainAggrTask(), vo.getRecalcType(), vo.getCustomerId(), vo.getProdInvId());
		}
	}

	/* ---------------------------------------------------------------- */
	/*
	 * Finds pending aggregation entries by day and main task flag.
	 */
	/* ---------------------------------------------------------------- */
	public List<AggrPendingVO> findByDayAndMainAggrTask(Date day,
			boolean isMainAggrTask) 
	throws SlmException {
		AggrPendingVO aggrPendingVO = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();

		try {
			// Opens its own connection, released in the finally block together with the result set
			// and statement even when the query fails.
			con = getConnection();
			stmt = con
					.prepareStatement(SQL_FIND_BY_DAY_AND_MAINAGGRTASK);

			DB2Utility.setBoolean(stmt, 1, isMainAggrTask);
			DB2Utility.setDay(stmt, 2, day);
			rs = stmt.executeQuery();

			while (rs.next()) {
				aggrPendingVO = createVoFromRS(rs);
				result.add( aggrPendingVO );
				trace.trace("Loaded: " + aggrPendingVO);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	} /* end of findByDayAndMainAggrTask */

	/* ---------------------------------------------------------------- */
	/*
	 * Finds AggrPending entries for the given target-product and main task.
	 */
	/* ---------------------------------------------------------------- */
	public List<AggrPendingVO> findByTargetProductAndMainAgrrTask(
			long targetId, short targetType, long productId,
			boolean isMainAggrTask, short recalcType, long customerId, long prodInvId)
			throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();

		try {
			con = getConnection();
			stmt = con
					.prepareStatement(SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK);
			
			// The seven key parameters are bound in the same order as in SQL_DELETE and
			// SQL_UPDATE's WHERE clause.
			DB2Utility.setLong(stmt, 1, targetId);
			DB2Utility.setShort(stmt, 2, targetType);
			DB2Utility.setLong(stmt, 3, productId);
			DB2Utility.setBoolean(stmt, 4, isMainAggrTask);
			DB2Utility.setShort(stmt, 5, recalcType);
			DB2Utility.setLong(stmt, 6, customerId);
			DB2Utility.setLong(stmt, 7, prodInvId);
			
			rs = stmt.executeQuery();

			while (rs.next()) {
				result.add(createVoFromRS(rs));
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

	/* ---------------------------------------------------------------- */
	/*
	 * Finds AggrPending for the given target-product entry where start and end dates are the same as for passed entry
	 * for particular main task. 
	 */
	/* ---------------------------------------------------------------- */
	public List<AggrPendingVO> findByTargetProductMainAgrrTaskAndDates(
			long targetId, short targetType, long productId,
			boolean isMainAggrTask, short recalcType, long customerId, long prodInvId, Date startDate, Date endDate)
			throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();

		try {
			con = getConnection();
			stmt = con
					.prepareStatement(SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK_DATES);
			
			DB2Utility.setLong(stmt, 1, targetId);
			DB2Utility.setShort(stmt, 2, targetType);
			DB2Utility.setLong(stmt, 3, productId);
			DB2Utility.setBoolean(stmt, 4, isMainAggrTask);
			DB2Utility.setShort(stmt, 5, recalcType);
			DB2Utility.setLong(stmt, 6, customerId);
			DB2Utility.setLong(stmt, 7, prodInvId);
			// The two dates must match the stored days exactly, not just overlap.
			DB2Utility.setDay(stmt, 8, startDate);
			DB2Utility.setDay(stmt, 9, endDate);
			
			rs = stmt.executeQuery();

			while (rs.next()) {
				result.add(createVoFromRS(rs));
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
	
	/* ---------------------------------------------------------------- */
	/*
	 * Returns last(latest) date with existing aggregation.
	 */
	/* ---------------------------------------------------------------- */
	public static Date getLastDateWithAggregationData() throws SlmException {
		// Reads the control row keyed FIRST_TO_AGGREGATE_DAY through ControlHandlerDAO and returns
		// its value parsed as a day by DB2Utility.parseDay.
		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO = 
			(ControlHandlerDAO.ControlVO) controlHandlerDAO.load("FIRST_TO_AGGREGATE_DAY");
		
		return DB2Utility.parseDay(controlVO.getValue());
	}
	
	public boolean isExists(PersistentVO pVO) throws SlmException {
		AggrPendingVO etpVO = null;
		if (pVO instanceof AggrPendingVO) {
			etpVO = (AggrPendingVO) pVO;
			// True when findAutomatically finds any row; for a VM-classification VO this needs
			// matching dates too, for others the key alone.
			boolean result = !findAutomatically(etpVO).isEmpty();
			trace.debug("isExists " + result);
			return result;
			
		} else {
			throw objectTypeIncorrectSlmException();
		}
	}
	

} /* end of class AggrPendingDAO */
