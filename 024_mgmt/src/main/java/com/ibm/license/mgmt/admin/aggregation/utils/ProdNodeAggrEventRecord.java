/*
 * Holds one per-node, per-product high-water-mark event and writes it into a temporary table
 * through a PreparedStatement. The constructors fill the fields, getSqlInsertStatement supplies
 * the SQL, and insertIntoStatement binds the values in column order.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class ProdNodeAggrEventRecord implements IHWMAggregationRecord {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	/**
	 * Column order here must match the bind order in insertIntoStatement.
	 */
	protected static final String SQL_INSERT_PRD_NODE_AGGR_EVENT = " ("
			+ "  event_time, " + "  prod_id, " + "  node_id, "
			+ "  hwm_cores_full, " + "  hwm_cores_sub, " + "  hwm_pvu_full, "
			+ "  hwm_pvu_sub, " + "  no_of_agents "
			+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";

	private final Date eventTime;

	private final long prodId;

	private final long nodeId;

	/**
	 * The full values may stay null, while the sub values default to -1 and keep it when the
	 * constructor receives null.
	 */
	private Long hwmCoresFull = null;

	private Long hwmCoresSub = -1L;

	private Long hwmPvuFull = null;

	private Long hwmPvuSub = -1L;

	private long noOfAgents = 0;
	
	/**
	 * Not static and has no setter, so every instance targets this temporary table.
	 */
	private String tableName = "adm.temp_prd_node_aggr_event";
	

	public ProdNodeAggrEventRecord(Date eventTime, long prodId, long nodeId,
			Long hwmCoresFull, Long hwmCoresSub,
			Long hwmPvuFull, Long hwmPvuSub,
			long noOfAgents) {
		// Copies the Date so that later changes to the caller's object do not change this record.
		this.eventTime = (Date) eventTime.clone();
		this.prodId = prodId;
		this.nodeId = nodeId;
		this.hwmCoresFull = hwmCoresFull;
		if (hwmCoresSub != null) {
			this.hwmCoresSub = hwmCoresSub;
		}
		this.hwmPvuFull = hwmPvuFull;
		if (hwmPvuSub != null) {
			this.hwmPvuSub = hwmPvuSub;
		}

		this.noOfAgents = noOfAgents;
	}

	/**
	 * Copy constructor; also copies the event time, and the Long values are immutable, so the two
	 * records share no state that can be changed.
	 */
	public ProdNodeAggrEventRecord(ProdNodeAggrEventRecord record) {
		this.eventTime = (Date) record.eventTime.clone();
		this.prodId = record.prodId;
		this.nodeId = record.nodeId;
		this.hwmCoresFull = record.hwmCoresFull;
		if (record.hwmCoresSub != null) {
			this.hwmCoresSub = record.hwmCoresSub;
		}

		this.hwmPvuFull = record.hwmPvuFull;
		if (record.hwmPvuSub != null) {
			this.hwmPvuSub = record.hwmPvuSub;
		}

		this.noOfAgents = record.noOfAgents;
	}
	
	public String getTableName() {
		return tableName;
	}

	public String getSqlInsertStatement() {
		return "INSERT INTO  " + getTableName() + SQL_INSERT_PRD_NODE_AGGR_EVENT;
	}

	public String getSqlDeleteStatement() {
		// Has no WHERE clause, so running it empties the whole table.
		return "DELETE FROM  " + getTableName();
	}

	/**
	 * Binds the eight placeholders in the order listed in SQL_INSERT_PRD_NODE_AGGR_EVENT.
	 */
	public void insertIntoStatement(PreparedStatement pstmt) throws SQLException {
		int i=1;
		DB2Utility.setGmtTimestamp(pstmt, i++, new Timestamp(eventTime.getTime()));
		DB2Utility.setLong(pstmt, i++, prodId);
		DB2Utility.setLong(pstmt, i++, nodeId);
		DB2Utility.setLong(pstmt, i++, hwmCoresFull);
		DB2Utility.setLong(pstmt, i++, hwmCoresSub);
		DB2Utility.setLong(pstmt, i++, hwmPvuFull);
		DB2Utility.setLong(pstmt, i++, hwmPvuSub);
		DB2Utility.setLong(pstmt, i++, noOfAgents);
	}


	public Long getHwmCoresFull() {
		return hwmCoresFull;
	}

	public void setHwmCoresFull(Long hwmCoresFull) {
		this.hwmCoresFull = hwmCoresFull;
	}

	public Long getHwmCoresSub() {
		return hwmCoresSub;
	}

	public void setHwmCoresSub(Long hwmCoresSub) {
		this.hwmCoresSub = hwmCoresSub;
	}

	public Long getHwmPvuFull() {
		return hwmPvuFull;
	}

	public void setHwmPvuFull(Long hwmPvuFull) {
		this.hwmPvuFull = hwmPvuFull;
	}

	public Long getHwmPvuSub() {
		return hwmPvuSub;
	}

	public void setHwmPvuSub(Long hwmPvuSub) {
		this.hwmPvuSub = hwmPvuSub;
	}
	
	/**
	 * Returns the stored Date itself, unlike the constructors, which copy it.
	 */
	public Date getEventTime() {
		return eventTime;
	}

	public long getProdId() {
		return prodId;
	}

	public long getNodeId() {
		return nodeId;
	}

	public long getNoOfAgents() {
		return noOfAgents;
	}

	public void setNoOfAgents(long noOfAgents) {
		this.noOfAgents = noOfAgents;
	}


}
