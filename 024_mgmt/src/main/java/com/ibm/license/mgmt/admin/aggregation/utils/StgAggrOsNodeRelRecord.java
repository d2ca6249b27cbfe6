/*
 * Holds one row of ADM.STG_REL_OS_NODE_AGGR_REL: a product with agent, charged, VM and release
 * ids, core and maximum core values, and two flags, valid over a start-to-end date range. Rows
 * come from the field constructor, from a result set, or from clone. The SQL constants and fill
 * methods insert rows, move a row's dates by ID, select the rows of a product covering a day, and
 * fetch neighbors matching this record's product, charged, agent, VM and release ids. Equality
 * joins the superclass check with a comparison of all eight fields declared here.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class StgAggrOsNodeRelRecord extends ContiniousAggregationRecord implements IOsNodeRelRecord, Cloneable {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Together with chargedId, vmId, releaseId and the product, this forms the key used by the
	 * neighbor query.
	 */
	long agentId;

	long chargedId;

	long vmId;

	long releaseId;

	/**
	 * Stored as float and compared with != in contentEquals, so 0.0 and -0.0 count as equal and
	 * NaN never equals anything.
	 */
	float cores;

	float coresMax;

	boolean defaultRuleApplied;

	boolean isIncluded;

	private static final String TABLE_NAME = "ADM.STG_REL_OS_NODE_AGGR_REL"; //$NON-NLS-1$

	/**
	 * Fixes the insert placeholder order and the select column positions; with ID first,
	 * START_DATE is 2 and IS_INCLUDED is 12.
	 */
	private static final String TABLE_COLUMNS =
		"START_DATE,"
			+ "END_DATE,"
			+ "AGT_ID,"
			+ "CHARGED_ID,"
			+ "PROD_ID,"
			+ "VM_ID,"
			+ "REL_ID,"
			+ "CORES," + "CORES_MAX," + "DEFAULT_RULE_APPLIED," + "IS_INCLUDED"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static final String SQL_INSERT_PRD_OS_NODE_AGGR_REL =
		"INSERT INTO " //$NON-NLS-1$
			+ TABLE_NAME
			+ " ("
			+ TABLE_COLUMNS
			+ " ) VALUES (?,?,?,?,?,?,?,?,?,?,?)"; //$NON-NLS-1$

	/**
	 * Changes only the dates and lets the database stamp LAST_MODIFIED from its current timestamp
	 * minus the current timezone offset.
	 */
	private static final String SQL_UPDATE_PRD_OS_NODE_AGGR_REL_DATES =
		"UPDATE "
			+ TABLE_NAME
			+ " SET " //$NON-NLS-1$ //$NON-NLS-2$
			+ " START_DATE = ?, END_DATE = ?, LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE" //$NON-NLS-1$
			+ " WHERE " + " ID = ?"; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Filters only on product and day, so rows for any agent, charged, VM or release id can come
	 * back.
	 */
	private static final String SQL_SELECT_PRD_OS_NODE_AGGR_REL_BY_DATE =
		"SELECT " //$NON-NLS-1$
			+ " ID,"
			+ TABLE_COLUMNS //$NON-NLS-1$
			+ " FROM " //$NON-NLS-1$
			+ TABLE_NAME
			+ " WHERE PROD_ID = ? " //$NON-NLS-1$
			+ " AND ? BETWEEN START_DATE AND END_DATE" //$NON-NLS-1$
	;

	/**
	 * Takes seven parameters: the range ends, then product, charged, agent, VM and release ids;
	 * the range test keeps rows that overlap or touch it, ordered by start date.
	 */
	private static final String SQL_SELECT_NEIGHBORS =
		"SELECT " //$NON-NLS-1$
			+ " ID,"
			+ TABLE_COLUMNS //$NON-NLS-1$
			+ " FROM "
			+ TABLE_NAME
			+ "  WHERE "
			+ "        end_date >= ? " //$NON-NLS-1$
			+ "    AND start_date <= ? " //$NON-NLS-1$
			+ "    AND prod_id = ? " //$NON-NLS-1$
			+ "    AND charged_id = ? " //$NON-NLS-1$
			+ "    AND agt_id = ? " //$NON-NLS-1$
			+ "    AND vm_id = ? " //$NON-NLS-1$
			+ "    AND rel_id = ? " //$NON-NLS-1$
			+ " ORDER BY "
			+ "    start_date"; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Default constructor
	 * 
	 */
	public StgAggrOsNodeRelRecord() {

		// Ids and cores start at -1 but coresMax at 0; dates stay null, so clone needs them set
		// first.
		super(-1, -1, null, null);

		this.agentId = -1;
		this.chargedId = -1;
		this.vmId = -1;
		this.releaseId = -1;
		this.cores = -1;
		this.coresMax = 0;
		this.defaultRuleApplied = false;
		this.isIncluded = false;
	}

	/**
	 * Constructor
	 * 
	 * @param productId
	 * @param agentId
	 * @param chargedId
	 * @param vmId
	 * @param releaseId
	 * @param cores
	 * @param coresMax
	 * @param defaultRuleApplied
	 * @param isIncluded
	 * @param startDate
	 * @param endDate
	 */
	public StgAggrOsNodeRelRecord(
		long productId,
		long agentId,
		long chargedId,
		long vmId,
		long releaseId,
		float cores,
		float coresMax,
		boolean defaultRuleApplied,
		boolean isIncluded,
		Date startDate,
		Date endDate) {

		super(-1, productId, startDate, endDate);

		this.agentId = agentId;
		this.chargedId = chargedId;
		this.vmId = vmId;
		this.releaseId = releaseId;
		this.cores = cores;
		this.coresMax = coresMax;
		this.defaultRuleApplied = defaultRuleApplied;
		this.isIncluded = isIncluded;
	}

	/**
	 * Constructor from result set
	 * 
	 * @param resultSet
	 * @throws SQLException
	 */
	public StgAggrOsNodeRelRecord(ResultSet resultSet) throws SQLException {
		// Reads ID, PROD_ID (column 6), START_DATE and END_DATE for the superclass, then AGT_ID
		// and CHARGED_ID, in the column layout of the select constants.
		super(DB2Utility.getLong(resultSet, 1), DB2Utility.getLong(resultSet, 6), DB2Utility
				.getDay(resultSet, 2), DB2Utility.getDay(resultSet, 3));

		agentId = DB2Utility.getLong(resultSet, 4);
		chargedId = DB2Utility.getLong(resultSet, 5);

		// Columns 7 to 12 hold VM_ID, REL_ID, CORES, CORES_MAX, DEFAULT_RULE_APPLIED and
		// IS_INCLUDED, in that order.
		int i = 7;
		vmId = DB2Utility.getLong(resultSet, i++);
		releaseId = DB2Utility.getLong(resultSet, i++);
		cores = DB2Utility.getFloat(resultSet, i++);
		coresMax = DB2Utility.getFloat(resultSet, i++);
		defaultRuleApplied = DB2Utility.getBoolean(resultSet, i++);
		isIncluded = DB2Utility.getBoolean(resultSet, i++);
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
		int i = 1;
		// Returns the filled statement open; executing and closing it is left to the caller.
		PreparedStatement pstmt = con.prepareStatement(SQL_SELECT_PRD_OS_NODE_AGGR_REL_BY_DATE);

		DB2Utility.setLong(pstmt, i++, prodId);
		DB2Utility.setDay(pstmt, i++, date);

		return pstmt;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#prepareInsertStatement(Connection)
	 */
	public PreparedStatement prepareInsertStatement(Connection con) throws SQLException {
		return con.prepareStatement(SQL_INSERT_PRD_OS_NODE_AGGR_REL);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#prepareUpdateStatement(Connection)
	 */
	public PreparedStatement prepareUpdateStatement(Connection con) throws SQLException {
		return con.prepareStatement(SQL_UPDATE_PRD_OS_NODE_AGGR_REL_DATES);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#fillInsertStatement(PreparedStatement)
	 */
	public void fillInsertStatement(PreparedStatement pstmt) throws SQLException {

		// Product is bound fifth because TABLE_COLUMNS puts PROD_ID after AGT_ID and CHARGED_ID;
		// reordering either side alone would shift every value into the wrong column.
		int i = 1;
		DB2Utility.setDay(pstmt, i++, startDate);
		DB2Utility.setDay(pstmt, i++, endDate);
		DB2Utility.setLong(pstmt, i++, agentId);
		DB2Utility.setLong(pstmt, i++, chargedId);
		DB2Utility.setLong(pstmt, i++, productId);
		DB2Utility.setLong(pstmt, i++, vmId);
		DB2Utility.setLong(pstmt, i++, releaseId);
		DB2Utility.setFloat(pstmt, i++, cores);
		DB2Utility.setFloat(pstmt, i++, coresMax);
		DB2Utility.setBoolean(pstmt, i++, defaultRuleApplied);
		DB2Utility.setBoolean(pstmt, i++, isIncluded);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#fillUpdateStatement(PreparedStatement)
	 */
	public void fillUpdateStatement(PreparedStatement pstmt) throws SQLException {
		// The third parameter is the row ID, which is -1 for a record from the field constructor
		// until setId is called.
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
		// Parameter order must match the placeholders in SQL_SELECT_NEIGHBORS; charged id comes
		// before agent id there.
		PreparedStatement pstmt = con.prepareStatement(SQL_SELECT_NEIGHBORS);
		DB2Utility.setDay(pstmt, 1, from);
		DB2Utility.setDay(pstmt, 2, to);
		DB2Utility.setLong(pstmt, 3, productId);
		DB2Utility.setLong(pstmt, 4, chargedId);
		DB2Utility.setLong(pstmt, 5, agentId);
		DB2Utility.setLong(pstmt, 6, vmId);
		DB2Utility.setLong(pstmt, 7, releaseId);

		return pstmt;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#createNeighborRecord(java.sql.ResultSet)
	 */
	@Override
	protected ContiniousAggregationRecord createNeighborRecord(ResultSet resultSet) throws SQLException {
		// Neighbor rows share this class's column layout, so the result set constructor reads them
		// directly.
		return new StgAggrOsNodeRelRecord(resultSet);
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#clone()
	 */
	@Override
	public ContiniousAggregationRecord clone() {

		// Dates are copied so the clone and this record can change dates independently; id is set
		// after construction because the constructor assigns -1.
		StgAggrOsNodeRelRecord newRec =
			new StgAggrOsNodeRelRecord(
				productId,
				agentId,
				chargedId,
				vmId,
				releaseId,
				cores,
				coresMax,
				defaultRuleApplied,
				isIncluded,
				(Date) startDate.clone(),
				(Date) endDate.clone());
		newRec.setId(id);
		return newRec;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord#compareContent(com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord)
	 */
	@Override
	public boolean compareContent(IAggrRecord aggrRec) {
		boolean ret;
		// Guards the cast in contentEquals; a record of another class always compares as different
		// content.
		if (aggrRec instanceof StgAggrOsNodeRelRecord) {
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
		// Superclass equality runs first; the exact-class check after it protects the cast in
		// contentEquals.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		return this.contentEquals(obj);
	}

	/**
	 * Compares all eight fields declared in this class, returning false at the first difference.
	 */
	private boolean contentEquals(Object obj) {
		StgAggrOsNodeRelRecord aggrRec = (StgAggrOsNodeRelRecord) obj;

		if (this.agentId != aggrRec.agentId) {
			return false;
		}
		if (this.chargedId != aggrRec.chargedId) {
			return false;
		}
		if (this.vmId != aggrRec.vmId) {
			return false;
		}
		if (this.releaseId != aggrRec.releaseId) {
			return false;
		}
		if (this.cores != aggrRec.cores) {
			return false;
		}
		if (this.coresMax != aggrRec.coresMax) {
			return false;
		}
		if (this.defaultRuleApplied != aggrRec.defaultRuleApplied) {
			return false;
		}
		if (this.isIncluded != aggrRec.isIncluded) {
			return false;
		}
		return true;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same eight fields as contentEquals, so records that equals accepts hash alike.
		int hash = 23;
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.agentId);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.chargedId);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.vmId);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.releaseId);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.cores);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.coresMax);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.defaultRuleApplied);
		hash = com.ibm.license.mgmt.util.HashCodeUtil.hash(hash, this.isIncluded);
		return hash;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// The chargedId value is printed under the label nodeId; the inherited product, id and
		// dates are not printed.
		StringBuilder str = new StringBuilder();
		str.append("StgAggrOsNodeRelRec: "); //$NON-NLS-1$
		str.append("agtId="); //$NON-NLS-1$
		str.append(agentId);
		str.append(" nodeId="); //$NON-NLS-1$
		str.append(chargedId);
		str.append(" vmId="); //$NON-NLS-1$
		str.append(vmId);
		str.append(" releaseId="); //$NON-NLS-1$
		str.append(releaseId);
		str.append(" cores="); //$NON-NLS-1$
		str.append(cores);
		str.append(" coresMax="); //$NON-NLS-1$
		str.append(coresMax);
		str.append(" defaultRule="); //$NON-NLS-1$
		str.append(defaultRuleApplied);
		str.append(" isIncluded="); //$NON-NLS-1$
		str.append(isIncluded);
		return str.toString();
	}

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public long getChargedId() {
		return chargedId;
	}

	public void setChargedId(long chargedId) {
		this.chargedId = chargedId;
	}

	public long getVmId() {
		return vmId;
	}

	public void setVmId(long vmId) {
		this.vmId = vmId;
	}

	public long getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(long releaseId) {
		this.releaseId = releaseId;
	}

	public float getCores() {
		return cores;
	}

	public void setCores(float cores) {
		this.cores = cores;
	}

	public float getCoresMax() {
		return coresMax;
	}

	public void setCoresMax(float coresMax) {
		this.coresMax = coresMax;
	}

	public boolean isDefaultRuleApplied() {
		return defaultRuleApplied;
	}

	public void setDefaultRuleApplied(boolean defaultRuleApplied) {
		this.defaultRuleApplied = defaultRuleApplied;
	}

	public boolean isIncluded() {
		return isIncluded;
	}

	public void setIncluded(boolean isIncluded) {
		this.isIncluded = isIncluded;
	}
}
