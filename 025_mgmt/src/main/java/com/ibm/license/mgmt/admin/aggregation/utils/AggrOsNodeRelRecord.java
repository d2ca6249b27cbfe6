/*
 * Maps a row of ADM.PRD_OS_NODE_AGGR_REL, which links a product to an agent, node, VM and release
 * with a type and two flags over a date span, to and from JDBC statements through DB2Utility.
 * Static blocks build the SQL strings, and the INSERT derives its placeholders from the column
 * list. The ResultSet constructor reads rows of either SELECT here by position, the prepare
 * methods create statements, and the fill methods bind fields in placeholder order. Neighbor
 * lookups match on product, node, agent, VM and release, while compareContent and hashCode use
 * every field this class adds.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class AggrOsNodeRelRecord extends ContiniousAggregationRecord implements IOsNodeRelRecord, Cloneable {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " + "All rights reserved.";

	/**
	 * The default constructor sets each id and the type to -1 and both flags to false.
	 */
	long agentId;
	long nodeId;
	long vmId;
	long releaseId;
	short type;
	boolean defaultRuleApplied;
	boolean isIncluded;

	private static final String TABLE_NAME = "ADM.PRD_OS_NODE_AGGR_REL";

	/**
	 * The names are comma-separated with no spaces; the static block counts columns by splitting
	 * on commas, so any new column also needs a bind at the same position in fillInsertStatement.
	 */
	static final private String TABLE_COLUMNS = "START_DATE,"
		+ "END_DATE,"
		+ "AGT_ID,"
		+ "NODE_ID,"
		+ "PROD_ID,"
		+ "VM_ID,"
		+ "REL_ID,"
		+ "TYPE,"
		+ "DEFAULT_RULE_APPLIED,"
		+ "IS_INCLUDED";

	private static final String SQL_INSERT_PRD_OS_NODE_AGGR_REL;
	static {
		// one "?" placeholder per column
		StringBuffer value_placeholder = new StringBuffer();
		// Ten columns yield ten question marks with a comma after each one but the last.
		for (int i = 0; i < TABLE_COLUMNS.split(",").length; i++) {
			value_placeholder.append("?");
			if (i < TABLE_COLUMNS.split(",").length - 1)
				value_placeholder.append(",");
		}
		SQL_INSERT_PRD_OS_NODE_AGGR_REL = "INSERT INTO " + TABLE_NAME + " (" + TABLE_COLUMNS + " ) VALUES "
			+ "(" + value_placeholder + ")";
	}

	private static final String SQL_UPDATE_PRD_OS_NODE_AGGR_REL_DATES;
	static {
		// Same date-only update as the node record: start, end, then the row ID; the database sets
		// LAST_MODIFIED from its current timestamp minus its timezone offset.
		SQL_UPDATE_PRD_OS_NODE_AGGR_REL_DATES = "UPDATE "
			+ TABLE_NAME
			+ " SET "
			+ " START_DATE = ?, "
			+ "END_DATE = ?, "
			+ "LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE "
			+ "WHERE " + " ID = ?";
	}

	private static final String SQL_SELECT_PRD_OS_NODE_AGGR_REL_BY_DATE;
	static {
		// Column positions are ID 1, dates 2 and 3, AGT_ID 4, NODE_ID 5, PROD_ID 6, then VM_ID
		// through IS_INCLUDED at 7 to 11; the ResultSet constructor depends on this order.
		SQL_SELECT_PRD_OS_NODE_AGGR_REL_BY_DATE = "SELECT "
			+ " ID,START_DATE,END_DATE,AGT_ID,NODE_ID,PROD_ID,VM_ID,REL_ID,TYPE,DEFAULT_RULE_APPLIED,IS_INCLUDED "
			+ "FROM " + TABLE_NAME + " WHERE " + "PROD_ID = ? " + " AND ? BETWEEN START_DATE AND END_DATE";
	}

	public AggrOsNodeRelRecord() {
		super(-1, -1, null, null);
		agentId = -1;
		nodeId = -1;
		vmId = -1;
		releaseId = -1;
		type = -1;
		defaultRuleApplied = false;
		isIncluded = false;
	}

	/**
	 * Builds an unsaved record with id -1; the Date arguments are stored as given, not copied,
	 * which is why clone copies them first.
	 */
	public AggrOsNodeRelRecord(long productId, long agentId, long nodeId, long vmId,
			long releaseId, short type, boolean defaultRuleApplied,
			boolean isIncluded, Date startDate, Date endDate) {

		super(-1, productId, startDate, endDate);

		this.agentId = agentId;
		this.nodeId = nodeId;
		this.vmId = vmId;
		this.releaseId = releaseId;
		this.type = type;
		this.defaultRuleApplied = defaultRuleApplied;
		this.isIncluded = isIncluded;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * The product comes from column 6 here, not column 4 as in the node record, because PROD_ID
	 * follows AGT_ID and NODE_ID in this table's SELECTs.
	 */
	public AggrOsNodeRelRecord(ResultSet rs) throws SQLException {
		super(DB2Utility.getLong(rs, 1), DB2Utility.getLong(rs, 6), DB2Utility
				.getDay(rs, 2), DB2Utility.getDay(rs, 3));

		agentId = DB2Utility.getLong(rs, 4);
		nodeId = DB2Utility.getLong(rs, 5);
		int i = 7;
		vmId = DB2Utility.getLong(rs, i++);
		releaseId = DB2Utility.getLong(rs, i++);
		type = DB2Utility.getShort(rs, i++);
		defaultRuleApplied = DB2Utility.getBoolean(rs, i++);
		isIncluded = DB2Utility.getBoolean(rs, i++);
	}

	public String getTableName() {
		return TABLE_NAME;
	}

	public PreparedStatement prepareAndFillSelectStatement(Connection cn,
			Long productIdLong, Date date) throws SQLException {
		PreparedStatement ps = cn
				.prepareStatement(SQL_SELECT_PRD_OS_NODE_AGGR_REL_BY_DATE);

		int i = 1;
		DB2Utility.setLong(ps, i++, productIdLong);
		DB2Utility.setDay(ps, i++, date);
		return ps;
	}

	public PreparedStatement prepareInsertStatement(Connection cn)
			throws SQLException {
		return cn.prepareStatement(SQL_INSERT_PRD_OS_NODE_AGGR_REL);
	}

	public PreparedStatement prepareUpdateStatement(Connection cn)
			throws SQLException {
		return cn.prepareStatement(SQL_UPDATE_PRD_OS_NODE_AGGR_REL_DATES);
	}

	/**
	 * Order follows TABLE_COLUMNS: the two dates, agent, node, product, VM, release, type, then
	 * the two flags.
	 */
	public void fillInsertStatement(PreparedStatement pStmt) throws SQLException {
		int index = 1;
		DB2Utility.setDay(pStmt, index++, startDate);
		DB2Utility.setDay(pStmt, index++, endDate);
		DB2Utility.setLong(pStmt, index++, agentId);
		DB2Utility.setLong(pStmt, index++, nodeId);
		DB2Utility.setLong(pStmt, index++, productId);
		DB2Utility.setLong(pStmt, index++, vmId);
		DB2Utility.setLong(pStmt, index++, releaseId);
		DB2Utility.setShort(pStmt, index++, type);
		DB2Utility.setBoolean(pStmt, index++, defaultRuleApplied);
		DB2Utility.setBoolean(pStmt, index++, isIncluded);
	}

	/**
	 * Binds the new span and then the row id; only the dates change.
	 */
	public void fillUpdateStatement(PreparedStatement pStmt) throws SQLException {
		int index = 1;
		DB2Utility.setDay(pStmt, index++, startDate);
		DB2Utility.setDay(pStmt, index++, endDate);
		DB2Utility.setLong(pStmt, index++, id);
	}

	private final static String SQL_SELECT_NEIGHBORS;
	static {
		// A row overlaps the window if it ends on or after prevDay and starts on or before
		// nextDay. Type and flags are not filtered, so rows that share the key but differ in them
		// are also returned.
		SQL_SELECT_NEIGHBORS = "SELECT "
			+ " ID,START_DATE,END_DATE,AGT_ID,NODE_ID,PROD_ID,VM_ID,REL_ID,TYPE,DEFAULT_RULE_APPLIED,IS_INCLUDED "
			+ "FROM " + TABLE_NAME + " WHERE" + " end_date >= ?" + " AND start_date <= ?"
			+ "\t\tAND prod_id = ? " + " \tAND node_id = ? "
			+ "\t\tAND agt_id = ? " + "\t\tAND vm_id =? " + "\t\tAND rel_id =? "
			+ " ORDER BY start_date";
	}

	/**
	 * Bind order must follow the WHERE clause: the two days, then product, node, agent, VM and
	 * release, for seven parameters in all.
	 */
	protected PreparedStatement prepareAndFillNeighborsStatement(
			Connection cn, Date prevDay, Date nextDay) throws SQLException {
		PreparedStatement stmt = cn.prepareStatement(SQL_SELECT_NEIGHBORS);
		int i = 1;
		DB2Utility.setDay(stmt, i++, prevDay);
		DB2Utility.setDay(stmt, i++, nextDay);
		DB2Utility.setLong(stmt, i++, productId);
		DB2Utility.setLong(stmt, i++, nodeId);
		DB2Utility.setLong(stmt, i++, agentId);
		DB2Utility.setLong(stmt, i++, vmId);
		DB2Utility.setLong(stmt, i++, releaseId);
		return stmt;
	}

	protected ContiniousAggregationRecord createNeighborRecord(ResultSet rs)
			throws SQLException {
		return new AggrOsNodeRelRecord(rs);
	}

	/**
	 * Every field is a constructor argument here, so only id is set afterwards; both dates must be
	 * non-null for Date.clone to succeed.
	 */
	public ContiniousAggregationRecord clone() {
		AggrOsNodeRelRecord clone = new AggrOsNodeRelRecord(productId, agentId,
				nodeId, vmId, releaseId, type,
				defaultRuleApplied, isIncluded, (Date) startDate.clone(),
				(Date) endDate.clone());
		clone.setId(id);
		return clone;
	}

	/**
	 * Compares agent, node, VM, release, type and both flags but not id, product or dates; any
	 * other record type gives false.
	 */
	public boolean compareContent(IAggrRecord other) {
		if (other instanceof AggrOsNodeRelRecord)
			return contentEquals(other);
		else
			return false;

	}

	/**
	 * Requires superclass equality and the exact same class before it compares content.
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

	private boolean contentEquals(Object obj) {
		AggrOsNodeRelRecord other = (AggrOsNodeRelRecord) obj;

		if (agentId != other.agentId)
			return false;
		if (nodeId != other.nodeId)
			return false;
		if (vmId != other.vmId)
			return false;
		if (releaseId != other.releaseId)
			return false;
		if (type != other.type)
			return false;
		if (defaultRuleApplied != other.defaultRuleApplied)
			return false;
		if (isIncluded != other.isIncluded)
			return false;
		return true;
	}

	/**
	 * Uses the same fields contentEquals compares, seeded with 23, so records that are equal under
	 * equals hash alike.
	 */
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, agentId);
		result = HashCodeUtil.hash(result, nodeId);
		result = HashCodeUtil.hash(result, vmId);
		result = HashCodeUtil.hash(result, releaseId);
		result = HashCodeUtil.hash(result, type);
		result = HashCodeUtil.hash(result, defaultRuleApplied);
		result = HashCodeUtil.hash(result, isIncluded);
		return result;
	}

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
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

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public boolean isDefaultRuleApplied() {
		return defaultRuleApplied;
	}

	public void setDefaultRuleApplied(boolean defaultRuleApplied) {
		this.defaultRuleApplied = defaultRuleApplied;
	}

	public boolean getIsIncluded() {
		return isIncluded;
	}

	public void setIsIncluded(boolean isIncluded) {
		this.isIncluded = isIncluded;
	}
}
