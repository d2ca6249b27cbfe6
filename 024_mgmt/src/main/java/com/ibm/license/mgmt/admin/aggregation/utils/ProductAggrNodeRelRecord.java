/*
 * Holds one product-on-node aggregation result (core and PVU high-water marks, full and
 * sub-capacity, their limits and a default-rule flag) and moves it between JDBC statements and two
 * tables. Daily rows go to the temp table through getSqlInsertStatement and insertIntoStatement,
 * while date-range rows in ADM.PRD_AGGR_NODE_REL are written by insert, update and delete. The
 * static finders select range rows covering a given day, rebuild records through
 * createObjectFromRS and call the inherited deleteNonExistent on each. Positional parameter and
 * column order in every method must match its SQL text.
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

public class ProductAggrNodeRelRecord extends ContiniousAggregationRecord
		implements AggregationRecord {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2008. All rights reserved.";
	
	/**
	 * Read back by position in splitAggrNodeRel, so reordering these columns shifts every value
	 * read there.
	 */
	private static final String SQL_CONTENT_COLUMNS = "hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, cores_limit, pvu_limit, default_rule_applied";

	/**
	 * Eleven placeholders bound in this order by insertIntoStatement, with tree_level last.
	 */
	private static final String SQL_INSERT_TEMP_AGGR_NODE_REL = " (aggr_date, prod_id, node_id, hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, cores_limit, pvu_limit, default_rule_applied,tree_level  ) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Bound by insertIntoContiniousStatement; unlike the temp insert it carries start and end
	 * dates and has no tree_level column.
	 */
	private static final String SQL_INSERT_CONTINIOUS_AGGR_NODE_REL = " (start_date, end_date, prod_id, node_id, hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, cores_limit, pvu_limit, default_rule_applied ) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Appended after "UPDATE <table>"; CURRENT TIMESTAMP - CURRENT TIMEZONE stores last_modified
	 * in UTC on DB2. The three placeholders are start date, end date and id.
	 */
	private static final String SQL_UPDATE_CONTINIOUS_AGGR_NODE_REL = " SET start_date = ?, end_date = ?, last_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE  WHERE id = ?";

	final Date aggrDate;

	final long prodId;

	final long nodeId;

	Long hwmCoresFull = null;

	/**
	 * The -1 default stays whenever a constructor receives null, but setHwmCoresSub can still
	 * store null.
	 */
	Long hwmCoresSub = new Long(-1);

	Long hwmPvuFull = null;

	Long hwmPvuSub = new Long(-1);

	Long coresLimit = null;

	Long pvuLimit = null;

	int defaultRuleApplied;

	Date maxSubCapacityDate;

	Date maxFullCapacityDate;
	
	/**
	 * Used by getSqlInsertStatement, getTableName and updateSqlUpdateStatement; insert, update,
	 * delete and the finders use getTableNameByTreeLevel instead.
	 */
	String tempTableName = "adm.temp_aggr_node_rel";
	
	final int treeLevel;
	
	public String getSqlInsertStatement() {
		return "INSERT INTO  " + tempTableName
				+ SQL_INSERT_TEMP_AGGR_NODE_REL;
	}
	
	public String getTableName() {
		return tempTableName;
	}
	
	public ProductAggrNodeRelRecord(Date aggrDate_, long prodId_, long nodeId_,
			Long hwmCoresFull_, Long hwmCoresSub_, Long hwmPvuFull_,
			Long hwmPvuSub_, Long coresLimit_, Long pvuLimit_,
			int defaultRuleApplied_, Date maxSubCapacityDate_,
			Date maxFullCapacityDate_, int treeLevel_) {
		
		// A new record gets id 0 and a one-day range at aggrDate; createObjectFromRS replaces
		// these through setId, setStartDate and setEndDate.
		super(0, aggrDate_, aggrDate_);
		// Cloned so later changes to the caller's Date do not alter this record; the two capacity
		// dates are stored by reference.
		aggrDate = (Date) aggrDate_.clone();
		prodId = prodId_;
		nodeId = nodeId_;
		hwmCoresFull = hwmCoresFull_;
		// A null argument keeps the -1 default rather than storing null; the same holds for
		// hwmPvuSub below.
		if (hwmCoresSub_ != null)
			hwmCoresSub = hwmCoresSub_;
		hwmPvuFull = hwmPvuFull_;
		if (hwmPvuSub_ != null)
			hwmPvuSub = hwmPvuSub_;
		coresLimit = coresLimit_;
		pvuLimit = pvuLimit_;
		defaultRuleApplied = defaultRuleApplied_;
		maxSubCapacityDate = maxSubCapacityDate_;
		maxFullCapacityDate = maxFullCapacityDate_;
		treeLevel = treeLevel_;
	}

	public ProductAggrNodeRelRecord(ProductAggrNodeRelRecord src) {
		// Range dates and aggrDate are cloned so the copy's dates are independent; the Long values
		// are immutable, so sharing them has no effect.
		super(src.id, (Date) src.startDate.clone(), (Date) src.endDate.clone());
		aggrDate = (Date) src.aggrDate.clone();
		prodId = src.prodId;
		nodeId = src.nodeId;
		hwmCoresFull = src.hwmCoresFull;
		if (src.hwmCoresSub != null)
			hwmCoresSub = src.hwmCoresSub;
		hwmPvuFull = src.hwmPvuFull;
		if (src.hwmPvuSub != null)
			hwmPvuSub = src.hwmPvuSub;
		coresLimit = src.coresLimit;
		pvuLimit = src.pvuLimit;
		defaultRuleApplied = src.defaultRuleApplied;
		maxSubCapacityDate = src.maxSubCapacityDate;
		maxFullCapacityDate = src.maxFullCapacityDate;
		treeLevel = src.treeLevel;
	}

	public void insertIntoStatement(PreparedStatement ps)
			throws SQLException {
		// Binding order must follow SQL_INSERT_TEMP_AGGR_NODE_REL exactly: day, product, node, six
		// values, rule flag, tree level.
		int i=1;
		DB2Utility.setDay(ps, i++, aggrDate);
		DB2Utility.setLong(ps,i++, prodId);
		DB2Utility.setLong(ps,i++, nodeId);
		DB2Utility.setLong(ps,i++, hwmCoresFull);
		DB2Utility.setLong(ps,i++, hwmCoresSub);
		DB2Utility.setLong(ps,i++, hwmPvuFull);
		DB2Utility.setLong(ps,i++, hwmPvuSub);
		DB2Utility.setLong(ps,i++, coresLimit);
		DB2Utility.setLong(ps,i++, pvuLimit);
		DB2Utility.setInteger(ps,i++, defaultRuleApplied);
		DB2Utility.setInteger(ps,i++, treeLevel);
	}

	public void insertIntoContiniousStatement(PreparedStatement ps)
	throws SQLException {
		int i=1;
		// Uses the inherited range dates, not aggrDate, so a record from createObjectFromRS writes
		// its loaded range.
		DB2Utility.setDay(ps, i++, startDate);
		DB2Utility.setDay(ps, i++, endDate);
		DB2Utility.setLong(ps,i++, prodId);
		DB2Utility.setLong(ps,i++, nodeId);
		DB2Utility.setLong(ps,i++, hwmCoresFull);
		DB2Utility.setLong(ps,i++, hwmCoresSub);
		DB2Utility.setLong(ps,i++, hwmPvuFull);
		DB2Utility.setLong(ps,i++, hwmPvuSub);
		DB2Utility.setLong(ps,i++, coresLimit);
		DB2Utility.setLong(ps,i++, pvuLimit);
		DB2Utility.setInteger(ps,i++, defaultRuleApplied);
}
	
	/**
	 * Returns the same table for every level; the argument is not read.
	 */
	public static String getTableNameByTreeLevel(int treeLevel) {
		return "ADM.PRD_AGGR_NODE_REL";
	}
	
	public Date getAggrDate() {
		return aggrDate;
	}
	
	public long getNodeId() {
		return nodeId;
	}
	
	public long getProdId() {
		return prodId;
	}
	
	public void setDefaultRuleApplied(int defaultRuleApplied_) {
		defaultRuleApplied = defaultRuleApplied_;
	}

	public void setHwmCoresFull(Long hwmCoresFull_) {
		hwmCoresFull = hwmCoresFull_;
	}

	public void setHwmCoresSub(Long hwmCoresSub_) {
		hwmCoresSub = hwmCoresSub_;
	}

	public void setHwmPvuFull(Long hwmPvuFull_) {
		hwmPvuFull = hwmPvuFull_;
	}

	public void setHwmPvuSub(Long hwmPvuSub_) {
		hwmPvuSub = hwmPvuSub_;
	}

	public void setCoresLimit(Long coresLimit_) {
		coresLimit = coresLimit_;
	}

	public void setPvuLimit(Long pvuLimit_) {
		pvuLimit = pvuLimit_;
	}
	
	public Date getMaxFullCapacityDate() {
		return maxFullCapacityDate;
	}

	public Date getMaxSubCapacityDate() {
		return maxSubCapacityDate;
	}
	
	public Long getHwmCoresFull() {
		return hwmCoresFull;
	}

	public Long getHwmCoresSub() {
		return hwmCoresSub;
	}

	public Long getHwmPvuFull() {
		return hwmPvuFull;
	}

	public Long getHwmPvuSub() {
		return hwmPvuSub;
	}

	public Long getCoresLimit() {
		return coresLimit;
	}

	public Long getPvuLimit() {
		return pvuLimit;
	}
	
	/**
	 * Combines the temp table with the range SET clause, so the caller must bind start date, end
	 * date and id.
	 */
	public String updateSqlUpdateStatement() {
		return "UPDATE " + tempTableName
				+ SQL_UPDATE_CONTINIOUS_AGGR_NODE_REL;
	}

	/**
	 * Finds the range row covering the GMT midnight of newDate for this node and product, copies
	 * its values into a new one-day record and runs deleteNonExistent for that day. Only the first
	 * matching row is read; null is returned when none matches.
	 */
	public static ProductAggrNodeRelRecord splitAggrNodeRel(DateValue newDate,
			Software software, long nodeId, Connection connection) throws SlmException {
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		ProductAggrNodeRelRecord arr = null;		
		String sqlStatement = 
			"SELECT " + SQL_CONTENT_COLUMNS + " FROM " + 
			getTableNameByTreeLevel(software.getTreeLevel())+
			" WHERE ? BETWEEN start_date AND end_date AND" +
			" node_id = ? AND " +
			" prod_id = ?";
		try {
			ps = connection.prepareStatement(sqlStatement);
			int i=1;
			// Bound in placeholder order: day, then node, then product, which is not the order of
			// the method's own arguments.
			DB2Utility.setDay(ps, i++, newDate.getGmtLastMidNightDate());
			DB2Utility.setLong(ps, i++, nodeId);
			DB2Utility.setLong(ps, i, software.getId());	
			rs = ps.executeQuery();
			if (rs.next()) {
				i=1;
				Long hwmCoresFull = DB2Utility.getLong(rs, i++);
				Long hwmCoresSub = DB2Utility.getLong(rs, i++);
				Long hwmPvuFull = DB2Utility.getLong(rs, i++);
				Long hwmPvuSub = DB2Utility.getLong(rs, i++);
				Long coresLimit = DB2Utility.getLong(rs, i++);
				Long pvuLimit = DB2Utility.getLong(rs, i++);
				int defaultRuleApplied = DB2Utility.getInteger(rs, i++);
				arr = new ProductAggrNodeRelRecord(newDate.getGmtLastMidNightDate(),
						software.getId().longValue(), nodeId,
						hwmCoresFull, hwmCoresSub,
						hwmPvuFull, hwmPvuSub, coresLimit, pvuLimit, defaultRuleApplied, null, null, software.getTreeLevel());
				// Called with the same day the new record was built for; what it removes is
				// defined in the parent class.
				arr.deleteNonExistent(connection, newDate.getGmtLastMidNightDate());
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);			
		} finally {
			DB2Utility.close(ps);
			DB2Utility.close(rs);
		}

		return arr;
	}

	/**
	 * Remove out of date aggregation output
	 * @param software
	 * @param connection
	 * @throws SQLException
	 */
	public static void clearOutOfDateAggrOutput(Software software,
			long nodeId, DateValue newDate, Connection connection)
			throws SQLException {
		PreparedStatement ps = null;
		// Matches aggr_date exactly, so only rows for that single day of this product and node are
		// removed.
		String sqlStatement = "DELETE FROM  "
				+ getTableNameByTreeLevel(software.getTreeLevel()) + " WHERE prod_id = ? AND node_id= ? AND aggr_date = ?";
		try {
			ps = connection.prepareStatement(sqlStatement);
			DB2Utility.setLong(ps, 1, software.getId());
			DB2Utility.setLong(ps, 2, nodeId);
			DB2Utility.setDay(ps, 3, newDate.getGmtLastMidNightDate());
			ps.executeUpdate();
		} catch (SQLException e) {
			// Rethrown unchanged, so callers get a SQLException, whereas the other finders convert
			// to SlmException.
			throw e;
		} finally {
			DB2Utility.close(ps);
		}
	}
	
	/**
	 * Id and dates are ignored. For example, two records for the same product and node with
	 * hwmCoresSub -1 and -1 and equal other values match even with different ranges, but null
	 * against -1 does not.
	 */
	public boolean compareContent(ContiniousAggregationRecord r) {
		if(!(r instanceof ProductAggrNodeRelRecord)){
			return false;
		}
		ProductAggrNodeRelRecord uar = (ProductAggrNodeRelRecord)r;
		// Values are compared null-safely, so a null value matches only another null value.
		if (	uar.prodId == prodId &&
				uar.nodeId == nodeId &&
				sameValue(uar.hwmCoresFull, hwmCoresFull) &&
				sameValue(uar.hwmCoresSub, hwmCoresSub) &&
				sameValue(uar.hwmPvuFull, hwmPvuFull) &&
				sameValue(uar.hwmPvuSub, hwmPvuSub) &&
				sameValue(uar.coresLimit, coresLimit) &&
				sameValue(uar.pvuLimit, pvuLimit) &&
				uar.defaultRuleApplied == defaultRuleApplied){
			return true;
		}
		return false;
	}

	/**
	 * Long.equals compares values, so two separately created Long objects holding 5 are equal
	 * where == would compare identity.
	 */
	private static boolean sameValue(Long a, Long b) {
		return a == null ? b == null : a.equals(b);
	}
	
	public static List<Long> splitOldRecords(Software software, long nodeId, Date date, int treeLevel, Connection connection) throws SlmException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		List<Long> prodIds = new ArrayList<Long>();
		String prodId = "";
		// without a software all products of the node are loaded
		if (software != null) {
			// Ends with AND so it joins the node_id condition; the ids are written into the SQL
			// text, leaving the day as the only bound parameter.
			prodId = " prod_id = " + software.getId() + " AND ";
		}
		String sql = "SELECT " + 
			"id, "+
			" start_date, "+
			" end_date, "+
			" prod_id, "+
			"node_id, "+
			"hwm_cores_full, "+
			"hwm_cores_sub, " + 
			"hwm_pvu_full, " +
			"hwm_pvu_sub, " +
			"cores_limit, " + 
			"pvu_limit, " +
			"default_rule_applied " +
			"FROM " + 
			getTableNameByTreeLevel(treeLevel)+
			" WHERE " + 
			prodId +
			" node_id = " + nodeId + 
			" AND ? BETWEEN start_date AND end_date";
		
		try {
			ps = connection.prepareStatement(sql);
			// The single placeholder is the day that must fall within start_date and end_date.
			DB2Utility.setDay(ps, 1, date);
			rs = ps.executeQuery();
			while (rs.next()) {
				ProductAggrNodeRelRecord record = createObjectFromRS(rs, treeLevel);
				record.deleteNonExistent(connection, date);
				// One id is added per row, so a product with two rows covering the day appears
				// twice.
				prodIds.add(record.getProdId());
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}
		return prodIds;
	}
	
	/**
	 * Returns the range rows of this product and node that overlap the window from minusday to
	 * plusday around aggrDate, sorted by start date, so ranges that end just before or start just
	 * after the day are included with any covering it.
	 */
	public List<ContiniousAggregationRecord> loadNeighbors(Connection connection) throws SlmException {
		
		final String sqlStatement =
			"SELECT " +
				"id, start_date, end_date, prod_id, node_id, " +
				"hwm_cores_full, hwm_cores_sub, " +
				"hwm_pvu_full, hwm_pvu_sub, " +
				"cores_limit, pvu_limit, default_rule_applied " +
			"FROM " +
				getTableNameByTreeLevel(treeLevel) + " " +
			"WHERE " +
				"end_date >= ? AND start_date <= ?" +
				"\t\tAND prod_id = ? " +
				" \tAND node_id = ? " +
			" ORDER BY start_date";
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ContiniousAggregationRecord> returnList = new ArrayList<ContiniousAggregationRecord>();

		try {
			ps = connection.prepareStatement(sqlStatement);
			// The window bounds come from addTime on aggrDate; a row qualifies when end_date >=
			// minusday and start_date <= plusday.
			Date minusday = DB2Utility.addTime(aggrDate, 0, 0, -1, 0, 0);
			Date plusday = DB2Utility.addTime(aggrDate, 0, 0, 1, 0, 0);
			DB2Utility.setDay(ps, 1, minusday);
			DB2Utility.setDay(ps, 2, plusday);
			DB2Utility.setLong(ps,3, prodId);;
			DB2Utility.setLong(ps,4, nodeId);
			rs = ps.executeQuery();
			while (rs.next()) {
				returnList.add(createObjectFromRS(rs, treeLevel));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}
		return returnList;
	}

	/**
	 * Column order must match both SELECT lists: id, start, end, product, node, six values, rule
	 * flag.
	 */
	private static ProductAggrNodeRelRecord createObjectFromRS(ResultSet rs, int treeLevel) throws SQLException {
		int i=1;
		long id = DB2Utility.getLong(rs,i++);
		Date sdate = DB2Utility.getDay(rs,i++);
		Date edate = DB2Utility.getDay(rs,i++);
		long prodId = DB2Utility.getLong(rs,i++);
		long nodeId = DB2Utility.getLong(rs,i++);
		Long hwmCoresFull = DB2Utility.getLong(rs,i++);
		Long hwmCoresSub = DB2Utility.getLong(rs,i++);
		Long hwmPvuFull = DB2Utility.getLong(rs,i++);
		Long hwmPvuSub = DB2Utility.getLong(rs,i++);
		Long coresLimit = DB2Utility.getLong(rs,i++);
		Long pvuLimit = DB2Utility.getLong(rs,i++);
		int defaultRuleApplied = DB2Utility.getInteger(rs, i++);

		// The end date fills aggrDate and both capacity dates; the constructor's id 0 and one-day
		// range are then overwritten with the loaded id and range.
		ProductAggrNodeRelRecord arr = new ProductAggrNodeRelRecord(edate, prodId, nodeId,
				hwmCoresFull, hwmCoresSub,
				hwmPvuFull, hwmPvuSub, coresLimit, pvuLimit, defaultRuleApplied, edate, edate, treeLevel);
		arr.setId(id);
		arr.setStartDate(sdate);
		arr.setEndDate(edate);
		return arr;
	}

	/**
	 * Goes through the copy constructor, so the clone's dates are separate objects.
	 */
	public ContiniousAggregationRecord clone() {
		return new ProductAggrNodeRelRecord(this);
	}
		
	/**
	 * Deletes by id alone; a record still holding the constructor's id 0 targets id 0.
	 */
	protected void delete(Connection connection) throws SQLException {
		PreparedStatement ps = null;
		String sqlStatement = "DELETE FROM "
			+ getTableNameByTreeLevel(treeLevel)
			+ " WHERE id = ?";
		try {
			ps = connection.prepareStatement(sqlStatement);
			DB2Utility.setLong(ps, 1, id);
			ps.executeUpdate();
		} finally {
			DB2Utility.close(ps);
		}
	}

	/**
	 * Writes the record's range dates and values through insertIntoContiniousStatement; the id
	 * column is not supplied.
	 */
	protected void insert(Connection connection) throws SQLException {
		PreparedStatement ps = null;
		String sqlStatement = "INSERT INTO "
			+ getTableNameByTreeLevel(treeLevel)
			+ SQL_INSERT_CONTINIOUS_AGGR_NODE_REL;
		try {
			ps = connection.prepareStatement(sqlStatement);
			insertIntoContiniousStatement(ps);
			ps.executeUpdate();
		} finally {
			DB2Utility.close(ps);
		}
	}
	
	/**
	 * The inherited updateContiniousStatement fills the start date, end date and id placeholders;
	 * the value columns are not changed.
	 */
	protected void update(Connection connection) throws SQLException {
		PreparedStatement ps = null;
   		String sql = "UPDATE "
   			+ getTableNameByTreeLevel(treeLevel)
   			+ SQL_UPDATE_CONTINIOUS_AGGR_NODE_REL;
   		try{
   			ps = connection.prepareStatement( sql );
   			updateContiniousStatement(ps);
   			ps.executeUpdate();
   		} finally{
   			DB2Utility.close(ps);
   		}
   }
	/**
	 * Delegates to the inherited binder, so it fits any statement built with the range SET clause,
	 * such as updateSqlUpdateStatement.
	 */
	public void updateStatement(PreparedStatement ps) throws SQLException {
		this.updateContiniousStatement(ps);
	}
	
}
