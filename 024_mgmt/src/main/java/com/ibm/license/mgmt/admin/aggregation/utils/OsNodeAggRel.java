/*
 * Represents one row of the operating-system node aggregation relation and moves it between a
 * staging table and a permanent table in which each row covers a start_date..end_date period.
 * Per-day rows are written to the staging table through getSqlInsertStatement and
 * insertIntoStatement, whose ten placeholders are bound in matching order. For the permanent table
 * the class overrides base-class operations: loadNeighbors fetches rows with the same keys around
 * aggrDate, compareContent decides whether two rows carry the same values, and insert, update and
 * delete change single rows by id. Static helpers read the permanent table by node or by agent.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OsNodeAggRel extends ContiniousAggregationRecord implements
		AggregationRecord {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. "
			+ "All rights reserved.";

	/**
	 * Ten placeholders, bound in this column order by insertIntoStatement.
	 */
	private final String SQL_INSERT_TEMP_OS_NODE_AGG_REL = " (agt_id, node_id, aggr_date, prod_id, vm_id, default_rule_applied, is_included, tree_level, rel_id, type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Eleven columns but ten placeholders, because last_modified is computed by the database from
	 * its current timestamp and timezone; insertIntoContiniousStatement therefore binds rel_id at
	 * 9 and type at 10.
	 */
	private final String SQL_INSERT_CONTINIOUS_OS_NODE_AGG_REL = " ( start_date, end_date, agt_id,  node_id, prod_id, vm_id, default_rule_applied, is_included, last_modified, rel_id, type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, CURRENT TIMESTAMP - CURRENT TIMEZONE, ?, ?)";

	private static final String SQL_UPDATE_CONTINIOUS_AGGR_NODE_REL = " SET start_date = ?, end_date = ?, last_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE  WHERE id = ?";

	long agtId, nodeId, prodId;
	Date aggrDate;
	long vmId;
	boolean defaultRuleApplied;
	int isIncluded;
	int treeLevel;
	long relId;
	/**
	 * May stay null; setShort binds it at index 10, and compareContent treats two nulls as equal.
	 */
	Short type = null;
	/**
	 * Staging table used by getSqlInsertStatement and getTableName; the permanent table comes from
	 * getTableNameByTreeLevel.
	 */
	String tempTableName = "adm.temp_os_node_aggr_rel";

	public OsNodeAggRel(long agtId, long nodeId, long prodId, Date aggrDate,
			long vmId, boolean defaultRuleApplied, int isIncluded,
			int treeLevel, long relId, Short type) {
		// A new record has id 0 and a period that starts and ends on aggrDate; each bound gets its
		// own copy of the date, while aggrDate itself is kept as passed.
		super(0, (Date) aggrDate.clone(), (Date) aggrDate.clone());
		this.agtId = agtId;
		this.nodeId = nodeId;
		this.prodId = prodId;
		this.aggrDate = aggrDate;
		this.vmId = vmId;
		this.defaultRuleApplied = defaultRuleApplied;
		this.isIncluded = isIncluded;
		this.treeLevel = treeLevel;
		this.relId = relId;
		this.type = type;
	}

	/**
	 * Copies the id and clones every Date, so changing the copy's period or aggrDate leaves the
	 * source unchanged; clone relies on this.
	 */
	public OsNodeAggRel(OsNodeAggRel record) {
		super(record.id, (Date) record.startDate.clone(),
				(Date) record.endDate.clone());
		this.agtId = record.agtId;
		this.nodeId = record.nodeId;
		this.prodId = record.prodId;
		this.aggrDate = (Date) record.aggrDate.clone();
		this.vmId = record.vmId;
		this.defaultRuleApplied = record.defaultRuleApplied;
		this.isIncluded = record.isIncluded;
		this.treeLevel = record.treeLevel;
		this.relId = record.relId;
		this.type = record.type;
	}

	// All tree levels are stored in the same table.
	public static String getTableNameByTreeLevel(int treeLevel) {
		return "ADM.PRD_OS_NODE_AGGR_REL";
	}

	public String getSqlInsertStatement() {
		return "INSERT INTO " + tempTableName
				+ SQL_INSERT_TEMP_OS_NODE_AGG_REL;
	}

	public String getTableName() {
		return tempTableName;
	}

	public void insertIntoStatement(PreparedStatement s) throws SQLException {

		DB2Utility.setLong(s, 1, agtId);
		DB2Utility.setLong(s, 2, nodeId);
		DB2Utility.setDay(s, 3, aggrDate);
		DB2Utility.setLong(s, 4, prodId);
		DB2Utility.setOptLong(s, 5, vmId);
		DB2Utility.setBoolean(s, 6, defaultRuleApplied);
		DB2Utility.setInteger(s, 7, isIncluded);
		DB2Utility.setInteger(s, 8, treeLevel);
		DB2Utility.setLong(s, 9, relId);
		DB2Utility.setShort(s, 10, type);

	}

	public void insertIntoContiniousStatement(PreparedStatement s)
			throws SQLException {
		DB2Utility.setDay(s, 1, startDate);
		DB2Utility.setDay(s, 2, endDate);
		DB2Utility.setLong(s, 3, agtId);
		DB2Utility.setLong(s, 4, nodeId);
		DB2Utility.setLong(s, 5, prodId);
		DB2Utility.setLong(s, 6, vmId);
		DB2Utility.setBoolean(s, 7, defaultRuleApplied);
		DB2Utility.setInteger(s, 8, isIncluded);
		DB2Utility.setLong(s, 9, relId);
		DB2Utility.setShort(s, 10, type);
	}

	/**
	 * Binds eight parameters: the three changeable values first, then agt_id, node_id, the
	 * aggregation day, prod_id and rel_id; the order must match the statement the caller prepared.
	 */
	public void updateStatement(PreparedStatement s) throws SQLException {
		DB2Utility.setLong(s, 1, vmId);
		DB2Utility.setBoolean(s, 2, defaultRuleApplied);
		DB2Utility.setInteger(s, 3, isIncluded);
		DB2Utility.setLong(s, 4, agtId);
		DB2Utility.setLong(s, 5, nodeId);
		DB2Utility.setDay(s, 6, aggrDate);
		DB2Utility.setLong(s, 7, prodId);
		DB2Utility.setLong(s, 8, relId);
	}

	public void setDefaultRuleApplied(boolean defaultRuleApplied) {
		this.defaultRuleApplied = defaultRuleApplied;
	}

	/**
	 * Builds the same period update that update executes; its three placeholders are start_date,
	 * end_date and the row id.
	 */
	public String updateSqlUpdateStatement() {
		return "UPDATE  " + getTableNameByTreeLevel(treeLevel)
				+ SQL_UPDATE_CONTINIOUS_AGGR_NODE_REL;
	}

	public int getIsIncluded() {
		return isIncluded;
	}

	public void setIsIncluded(int isIncluded) {
		this.isIncluded = isIncluded;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public Date getAggrDate() {
		return aggrDate;
	}

	public long getAgtId() {
		return agtId;
	}

	public boolean isDefaultRuleApplied() {
		return defaultRuleApplied;
	}

	public long getNodeId() {
		return nodeId;
	}

	public long getProdId() {
		return prodId;
	}

	/**
	 * Boxes the primitive vmId, so the result is never null.
	 */
	public Long getVmId() {
		return vmId;
	}

	public long getRelId() {
		return relId;
	}

	public Short getType() {
		return type;
	}

	/**
	 * When software is null the product filter is dropped, so rows for every product on the node
	 * are read; the product id and node id are written into the SQL text, and only the date is
	 * bound.
	 */
	public static void splitOldRecords(Software software, long nodeId,
			Date date, int treeLevel, Connection conn) throws SlmException {
		PreparedStatement st = null;
		ResultSet rs = null;
		String prodCondition = "";
		if (software != null)
			prodCondition = " prod_id = " + software.getId() + " AND ";
		String sql = "SELECT id,  start_date,  end_date,  agt_id,  node_id, prod_id, vm_id, default_rule_applied, is_included, rel_id, type FROM"
				+ " " + getTableNameByTreeLevel(treeLevel) + " WHERE "
				+ prodCondition + " node_id = " + nodeId
				+ " AND ? BETWEEN start_date AND end_date";
		try {
			st = conn.prepareStatement(sql);
			DB2Utility.setDay(st, 1, date);
			rs = st.executeQuery();
			// Each row whose period contains date is passed with that date to the base class's
			// deleteNonExistent.
			while (rs.next()) {
				OsNodeAggRel record = createObjectFromRS(rs, treeLevel);
				record.deleteNonExistent(conn, date);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(st);
		}
	}

	/**
	 * Returns each node id once (DISTINCT) that has a row for the agent whose period contains the
	 * GMT last-midnight date of dateValue; SQLException is passed to the caller unconverted.
	 */
	public static List<Long> getAggregatedNodesIdPerAgent(long agtId,
			DateValue dateValue, Connection conn) throws SQLException {
		PreparedStatement st = null;
		ResultSet rs = null;
		List<Long> res = new ArrayList<Long>();
		String sql = "SELECT DISTINCT node_id FROM "
				+ getTableNameByTreeLevel(1)
				+ " WHERE agt_id = ? AND ?" + " BETWEEN start_date AND end_date";
		try {
			st = conn.prepareStatement(sql);
			DB2Utility.setLong(st, 1, agtId);
			DB2Utility.setDay(st, 2, dateValue.getGmtLastMidNightDate());
			rs = st.executeQuery();
			while (rs.next()) {
				res.add(DB2Utility.getLong(rs, 1));
			}
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(st);
		}
		return res;
	}

	/**
	 * Column indexes follow the SELECT lists in splitOldRecords and loadNeighbors; changing either
	 * list requires changing this method.
	 */
	private static OsNodeAggRel createObjectFromRS(ResultSet rs, int treeLevel)
			throws SQLException {
		long id = DB2Utility.getLong(rs, 1);
		Date startDate = DB2Utility.getDay(rs, 2);
		Date endDate = DB2Utility.getDay(rs, 3);
		long agtId = DB2Utility.getLong(rs, 4);
		long nodeId = DB2Utility.getLong(rs, 5);
		long prodId = DB2Utility.getLong(rs, 6);
		long vmId = DB2Utility.getLong(rs, 7);
		boolean defaultRuleApplied = DB2Utility.getBoolean(rs, 8);
		int isIncluded = DB2Utility.getInteger(rs, 9);
		long relId = DB2Utility.getLong(rs, 10);
		Short type = DB2Utility.getShort(rs, 11);
		// The row's end date is passed as aggrDate, so a loaded row covering day S to day E gets
		// aggrDate E; the constructor's one-day period is then replaced by the stored id, start
		// and end.
		OsNodeAggRel record = new OsNodeAggRel(agtId, nodeId, prodId, endDate,
				vmId, defaultRuleApplied, isIncluded, treeLevel, relId, type);
		record.setId(id);
		record.setStartDate(startDate);
		record.setEndDate(endDate);
		return record;
	}

	@Override
	public ContiniousAggregationRecord clone() {
		return new OsNodeAggRel(this);
	}

	@Override
	public boolean compareContent(ContiniousAggregationRecord r) {
		if (r instanceof OsNodeAggRel) {
			OsNodeAggRel rec = (OsNodeAggRel) r;
			if ((rec.agtId == this.agtId) && (rec.prodId == this.prodId)
					&& (rec.nodeId == this.nodeId)
					&& (rec.defaultRuleApplied == this.defaultRuleApplied)
					&& (rec.vmId == this.vmId)
					&& (rec.isIncluded == this.isIncluded)
					&& (rec.relId == this.relId)
					&& (rec.type == null ? this.type == null
							: this.type != null
									&& rec.type.compareTo(this.type) == 0)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void delete(Connection connection) throws SQLException {
		String sql = "DELETE FROM " + getTableNameByTreeLevel(treeLevel)
				+ " WHERE id =?";
		PreparedStatement s = null;
		try {
			s = connection.prepareStatement(sql);
			DB2Utility.setLong(s, 1, id);
			s.executeUpdate();
		} finally {
			DB2Utility.close(s);
		}
	}

	@Override
	protected void insert(Connection connection) throws SQLException {
		String sql = "INSERT INTO " + getTableNameByTreeLevel(treeLevel)
				+ SQL_INSERT_CONTINIOUS_OS_NODE_AGG_REL;
		PreparedStatement s = null;
		try {
			s = connection.prepareStatement(sql);
			insertIntoContiniousStatement(s);
			s.executeUpdate();
		} finally {
			DB2Utility.close(s);
		}

	}

	@Override
	public List<ContiniousAggregationRecord> loadNeighbors(Connection connection)
			throws SlmException {
		String sql = "SELECT id,  start_date,  end_date,  agt_id,  node_id, prod_id, vm_id, default_rule_applied, is_included, rel_id, type FROM"
				+ " "
				+ getTableNameByTreeLevel(treeLevel)
				+ " WHERE end_date >= ? AND start_date <= ?"
				+ "\t\tAND prod_id = ? "
				+ " \tAND node_id = ? "
				+ "\t\tAND agt_id = ? "
				+ "\t\tAND vm_id =? "
				+ "\t\tAND rel_id =? " + " ORDER BY start_date";
		PreparedStatement st = null;
		ResultSet rs = null;
		List<ContiniousAggregationRecord> result = new ArrayList<ContiniousAggregationRecord>();
		try {
			st = connection.prepareStatement(sql);
			// from and to lie one unit of addTime's third field before and after aggrDate; with
			// end_date >= from and start_date <= to, rows that touch aggrDate on either side are
			// returned along with rows that contain it.
			Date from = DB2Utility.addTime(this.aggrDate, 0, 0, -1, 0, 0);
			Date to = DB2Utility.addTime(this.aggrDate, 0, 0, 1, 0, 0);
			DB2Utility.setDay(st, 1, from);
			DB2Utility.setDay(st, 2, to);
			// type, default_rule_applied and is_included are not filtered, so returned rows can
			// still differ in those; compareContent tells them apart.
			DB2Utility.setLong(st, 3, this.prodId);
			DB2Utility.setLong(st, 4, this.nodeId);
			DB2Utility.setLong(st, 5, this.agtId);
			DB2Utility.setLong(st, 6, this.vmId);
			DB2Utility.setLong(st, 7, this.relId);
			rs = st.executeQuery();
			while (rs.next()) {
				ContiniousAggregationRecord osNode = createObjectFromRS(rs,
						this.treeLevel);
				result.add(osNode);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(st);
		}
		return result;
	}

	@Override
	protected void update(Connection connection) throws SQLException {
		PreparedStatement s = null;
		String upSql = "UPDATE  " + getTableNameByTreeLevel(treeLevel)
				+ SQL_UPDATE_CONTINIOUS_AGGR_NODE_REL;
		try {
			s = connection.prepareStatement(upSql);
			updateContiniousStatement(s);
			s.executeUpdate();
		} finally {
			DB2Utility.close(s);
		}

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds each long into an int by XORing its high and low halves; agtId 5 adds 5. Only
		// agtId, prodId, vmId and relId are mixed in, the same fields equals compares, so equal
		// objects hash alike.
		result = prime * result + (int) (agtId ^ (agtId >>> 32));
		result = prime * result + (int) (prodId ^ (prodId >>> 32));
		result = prime * result + (int) (vmId ^ (vmId >>> 32));
		result = prime * result + (int) (relId ^ (relId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals runs before the class check, so the base class's own fields must match
		// first; nodeId, type and the flags play no part here.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		OsNodeAggRel other = (OsNodeAggRel) obj;
		if (agtId != other.agtId)
			return false;
		if (prodId != other.prodId)
			return false;
		if (vmId != other.vmId)
			return false;
		if (relId != other.relId)
			return false;
		return true;
	}

}
