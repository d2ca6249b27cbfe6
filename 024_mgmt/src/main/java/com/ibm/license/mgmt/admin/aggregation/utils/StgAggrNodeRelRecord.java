/*
 * Holds one row of ADM.STG_REL_AGGR_NODE_REL: a product, a charged id, a tier, two high-water core
 * counts and a default-rule flag, valid over a start-to-end date range. Records are built from the
 * field constructor, from a result set row, or by clone. The SQL constants and the fill methods
 * let a caller insert a new row, move an existing row's dates by ID, look up rows for a product on
 * a day, and fetch date-adjacent neighbors for the same product and charged id. Content comparison
 * ignores the charged id and the inherited fields.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class StgAggrNodeRelRecord extends ContiniousAggregationRecord implements INodeRelRecord, Cloneable {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Written to CHARGED_ID, returned by getNodeId, and used with the product as the key when
	 * neighbors are fetched.
	 */
	long chargedId;
	long tierId;
	int hwmCoresFull;
	int hwmCoresSub;
	boolean defaultRuleApplied;

	/**
	 * The column order in TABLE_COLUMNS fixes both the insert placeholder order and the select
	 * column positions: with ID first, these columns are positions 2 to 9.
	 */
	private static final String TABLE_NAME = "ADM.STG_REL_AGGR_NODE_REL"; //$NON-NLS-1$

	private static final String TABLE_COLUMNS =
		" START_DATE, END_DATE, PROD_ID, CHARGED_ID, HWM_CORES_FULL, HWM_CORES_SUB, TIER_ID, DEFAULT_RULE_APPLIED"; //$NON-NLS-1$

	private static final String SQL_INSERT_NODE_REL =
		"INSERT INTO " + TABLE_NAME + " (" + TABLE_COLUMNS + " ) VALUES (?,?,?,?,?,?,?,?)"; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Only the dates change on update; LAST_MODIFIED is set by the database to the current
	 * timestamp shifted by the current timezone offset.
	 */
	private static final String SQL_UPDATE_NODE_REL_DATES =
		"UPDATE " + //$NON-NLS-1$
			TABLE_NAME +
			" SET " + //$NON-NLS-1$
			" START_DATE = ?,  END_DATE = ?,  LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE " + //$NON-NLS-1$
			" WHERE " + //$NON-NLS-1$
			" ID = ?"; //$NON-NLS-1$

	/**
	 * Matches rows of the product whose inclusive range contains the given day, for any charged
	 * id.
	 */
	private static final String SQL_SELECT_NODE_REL_BY_DATE =
		"SELECT " + //$NON-NLS-1$
			" ID," + //$NON-NLS-1$
			TABLE_COLUMNS +
			" FROM " + //$NON-NLS-1$
			TABLE_NAME +
			" WHERE PROD_ID = ? " + //$NON-NLS-1$
			" AND ? BETWEEN START_DATE AND END_DATE"; //$NON-NLS-1$

	/**
	 * Finds rows that overlap or touch the range: for from = day 10 and to = day 20, a row for
	 * days 1 to 10 matches (end 10 >= 10), as does one for days 20 to 31.
	 */
	private static final String SQL_SELECT_NEIGHBORS =
		"SELECT " + " ID," + TABLE_COLUMNS //$NON-NLS-1$
			+ " FROM " + TABLE_NAME + " WHERE " + "        end_date >= ? " + "    AND start_date <= ? " + "\t AND prod_id = ? "//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			+ "    AND charged_id = ? " //$NON-NLS-1$
			+ " ORDER BY " + "    start_date"; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Marks every id and count with -1 and leaves both dates null, so clone cannot be used until
	 * the dates are set.
	 */
	public StgAggrNodeRelRecord() {
		super(-1, -1, null, null);

		chargedId = -1;
		tierId = -1;
		hwmCoresFull = -1;
		hwmCoresSub = -1;
		defaultRuleApplied = false;
	}

	public StgAggrNodeRelRecord(long productId, long chargedId, long tierId, int hwmCoresFull, int hwmCoresSub,
			boolean defaultRuleApplied, Date startDate, Date endDate) {
		super(-1, productId, startDate, endDate);

		this.chargedId = chargedId;
		this.tierId = tierId;
		this.hwmCoresFull = hwmCoresFull;
		this.hwmCoresSub = hwmCoresSub;
		this.defaultRuleApplied = defaultRuleApplied;
	}

	/**
	 * Expects the column layout of the two select constants: 1 ID, 2 START_DATE, 3 END_DATE and 4
	 * PROD_ID go to the superclass, and 5 to 9 are read below.
	 */
	public StgAggrNodeRelRecord(ResultSet resultSet) throws SQLException {

		super(DB2Utility.getLong(resultSet, 1), DB2Utility.getLong(resultSet, 4), DB2Utility
				.getDay(resultSet, 2), DB2Utility.getDay(resultSet, 3));

		int i = 5;
		this.chargedId = DB2Utility.getLong(resultSet, i++);
		this.hwmCoresFull = DB2Utility.getInteger(resultSet, i++);
		this.hwmCoresSub = DB2Utility.getInteger(resultSet, i++);
		this.tierId = DB2Utility.getLong(resultSet, i++);
		this.defaultRuleApplied = DB2Utility.getBoolean(resultSet, i++);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#getTableName()
	 */
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#prepareAndFillSelectStatement(java.sql.Connection,
	 *      java.lang.Long, java.util.Date)
	 */
	public PreparedStatement prepareAndFillSelectStatement(Connection con, Long prodId, Date date)
			throws SQLException {
		// The statement is returned open and filled; the caller executes it and closes it.
		int i = 1;
		PreparedStatement pstmt = con.prepareStatement(SQL_SELECT_NODE_REL_BY_DATE);

		DB2Utility.setLong(pstmt, i++, prodId);
		DB2Utility.setDay(pstmt, i++, date);

		return pstmt;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#prepareInsertStatement(Connection)
	 */
	public PreparedStatement prepareInsertStatement(Connection con) throws SQLException {
		return con.prepareStatement(SQL_INSERT_NODE_REL);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#prepareUpdateStatement(Connection)
	 */
	public PreparedStatement prepareUpdateStatement(Connection con) throws SQLException {
		return con.prepareStatement(SQL_UPDATE_NODE_REL_DATES);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#fillInsertStatement(PreparedStatement)
	 */
	public void fillInsertStatement(PreparedStatement pstmt) throws SQLException {
		// Binding order must stay in step with TABLE_COLUMNS, since the insert lists its columns
		// from that constant.
		int i = 1;
		DB2Utility.setDay(pstmt, i++, startDate);
		DB2Utility.setDay(pstmt, i++, endDate);
		DB2Utility.setLong(pstmt, i++, productId);
		DB2Utility.setLong(pstmt, i++, chargedId);
		DB2Utility.setInteger(pstmt, i++, hwmCoresFull);
		DB2Utility.setInteger(pstmt, i++, hwmCoresSub);
		DB2Utility.setLong(pstmt, i++, tierId);
		DB2Utility.setBoolean(pstmt, i++, defaultRuleApplied);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#fillUpdateStatement(PreparedStatement)
	 */
	public void fillUpdateStatement(PreparedStatement pstmt) throws SQLException {
		// Binds the two SET dates and then the WHERE ID; a record from the field constructor has
		// id -1 until setId is called.
		int i = 1;
		DB2Utility.setDay(pstmt, i++, startDate);
		DB2Utility.setDay(pstmt, i++, endDate);
		DB2Utility.setLong(pstmt, i++, id);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#prepareAndFillNeighborsStatement(java.sql.Connection,
	 *      java.util.Date, java.util.Date)
	 */
	@Override
	protected PreparedStatement prepareAndFillNeighborsStatement(Connection con, Date from, Date to)
			throws SQLException {

		// Indexes 1 to 4 follow the placeholders in SQL_SELECT_NEIGHBORS: range start, range end,
		// product, charged id.
		PreparedStatement pstmt = con.prepareStatement(SQL_SELECT_NEIGHBORS);
		DB2Utility.setDay(pstmt, 1, from);
		DB2Utility.setDay(pstmt, 2, to);
		DB2Utility.setLong(pstmt, 3, productId);
		DB2Utility.setLong(pstmt, 4, chargedId);

		return pstmt;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#createNeighborRecord(java.sql.ResultSet)
	 */
	@Override
	protected ContiniousAggregationRecord createNeighborRecord(ResultSet resultSet) throws SQLException {
		return new StgAggrNodeRelRecord(resultSet);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#clone()
	 */
	@Override
	public ContiniousAggregationRecord clone() {
		// New Date copies keep later date changes on the copy from reaching this record; setId is
		// needed because the constructor sets id to -1.
		StgAggrNodeRelRecord newRec = new StgAggrNodeRelRecord(productId, chargedId, tierId, hwmCoresFull, hwmCoresSub,
				defaultRuleApplied, (Date)startDate.clone(), (Date)endDate.clone());
		newRec.setId(id);
		return newRec;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#compareContent(com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord)
	 */
	@Override
	public boolean compareContent(IAggrRecord aggrRec) {
		boolean ret;
		// The instanceof check keeps the cast in contentEquals from failing; unlike equals, this
		// skips the inherited fields.
		if (aggrRec instanceof StgAggrNodeRelRecord) {
			ret = this.contentEquals(aggrRec);
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The superclass check runs first, and the exact-class check must come before
		// contentEquals casts obj.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		return this.contentEquals(obj);
	}
	
	/**
	 * Compares the two core counts, the tier and the flag; two records that differ only in
	 * chargedId count as equal content.
	 */
	private boolean contentEquals(Object obj) {
		StgAggrNodeRelRecord aggrRec = (StgAggrNodeRelRecord) obj;

		if (this.hwmCoresFull != aggrRec.hwmCoresFull) {
			return false;
		}
		if (this.hwmCoresSub != aggrRec.hwmCoresSub) {
			return false;
		}
		if (this.tierId != aggrRec.tierId) {
			return false;
		}
		if (this.defaultRuleApplied != aggrRec.defaultRuleApplied) {
			return false;
		}
		return true;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses only the fields that contentEquals compares, so records that equals accepts get the
		// same hash.
		int hash = 23;
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.hwmCoresFull);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.hwmCoresSub);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.tierId);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.defaultRuleApplied);
		return hash;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.INodeRelRecord#getNodeId()
	 */
	public long getNodeId() {
		return chargedId;
	}

	public long getChargedId() {
		return chargedId;
	}

	public void setChargedId(long chargedId) {
		this.chargedId = chargedId;
	}

	public long getTierId() {
		return tierId;
	}

	public void setTierId(long tierId) {
		this.tierId = tierId;
	}

	public int getHwmCoresFull() {
		return hwmCoresFull;
	}

	public void setHwmCoresFull(int hwmCoresFull) {
		this.hwmCoresFull = hwmCoresFull;
	}

	public int getHwmCoresSub() {
		return hwmCoresSub;
	}

	public void setHwmCoresSub(int hwmCoresSub) {
		this.hwmCoresSub = hwmCoresSub;
	}

	public boolean isDefaultRuleApplied() {
		return defaultRuleApplied;
	}

	public void setDefaultRuleApplied(boolean defaultRuleApplie) {
		this.defaultRuleApplied = defaultRuleApplie;
	}
}
