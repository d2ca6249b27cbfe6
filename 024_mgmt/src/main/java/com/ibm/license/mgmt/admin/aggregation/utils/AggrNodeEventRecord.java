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

/**
 * Holder for node event data: the event time, the node id, the HWM's, etc.
 */
public class AggrNodeEventRecord implements INodeEventRecord {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * The temporary table holds events for daily aggregation. The permanent table is read for full
	 * recalculation within a time range.
	 */
	private static final String AGGREGATION_TABLE_NAME = "ADM.TEMP_PRD_NODE_AGGR_EVENT";	
	private static final String RECALCULATION_TABLE_NAME = "ADM.PRD_NODE_AGGR_EVENT";	
	/**
	 * Half-open interval: an event exactly at the end time is excluded.
	 */
	private static final String SQL_TIME_INTERVAL_PART =
			" ? <= EVENT_TIME AND EVENT_TIME < ? ";	
	/**
	 * Placeholders are substituted once each with replaceFirst. The IN list is inlined as literal
	 * text, not bound as parameters.
	 */
	private static final String SQL_IN_CLAUSE = "%inClauSe%";  //$NON-NLS-1$
	private static final String SQL_TABLE_NAME = "%tabbleNname%";
	

	/* Get all products with events for DAILY aggregation */
	private static final String SQL_GET_ALL_PRODS_AGGREGATION =
				" SELECT" +
				" DISTINCT PROD_ID" +
				" FROM " + AGGREGATION_TABLE_NAME;


	/* Get all events of a product for DAILY aggregation */
	private static final String SQL_GET_ALL_EVENTS_PART1 =
			"SELECT " +
			" PROD_ID," +
			" EVENT_TIME," +
			" NODE_ID," +
			" HWM_CORES_FULL," +
			" HWM_CORES_SUB," +
			" HWM_PVU_FULL," +
			" HWM_PVU_SUB," +
			" NO_OF_AGENTS" +
			" FROM " + SQL_TABLE_NAME +
			" WHERE prod_id " + SQL_IN_CLAUSE + " ";
	
	/* Time interval and ordering part for full recalculation */
	private static final String SQL_GET_ALL_EVENTS_RECALCULATION_PART2 = 
        " AND "  + SQL_TIME_INTERVAL_PART +
		" ORDER BY EVENT_TIME";

	/* Get all events for all products (for DAILY aggregation) */
	private static final String SQL_GET_ALL_EVENTS_AGGREGATION =
		SQL_GET_ALL_EVENTS_PART1+
		" ORDER BY EVENT_TIME";	


	/**
	 * SQL query for full recalculation
	 */
	private static final String SQL_GET_ALL_EVENTS_RECALCULATION =
		SQL_GET_ALL_EVENTS_PART1
		+ SQL_GET_ALL_EVENTS_RECALCULATION_PART2;
	
	
	// data
	private Long productId;
	private Timestamp eventTime;
	private Long nodeId;
	
	/**
	 * Full and sub values are kept in parallel and produce the full and sub capacity HWM deltas
	 * respectively.
	 */
	private int hwmCoresFull;
	private int hwmCoresSub;
	
	private int hwmPvuFull;
	private int hwmPvuSub;
	
	private int numberOfAgents;	

	/** Basic record constructor. */
	public AggrNodeEventRecord() {
	}
	
	/**
	 * Constructor used to create a new event or in the CTOR of cloning.
	 * 
	 * @param eventTime the event time
	 * @param nodeId the node id 
	 * @param hwmCoresFull
	 * @param hwmCoresSub
	 * @param hwmPvuFull
	 * @param hwmPvuSub
	 * @param numberOfAgents
	 */
	public AggrNodeEventRecord(Timestamp eventTime, Long nodeId, int hwmCoresFull, 
			int hwmCoresSub, int hwmPvuFull,
			int hwmPvuSub, int numberOfAgents) {

		// productId is not set here, so records made this way, clones included, return null from
		// getProductId.
		this.eventTime = eventTime;
		this.nodeId = nodeId;
		this.hwmCoresFull = hwmCoresFull;
		this.hwmCoresSub = hwmCoresSub;
		this.hwmPvuFull = hwmPvuFull;
		this.hwmPvuSub = hwmPvuSub;
		this.numberOfAgents = numberOfAgents;		
	}

	/**
	 * used to construct the main part of a DB record.
	 *
	 * @param rs
	 * @throws SQLException
	 */
	public AggrNodeEventRecord(ResultSet rs) throws SQLException {
				
		// Column order must match the select list of SQL_GET_ALL_EVENTS_PART1.
		int recordColumnIndex = 1;
		
		productId = DB2Utility.getLong(rs, recordColumnIndex++);
		// Read as GMT, consistent with the GMT bounds bound in the recalculation query.
		eventTime = DB2Utility.getGmtTimestamp(rs, recordColumnIndex++);
	    nodeId  = DB2Utility.getLong(rs, recordColumnIndex++);

		hwmCoresFull = DB2Utility.getInteger(rs, recordColumnIndex++);
		hwmCoresSub = DB2Utility.getInteger(rs, recordColumnIndex++);
		
		hwmPvuFull = DB2Utility.getInteger(rs, recordColumnIndex++);
		hwmPvuSub = DB2Utility.getInteger(rs, recordColumnIndex++);		
		
		numberOfAgents = DB2Utility.getInteger(rs, recordColumnIndex++);
	}

	public void updateNodeTier(Map<Long,Long> nodeTierMap) {
		// nothing to update for this record
	}
	
	
	/**
	 * Creates a prepared statement to select all events for a certain product
	 *
	 * @param connection the connection
	 * @param startTime the inclusive start of the interesting time period
	 * @param endTime the exclusive end of the interesting time period
	 * @param productIds the ids of the interesting products
	 * @param aggregationPerformed whether to query the recalculation table within the time period
	 * @return the prepared statement for querying events for a day
	 * @throws SQLException
	 */
	public PreparedStatement prepareAndFillSelectAllEventsStatement(Connection connection,
			Timestamp startTime, Timestamp endTime, 
			Set<Long> productIds, boolean aggregationPerformed) throws SQLException {

		String fullQuery = null;
		PreparedStatement pstmt = null;

		// build "IN(id1,id2,...)" clause
		String productIdsSqlStr = DbUtility.buildInClauseNums(productIds, 0L);	
	
		// True reads the permanent table limited to [startTime, endTime). False reads the whole
		// temporary table for the products, and both times are ignored.
		if(aggregationPerformed) {
			fullQuery = SQL_GET_ALL_EVENTS_RECALCULATION.replaceFirst(SQL_IN_CLAUSE,
					productIdsSqlStr).replaceFirst(SQL_TABLE_NAME, RECALCULATION_TABLE_NAME);
			// create a prepared statement
			pstmt = connection.prepareStatement(fullQuery);
			// fill the query with the start and end times
			DB2Utility.setGmtTimestamp(pstmt,1, startTime);	
			// The time bounds are the only bound parameters, because the product ids are already
			// inlined.
			DB2Utility.setGmtTimestamp(pstmt,2,endTime);
		}
		else {
			fullQuery = SQL_GET_ALL_EVENTS_AGGREGATION.replaceFirst(SQL_IN_CLAUSE, 
					productIdsSqlStr).replaceFirst(SQL_TABLE_NAME, AGGREGATION_TABLE_NAME);
			pstmt = connection.prepareStatement(fullQuery);
		}
		
		return pstmt;
	}
		
	/**
	 * Creates a prepared statement to select producIds from DAILY aggregation table
	 *
	 * @param connection the connection
	 * @return the prepared statement for querying product Ids
	 * @throws SQLException
	 */
	public PreparedStatement prepareAndFillSelectAllProductsStatement(
			Connection connection) 
			throws SQLException {

		PreparedStatement pstmt = connection.prepareStatement(SQL_GET_ALL_PRODS_AGGREGATION);
		
		return pstmt;
	}				

	/** calculates the difference between 2 records */
	public INodeEventRecord computeDeltasAndUpdateRecord(
			INodeEventRecord oldRecord_, IHWM newHwmFull_, IHWM newHwmSub_) {

		// Only AggrNodeEventRecord and HWM are supported. Other implementations cause a
		// ClassCastException.
		AggrNodeEventRecord oldRecord = (AggrNodeEventRecord)oldRecord_;
		HWM newHwmFull = (HWM)newHwmFull_;
		HWM newHwmSub = (HWM)newHwmSub_;
		

		// With no previous record, the absolute values become the deltas and the method returns
		// null.
		if(oldRecord == null) {  // assumes there were no records in prev time period
			
			newHwmFull.setPVUValue(hwmPvuFull);
			newHwmFull.setCoresValue(hwmCoresFull);
			newHwmFull.setNumberOfAgents(numberOfAgents);			

			newHwmSub.setPVUValue(hwmPvuSub);
			newHwmSub.setCoresValue(hwmCoresSub);
			newHwmSub.setNumberOfAgents(numberOfAgents);			
		}
		else {
			// set the deltas in the record
			newHwmFull.setPVUValue(hwmPvuFull - oldRecord.getHwmPvuFull());
			// Deltas can be negative, e.g. an old full PVU of 100 and a new one of 70 gives -30.
			newHwmFull.setCoresValue(hwmCoresFull - oldRecord.getHwmCoresFull());	 
			newHwmFull.setNumberOfAgents(numberOfAgents - oldRecord.getNumberOfAgents());	
				
	        newHwmSub.setPVUValue(hwmPvuSub - oldRecord.getHwmPvuSub());	
	        newHwmSub.setCoresValue(hwmCoresSub - oldRecord.getHwmCoresSub());
			// The agent count delta is the same for full and sub capacity.
			newHwmSub.setNumberOfAgents(numberOfAgents - oldRecord.getNumberOfAgents());
						
			// update the record for the next iteration
			oldRecord.setHwmPvuFull(hwmPvuFull);
			// The old record takes the current values so the next call computes its delta from
			// this event. Its eventTime and nodeId are left unchanged.
			oldRecord.setHwmPvuSub(hwmPvuSub);
			oldRecord.setHwmCoresFull(hwmCoresFull);
			oldRecord.setHwmCoresSub(hwmCoresSub);
			oldRecord.setNumberOfAgents(numberOfAgents);	
		}
			
		
		return oldRecord;
	}

	/** whether record has been added/removed since last aggregation */
	public boolean isZero() {
		// Negative values count as zero. A record is zero only when no HWM is positive and there
		// are no agents.
		return  (hwmCoresFull <= 0) && (hwmCoresSub <= 0) &&
				(hwmPvuFull <= 0) && (hwmPvuSub <= 0) && !(numberOfAgents>0);
	}
    
    // whether the record has agents but no positive HWM values
	public boolean isExcluded() {
	   // Mutually exclusive with isZero. Both are false when any HWM value is positive.
	   return (numberOfAgents>0) && !(hwmCoresFull > 0) && !(hwmCoresSub > 0) &&
		      !(hwmPvuFull > 0) && !(hwmPvuSub > 0);
	}
	
	/** make a clone of this object */
	@Override
	public Object clone() {
		// Throws a NullPointerException if eventTime or nodeId is null. productId is not carried
		// over.
		return new AggrNodeEventRecord(
				 (Timestamp)eventTime.clone(),
				new Long(nodeId.longValue()),				
				hwmCoresFull, hwmCoresSub, hwmPvuFull, hwmPvuSub, numberOfAgents);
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

	public int getHwmPvuFull() {
		return hwmPvuFull;
	}

	public void setHwmPvuFull(int hwmPvuFull) {
		this.hwmPvuFull = hwmPvuFull;
	}

	public int getHwmPvuSub() {
		return hwmPvuSub;
	}

	public void setHwmPvuSub(int hwmPvuSub) {
		this.hwmPvuSub = hwmPvuSub;
	}

	public int getNumberOfAgents() {
		return numberOfAgents;
	}
	
	public void setNumberOfAgents(int numberOfAgents) {
		this.numberOfAgents = numberOfAgents;
	}

	public Long getProductId() {
		return productId;
	}	
}
