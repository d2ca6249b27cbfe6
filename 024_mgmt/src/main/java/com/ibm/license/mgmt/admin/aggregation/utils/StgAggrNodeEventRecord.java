/*
 * Holds one staged node event with core high-water marks and an agent count, read from or written
 * to the staging tables. The select builders choose a table by mode and fill a product IN list.
 * The ResultSet constructor reads rows in ALL column order, and computeDeltasAndUpdateRecord turns
 * consecutive events into increments on StgHWM objects while carrying the latest values forward in
 * the previous record.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

public class StgAggrNodeEventRecord implements INodeEventRecord,
		IHWMAggregationRecord {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	/**
	 * Padded with spaces so it can be joined into SQL strings without extra separators.
	 */
	private static final String tableName = " adm.temp_stg_rel_node_aggr_event ";

	/**
	 * Marker in the SQL text that replaceFirst swaps for the IN list built from the active
	 * products.
	 */
	private static final String SQL_IN_CLAUSE = "%inClauSe%";

	/**
	 * Source table used only in recalculation mode.
	 */
	private static final String TABLE_NAME_RECALCULATION = " adm.stg_rel_node_aggr_event ";
	
	private static final String SQL_GET_ALL_PRODS_AGGREGATION = " SELECT DISTINCT PROD_ID FROM "
			+ tableName;

	/**
	 * Column order must match the positional reads in the ResultSet constructor.
	 */
	private static final String ALL = "  event_time, " + "  prod_id, " + "  node_id, "
			+ "  tier_id, " + "  hwm_cores_full, " + "  hwm_cores_sub, "
			+ "  no_of_agents ";

	/**
	 * Half-open range: an event exactly at the end time is excluded.
	 */
	private static final String SQL_TIME_INTERVAL_PART = " ? <= event_time AND event_time < ? ";

	private static final String SQL_GET_ALL_EVENTS_PART1 = " SELECT "+ ALL + " FROM ";

	private static final String SQL_GET_ALL_EVENTS_RECALCULATION_PART2 = " WHERE prod_id "
			+ SQL_IN_CLAUSE + " AND " + SQL_TIME_INTERVAL_PART + " ORDER BY EVENT_TIME";

	/**
	 * The aggregation query has no time filter, so it binds no parameters.
	 */
	private static final String SQL_GET_ALL_EVENTS_AGGREGATION = SQL_GET_ALL_EVENTS_PART1
			+ tableName
			+ " WHERE prod_id "
			+ SQL_IN_CLAUSE + " ORDER BY event_time ";

	private static final String SQL_GET_ALL_EVENTS_RECALCULATION = SQL_GET_ALL_EVENTS_PART1
			+ TABLE_NAME_RECALCULATION + SQL_GET_ALL_EVENTS_RECALCULATION_PART2;

	/**
	 * Column order must match the bind order in insertIntoStatement.
	 */
	private static final String SQL_INSERT_PRD_NODE_AGGR_EVENT = " ("
			+ "  event_time, " + "  prod_id, " + "  node_id, " + "  tier_id, "
			+ "  hwm_cores_full, " + "  hwm_cores_sub, "
			+ "  no_of_agents " + ") VALUES (?, ?, ?, ?, ?, ?, ?) ";

	private Timestamp eventTime;

	private Long nodeId;
	
	private Long prodId;

	private int hwmCoresFull;

	private int hwmCoresSub;


	private int numberOfAgents;

	private Long tierId;
	
	/**
	 * Set only by the full constructor; records built from a ResultSet keep false.
	 */
	private boolean subCap;

	public StgAggrNodeEventRecord() {

	}

	public StgAggrNodeEventRecord(Timestamp eventTime, Long nodeId, Long prodId,
			int hwmCoresFull, int hwmCoresSub, int numberOfAgents,
			Long tierId, boolean isSubCap) {
		super();
		this.eventTime = eventTime;
		this.nodeId = nodeId;
		this.hwmCoresFull = hwmCoresFull;
		this.hwmCoresSub = hwmCoresSub;
		this.numberOfAgents = numberOfAgents;
		this.tierId = tierId;
		this.prodId = prodId;
		this.subCap = isSubCap;
	}

	/**
	 * Reads columns by position in ALL order, and subCap is left false.
	 */
	public StgAggrNodeEventRecord(ResultSet rs) throws SQLException {
		super();
		int i=1;
		this.eventTime = DB2Utility.getGmtTimestamp(rs, i++);
		this.prodId = DB2Utility.getLong(rs, i++);
		this.nodeId = DB2Utility.getLong(rs, i++);
		this.tierId = DB2Utility.getLong(rs, i++);
		this.hwmCoresFull = DB2Utility.getInteger(rs, i++);
		this.hwmCoresSub = DB2Utility.getInteger(rs, i++);
		this.numberOfAgents = DB2Utility.getInteger(rs, i++);
	}
	
	/**
	 * Update node tier map for distinct nodes
	 * 
	 * @param distinctNodeTier - map
	 */
	public void updateNodeTier(Map<Long,Long> distinctNodeTier) {
		// A later call for the same node replaces the tier stored by an earlier one.
		distinctNodeTier.put(new Long(nodeId), new Long(tierId));
	}

	
	public String getTableName() {
		return tableName;
	}

	public String getSqlInsertStatement() {
		return "INSERT INTO  " + getTableName()
				+ SQL_INSERT_PRD_NODE_AGGR_EVENT;
	}

	public String getSqlDeleteStatement() {
		// The three placeholders must be bound by the caller as event time, node id and product
		// id.
		return "DELETE FROM " + getTableName() + " WHERE EVENT_TIME = ? AND NODE_ID = ? AND PROD_ID = ? ";
	}

	public void insertIntoStatement(PreparedStatement pstmt)
			throws SQLException {
		int i = 1;
		DB2Utility.setGmtTimestamp(pstmt, i++, new Timestamp(eventTime.getTime()));
		DB2Utility.setLong(pstmt, i++, prodId);
		DB2Utility.setLong(pstmt, i++, nodeId);
		DB2Utility.setLong(pstmt, i++, tierId);
 		// Only one of the two core columns gets a value. Example: full 8, sub 4, subCap true
 		// writes 0 and 4; with subCap false it writes 8 and 0.
 		DB2Utility.setLong(pstmt, i++, subCap ? 0 : hwmCoresFull);
		DB2Utility.setLong(pstmt, i++, subCap ? hwmCoresSub : 0);
		DB2Utility.setLong(pstmt, i++, numberOfAgents);
	}

	/**
	 * The IN list comes from DbUtility.buildInClauseNums with 0 as its extra argument. startTime
	 * and endTime are bound only in recalculation mode and are ignored otherwise. The caller owns
	 * the returned statement and must close it.
	 */
	public PreparedStatement prepareAndFillSelectAllEventsStatement(Connection con,
			Timestamp startTime, Timestamp endTime, Set<Long> activeProducts,
			boolean isRecalculationMode) throws SQLException {
		
		PreparedStatement psel= null;
		int i =1;
		String inClause = DbUtility.buildInClauseNums(activeProducts, new Long(0));
		if(isRecalculationMode) {
			psel = con
			.prepareStatement(SQL_GET_ALL_EVENTS_RECALCULATION
					.replaceFirst(SQL_IN_CLAUSE, inClause));
			DB2Utility.setGmtTimestamp(psel, i++, startTime);
			DB2Utility.setGmtTimestamp(psel, i++, endTime);
			
		}
		else {
			psel = con
			.prepareStatement(SQL_GET_ALL_EVENTS_AGGREGATION
					.replaceFirst(SQL_IN_CLAUSE, inClause));
		}
		return psel;
	}
	
	public PreparedStatement prepareAndFillSelectAllProductsStatement(Connection con) throws SQLException {
		PreparedStatement psel= null;	
		psel = con
		.prepareStatement(SQL_GET_ALL_PRODS_AGGREGATION);
		return psel;	
	}

	/**
	 * With no previous record the absolute values go to the HWMs and null is returned. Otherwise
	 * the deltas are set and the previous record takes this record's values, so the next call
	 * measures against this one. Example: previous full cores 6 and 2 agents, this record 10 and
	 * 3, giving deltas of 4 and 1.
	 */
	public INodeEventRecord computeDeltasAndUpdateRecord(
			INodeEventRecord previous,IHWM hwmFull, IHWM hwmSub) {
		StgAggrNodeEventRecord previousRecord = (StgAggrNodeEventRecord) previous;
		StgHWM sHwmFull = (StgHWM) hwmFull;
		StgHWM sHwmSub = (StgHWM) hwmSub;
		if (previousRecord == null) {
			sHwmFull.setCoresValue(this.hwmCoresFull);
			sHwmFull.setNumberOfAgents(this.numberOfAgents);
			sHwmSub.setCoresValue(this.hwmCoresSub);
			sHwmSub.setNumberOfAgents(this.numberOfAgents);
		} else {
			sHwmFull.setCoresValue(this.hwmCoresFull - previousRecord.getHwmCoresFull());
			sHwmFull.setNumberOfAgents(this.numberOfAgents
					- previousRecord.getNumberOfAgents());
			sHwmSub.setCoresValue((this.hwmCoresSub - previousRecord.getHwmCoresSub()));
			sHwmSub.setNumberOfAgents(this.numberOfAgents
					- previousRecord.getNumberOfAgents());
			previousRecord.setHwmCoresFull(this.hwmCoresFull);
			previousRecord.setHwmCoresSub(this.hwmCoresSub);
			previousRecord.setNumberOfAgents(this.numberOfAgents);
			previousRecord.setTierId(this.tierId);
		}
		return previousRecord;
	}

	public boolean isZero() {
		// True only when both core values and the agent count are zero or negative.
		return hwmCoresFull <= 0 && hwmCoresSub <= 0 && numberOfAgents <= 0;
	}

	@Override
	public Object clone() {
		return new StgAggrNodeEventRecord(
				(Timestamp) eventTime.clone(),
				new Long(this.nodeId),
				new Long(this.prodId),
				this.hwmCoresFull,
				this.hwmCoresSub,
				this.numberOfAgents,
				new Long(this.tierId), 
				this.subCap);
	}

	public Timestamp getEventTime() {
		return eventTime;
	}

	public void setEventTime(Timestamp eventTime) {
		this.eventTime = eventTime;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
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

	public int getNumberOfAgents() {
		return numberOfAgents;
	}

	public void setNumberOfAgents(int numberOfAgents) {
		this.numberOfAgents = numberOfAgents;
	}

	public Long getTierId() {
		return tierId;
	}

	public void setTierId(Long tierId) {
		this.tierId = tierId;
	}


	public Long getProdId() {
		return prodId;
	}

	public void setProdId(Long prodId) {
		this.prodId = prodId;
	}

	/**
	 * Returns the same value as getProdId.
	 */
	public Long getProductId() {
		return prodId;
	}

}
