/*
 * Maps a row of ADM.PRD_AGGR_NODE_REL, which pairs a product with a node and holds core and PVU
 * counts and limits over a date span, to and from JDBC statements through DB2Utility. Records come
 * from the value constructor or from a result row of either SELECT here, whose column order the
 * ResultSet constructor relies on. The superclass holds the id, product and dates. The prepare
 * methods create statements, and the fill methods bind fields in the exact placeholder order of
 * the INSERT and UPDATE strings, so prepare must come before fill. compareContent and hashCode
 * look only at the counts, limits and default-rule flag.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class AggrNodeRelRecord extends ContiniousAggregationRecord implements
		INodeRelRecord, Cloneable {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	/**
	 * -1 marks an unset value: the default constructor sets every numeric field to it, and the
	 * value constructor leaves coresFull and pvuFull at it.
	 */
	long nodeId;

	int coresFull;
	int coresSub;
	int pvuFull;
	int pvuSub;
	int coresLimit;
	int pvuLimit;
	boolean defaultRuleApplied;
	/**
	 * Held only in memory: no statement here reads or writes it, and equals and hashCode ignore
	 * it.
	 */
	boolean excluded;

	private static final String TABLE_NAME = "ADM.PRD_AGGR_NODE_REL";

	static final private String TABLE_COLUMNS = " START_DATE, END_DATE, "
			+ "PROD_ID, " + "NODE_ID, " + "HWM_CORES_FULL, " + "HWM_CORES_SUB, "
			+ "HWM_PVU_FULL, " + "HWM_PVU_SUB, " + "CORES_LIMIT, " + "PVU_LIMIT, "
			+ "DEFAULT_RULE_APPLIED";

	/**
	 * Eleven placeholders, one per name in TABLE_COLUMNS; fillInsertStatement binds them in that
	 * same order.
	 */
	private static final String SQL_INSERT_PRD_AGGR_NODE_REL = "INSERT INTO "
			+ TABLE_NAME + " (" + TABLE_COLUMNS + " ) VALUES "
			+ "(?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Changes only the date span of the row with the given ID; the database sets LAST_MODIFIED
	 * from its current timestamp minus its timezone offset.
	 */
	private static final String SQL_UPDATE_PRD_AGGR_NODE_REL_DATES = "UPDATE "
			+ TABLE_NAME + " SET " + " START_DATE = ?, " + " END_DATE = ?, "
			+ " LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE "
			+ " WHERE " + " ID = ?";

	/**
	 * The ResultSet constructor reads this column order by position: ID is 1, the dates are 2 and
	 * 3, PROD_ID is 4 and NODE_ID is 5. BETWEEN is inclusive at both ends, so a record whose span
	 * ends on the given date still matches.
	 */
	private static final String SQL_SELECT_PRD_AGGR_NODE_REL_BY_DATE = "SELECT "
			+ " ID, START_DATE, END_DATE, " + "PROD_ID, " + "NODE_ID, "
			+ "HWM_CORES_FULL, " + "HWM_CORES_SUB, " + "HWM_PVU_FULL, "
			+ "HWM_PVU_SUB, " + "CORES_LIMIT, " + "PVU_LIMIT, "
			+ "DEFAULT_RULE_APPLIED " + "FROM " + TABLE_NAME + " WHERE " + "PROD_ID = ? "
			+ " AND ? BETWEEN START_DATE AND END_DATE";

	/**
	 * Placeholder record with no id, product or dates; its numeric fields stay -1 and its flags
	 * false until they are set.
	 */
	public AggrNodeRelRecord() {
		super(-1, -1, null, null);

		nodeId = -1;
		coresFull = -1;
		coresSub = -1;
		pvuFull = -1;
		pvuSub = -1;
		coresLimit = -1;
		pvuLimit = -1;
		defaultRuleApplied = false;
		excluded = false;
	}

	/**
	 * Builds a record that is not yet stored, with id -1; the full counts are not arguments and
	 * stay -1 until their setters are called, as clone does.
	 */
	public AggrNodeRelRecord(long productId, long nodeId, int coresSub,
			int pvuSub, int coresLimit, int pvuLimit, boolean defaultRuleApplied,
			Date startDate, Date endDate) {
		super(-1, productId, startDate, endDate);

		this.coresFull = -1;
		this.pvuFull = -1;

		this.nodeId = nodeId;
		this.coresSub = coresSub;
		this.pvuSub = pvuSub;
		this.coresLimit = coresLimit;
		this.pvuLimit = pvuLimit;
		this.defaultRuleApplied = defaultRuleApplied;
		this.excluded = false;

	}

	/**
	 * Reads columns by position, so the row must follow one of the two SELECTs here: id from
	 * column 1, dates from 2 and 3, product from 4, then node and the seven values from column 5
	 * upward; excluded is not stored and starts false.
	 */
	public AggrNodeRelRecord(ResultSet rs) throws SQLException {
		super(DB2Utility.getLong(rs, 1), DB2Utility.getLong(rs, 4), DB2Utility
				.getDay(rs, 2), DB2Utility.getDay(rs, 3));

		int i = 5;
		nodeId = DB2Utility.getLong(rs, i++);
		coresFull = DB2Utility.getInteger(rs, i++);
		coresSub = DB2Utility.getInteger(rs, i++);
		pvuFull = DB2Utility.getInteger(rs, i++);
		pvuSub = DB2Utility.getInteger(rs, i++);
		coresLimit = DB2Utility.getInteger(rs, i++);
		pvuLimit = DB2Utility.getInteger(rs, i++);
		defaultRuleApplied = DB2Utility.getBoolean(rs, i++);
		excluded = false;
	}

	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Binds the product id and the day; the caller executes and closes the returned statement.
	 */
	public PreparedStatement prepareAndFillSelectStatement(Connection cn,
			Long productIdLong, Date date) throws SQLException {
		PreparedStatement ps = cn
				.prepareStatement(SQL_SELECT_PRD_AGGR_NODE_REL_BY_DATE);

		int i = 1;
		DB2Utility.setLong(ps, i++, productIdLong);
		DB2Utility.setDay(ps, i++, date);
		return ps;
	}

	public PreparedStatement prepareInsertStatement(Connection cn)
			throws SQLException {
		return cn.prepareStatement(SQL_INSERT_PRD_AGGR_NODE_REL);
	}

	public PreparedStatement prepareUpdateStatement(Connection cn)
			throws SQLException {
		return cn.prepareStatement(SQL_UPDATE_PRD_AGGR_NODE_REL_DATES);
	}

	/**
	 * Binding order must match TABLE_COLUMNS: the two dates, product, node, four counts, two
	 * limits, then the flag.
	 */
	public void fillInsertStatement(PreparedStatement pStmt) throws SQLException {
		int i = 1;
		DB2Utility.setDay(pStmt, i++, startDate);
		DB2Utility.setDay(pStmt, i++, endDate);
		DB2Utility.setLong(pStmt, i++, productId);
		DB2Utility.setLong(pStmt, i++, nodeId);
		DB2Utility.setInteger(pStmt, i++, coresFull);
		DB2Utility.setInteger(pStmt, i++, coresSub);
		DB2Utility.setInteger(pStmt, i++, pvuFull);
		DB2Utility.setInteger(pStmt, i++, pvuSub);
		DB2Utility.setInteger(pStmt, i++, coresLimit);
		DB2Utility.setInteger(pStmt, i++, pvuLimit);
		DB2Utility.setBoolean(pStmt, i++, defaultRuleApplied);
	}

	/**
	 * Binds the new span and then the row id, which for records built by the value constructor is
	 * -1 until setId is called.
	 */
	public void fillUpdateStatement(PreparedStatement pStmt) throws SQLException {
		int i = 1;
		DB2Utility.setDay(pStmt, i++, startDate);
		DB2Utility.setDay(pStmt, i++, endDate);
		DB2Utility.setLong(pStmt, i++, id);
	}

	/**
	 * Finds this product's records on this node whose span overlaps the window from prevDay to
	 * nextDay, in start-date order; for a window from day 3 to day 5, spans 1–3 and 5–9 qualify
	 * but 6–9 does not.
	 */
	private static final String SQL_SELECT_NEIGHBORS = "SELECT "
			+ " ID, START_DATE, END_DATE, " + "PROD_ID, " + "NODE_ID, "
			+ "HWM_CORES_FULL, " + "HWM_CORES_SUB, " + "HWM_PVU_FULL, "
			+ "HWM_PVU_SUB, " + "CORES_LIMIT, " + "PVU_LIMIT, "
			+ "DEFAULT_RULE_APPLIED " + "FROM " + TABLE_NAME + " WHERE"
			+ " end_date >= ?" + " AND start_date <= ?" + "\t\tAND prod_id = ? "
			+ " \tAND node_id = ? " + " ORDER BY start_date";

	protected PreparedStatement prepareAndFillNeighborsStatement(
			Connection cn, Date prevDay, Date nextDay) throws SQLException {
		PreparedStatement stmt = cn.prepareStatement(SQL_SELECT_NEIGHBORS);

		int i = 1;
		DB2Utility.setDay(stmt, i++, prevDay);
		DB2Utility.setDay(stmt, i++, nextDay);
		DB2Utility.setLong(stmt, i++, productId);
		DB2Utility.setLong(stmt, i++, nodeId);
		return stmt;
	}

	/**
	 * Neighbor rows use the same column layout as the by-date SELECT, so the ResultSet constructor
	 * can read them.
	 */
	protected ContiniousAggregationRecord createNeighborRecord(ResultSet rs)
			throws SQLException {
		return new AggrNodeRelRecord(rs);
	}

	/**
	 * Copies both dates so the clone and the original share no mutable Date objects; a null start
	 * or end date makes Date.clone throw NullPointerException.
	 */
	public ContiniousAggregationRecord clone() {
		AggrNodeRelRecord clone = new AggrNodeRelRecord(productId, nodeId,
				coresSub, pvuSub, coresLimit, pvuLimit, defaultRuleApplied,
				(Date) startDate.clone(), (Date) endDate.clone());
		// full capacity counters are not constructor arguments
		clone.setId(id);
		clone.setPvuFull(pvuFull);
		clone.setCoresFull(coresFull);
		return clone;
	}

	/**
	 * Compares only the content fields, not id, product, node or dates, so records for different
	 * spans or nodes with equal values match; any other record type gives false.
	 */
	public boolean compareContent(IAggrRecord other) {
		if (other instanceof AggrNodeRelRecord)
			return contentEquals(other);
		else
			return false;

	}

	/**
	 * Unlike compareContent, this requires superclass equality and the exact same class before it
	 * compares content.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		return contentEquals(obj);
	}

	/**
	 * The caller must make sure obj is an AggrNodeRelRecord, or the cast throws.
	 */
	private boolean contentEquals(Object obj) {
		AggrNodeRelRecord other = (AggrNodeRelRecord) obj;
		if (coresFull != other.coresFull)
			return false;
		if (coresSub != other.coresSub)
			return false;
		if (pvuFull != other.pvuFull)
			return false;
		if (pvuSub != other.pvuSub)
			return false;
		if (coresLimit != other.coresLimit)
			return false;
		if (pvuLimit != other.pvuLimit)
			return false;
		if (defaultRuleApplied != other.defaultRuleApplied)
			return false;
		return true;
	}

	/**
	 * Folds in the same fields contentEquals compares, starting from 23, so records that are equal
	 * under equals hash alike.
	 */
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, coresFull);
		result = HashCodeUtil.hash(result, coresSub);
		result = HashCodeUtil.hash(result, pvuFull);
		result = HashCodeUtil.hash(result, pvuSub);
		result = HashCodeUtil.hash(result, coresLimit);
		result = HashCodeUtil.hash(result, pvuLimit);
		result = HashCodeUtil.hash(result, defaultRuleApplied);
		return result;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public int getCoresFull() {
		return coresFull;
	}

	public void setCoresFull(int coresFull) {
		this.coresFull = coresFull;
	}

	public int getCoresSub() {
		return coresSub;
	}

	public void setCoresSub(int coresSub) {
		this.coresSub = coresSub;
	}

	public int getPvuFull() {
		return pvuFull;
	}

	public void setPvuFull(int pvuFull) {
		this.pvuFull = pvuFull;
	}

	public int getPvuSub() {
		return pvuSub;
	}

	public void setPvuSub(int pvuSub) {
		this.pvuSub = pvuSub;
	}

	public int getCoresLimit() {
		return coresLimit;
	}

	public void setCoresLimit(int coresLimit) {
		this.coresLimit = coresLimit;
	}

	public int getPvuLimit() {
		return pvuLimit;
	}

	public void setPvuLimit(int pvuLimit) {
		this.pvuLimit = pvuLimit;
	}

	public boolean isDefaultRuleApplied() {
		return defaultRuleApplied;
	}

	public void setDefaultRuleApplied(boolean defaultRuleApplied) {
		this.defaultRuleApplied = defaultRuleApplied;
	}

	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

}
